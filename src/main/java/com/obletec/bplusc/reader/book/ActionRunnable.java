/*
 * Runnable whose run simply delegates to the subclass's doAction.
 */
package com.obletec.bplusc.reader.book;

/**
 * 执行时直接调用 doAction()
 */
public abstract class ActionRunnable implements Runnable {

    public void run() {
        doAction();
    }

    public abstract void doAction();
}
