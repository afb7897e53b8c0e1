/*
 * UI-thread runnable with an empty body that only keeps the handler it was built with.
 */
package com.obletec.bplusc.login;

/**
 * 空操作的UI线程回调。
 */
final class NoopRunnable implements Runnable
{

    final LoginModelHandler handler;

    NoopRunnable(LoginModelHandler h)
    {
        handler = h;
    }
    
	@Override
	public final void run()
	{
	}
    
}
