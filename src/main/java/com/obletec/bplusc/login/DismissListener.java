/*
 * Click handler that closes only the ReaderDialog handed to it, with no handler message and no
 * preference change; showConsumeWarning uses it for its confirm button.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * The DismissListener of the positive button.
 */

final class DismissListener implements View.OnClickListener
{
    /**
     * @param dialogIn the dialog to dismiss
     */
    DismissListener(ReaderDialog dialogIn)
    {
        this.dialog = dialogIn;
    }

    /**
     * Held per instance rather than read from LoginDialogs.dialog, because the consume warning is
     * never stored in that shared field.
     */
    final ReaderDialog dialog;

    /**
     * The onClick method.
     * 
     * @param v
     *            The View.
     */
    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
