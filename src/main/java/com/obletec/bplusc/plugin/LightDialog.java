/*
 * Creates a dialog with the Dialog style and adds no behaviour of its own.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.content.Context;

import com.evnoto.client.R;

/**
 * 底部弹出的浅色对话框
 */
final class LightDialog extends Dialog {

    LightDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
