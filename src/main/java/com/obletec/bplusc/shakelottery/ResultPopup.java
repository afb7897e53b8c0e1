/*
 * Title-less dialog in the Dialog style whose content view is supplied by the caller. initLayout
 * simply delegates to setContent, and release drops only the kept reference.
 */
package com.obletec.bplusc.shakelottery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evnoto.client.R;

/**
 * 弹出框：内容为调用方给出的 View（摇奖结果页、设置项选择框）
 */
public class ResultPopup extends Dialog {
    private View content;

    public ResultPopup(Context context) {
        super(context, R.style.Dialog);
        // Android requires window features to be requested before any content view is set, which
        // is why this call sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public final void initLayout(View view) {
        setContent(view);
    }

    public final void setContent(View view) {
        content = view;
        setContentView(view);
    }

    /**
     * 释放内容 View
     */
    public final void release() {
        content = null;
    }
}
