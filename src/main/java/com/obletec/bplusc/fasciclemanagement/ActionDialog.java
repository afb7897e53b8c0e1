/*
 * Builds a dialog in code with no title and full-width Delete and Cancel buttons stacked
 * vertically. Both buttons dismiss it, and Delete then calls the listener's onConfirm. After
 * release drops the listener, Delete only dismisses.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnoto.client.R;

/**
 * 底部操作框：删除 / 取消；删除时回调 ActionDialogListener.onConfirm
 */
public class ActionDialog extends Dialog {
    private ActionDialogListener listener;

    public ActionDialog(Context context, ActionDialogListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button delete = new Button(context);
        delete.setText(R.string.button_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onConfirm runs, so a callback that opens another
                // dialog or finishes the activity does so with this one already gone.
                dismiss();
                // The listener is null when none was given or after release.
                if (ActionDialog.this.listener != null) {
                    ActionDialog.this.listener.onConfirm();
                }
            }
        });
        layout.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button cancel = new Button(context);
        cancel.setText(R.string.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /**
     * The byte only selects this form; the dialog is the same.
     */
    public ActionDialog(Context context, ActionDialogListener listener, byte b) {
        this(context, listener);
    }

    /**
     * Clears the listener so the dialog stops referring to it; a later Delete click only
     * dismisses.
     */
    public final void release() {
        listener = null;
    }
}
