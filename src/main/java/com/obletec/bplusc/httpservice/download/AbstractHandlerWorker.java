/*
 * Runs work on a dedicated HandlerThread. The named constructor or startThread starts the thread,
 * takes its Looper and builds a Handler on it, so messages sent to handler run on that thread in
 * queue order. The no-argument constructor leaves all three fields null until startThread is
 * called.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 
 * 该类使用handler来实现某项业务 该操作将放在队列中处理
 */
public abstract class AbstractHandlerWorker implements Handler.Callback
{
	/**
	 * Handler
	 */
	protected Handler handler;

	/**
	 * 工作线程
	 */
	protected HandlerThread thread;

	/**
	 * 消息循环
	 */
	protected Looper looper;

	/**
	 * 构造函数
	 */
	protected AbstractHandlerWorker()
	{
	}

	/**
	 * 初始化，创建线程
	 * 
	 * @param name 名称
	 */
	protected AbstractHandlerWorker( String name)
	{
		thread = new HandlerThread( name);
		thread.start();
		// getLooper blocks until the started thread has prepared its Looper.
		looper = thread.getLooper();

		handler = new Handler( looper, this);
	}

	/**
	 * 初始化并启动线程
	 * 
	 * @param name 名称
	 * @param callback callback
	 */
	protected final void startThread( String name, Handler.Callback callback)
	{
		thread = new HandlerThread( name);

		thread.start();

		looper = thread.getLooper();
		handler = new Handler( looper, callback);
	}

	@Override
	public boolean handleMessage( Message msg)
	{
		// Returning false lets Handler go on to its own handleMessage.
		return false;
	}
}
