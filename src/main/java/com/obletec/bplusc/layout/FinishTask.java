package com.obletec.bplusc.layout;

import java.util.TimerTask;

/**
 * task to finish activity
 */
    final class FinishTask
        extends TimerTask{
        final BindPhoneHandler holder;

    FinishTask(BindPhoneHandler bindphonehandler) {
        super();
        holder = bindphonehandler;
    }
        @Override
        public void run() {
            holder.activity.finish();
        }
    }
