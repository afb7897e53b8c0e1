/*
 * Reports the markContent result as message 65, with the numeric code in arg1 and, for codes 0 and
 * 7102 only, the getResponseData value in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class MarkContentPresenter extends AbsPresenter {
    /**
     * 该类的标签
     */
    protected final String tag = "MarkContentPresenter";

    public MarkContentPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public String getActionName() {
        return "markContent";
    }

    @Override
    public void handle(String resultCode, Bundle data) {
        if(!active) {
            handler = null;
            return;
        }
        if (handler == null || resultCode == null) {
            return;
        }

        Message groupMessage = Message.obtain();
        // Throws NumberFormatException if the code is not a decimal integer.
        groupMessage.arg1 = Integer.valueOf(resultCode);
        groupMessage.what = 65;
        // Any other code, for example "1", leaves obj null, so obj is present only alongside those
        // two arg1 values.
        if (resultCode.equalsIgnoreCase("0")
                || resultCode.equalsIgnoreCase("7102"))
        {
            groupMessage.obj = getResponseData();
        }
        handler.sendMessage(groupMessage);
    }

}
