/*
 * Hands each message to ReaderBottomBarScoring.handleResult after the base Handler step, with arg1
 * as a string, what unchanged and obj cast to ResponseData.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

class ScoringHandler extends Handler {
    final ReaderBottomBarScoring scoring;

    ScoringHandler(final ReaderBottomBarScoring mRet) {
        this.scoring = mRet;
    }

    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        scoring.handleResult(String.valueOf(msg.arg1),
                msg.what, (ResponseData) msg.obj);
    }
}
