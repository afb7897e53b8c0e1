/*
 * Timer job that finishes holder.activity when run. java.util.Timer runs it on its own background
 * thread, not the UI thread.
 */
package com.obletec.bplusc.layout;

import java.util.TimerTask;

/**
 * task to finish activity
 */
    final class FinishTask
        extends TimerTask{
        final BindPhoneHandler holder;

    FinishTask(BindPhoneHandler bindPhoneHandler) {
        super();
        holder = bindPhoneHandler;
    }
        @Override
        public void run() {
            holder.activity.finish();
        }
    }
