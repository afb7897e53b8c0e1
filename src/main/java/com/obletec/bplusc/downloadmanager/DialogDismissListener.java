/*
 * Click handler for a ReaderDialog button that does nothing but dismiss the dialog it was built
 * with.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class DialogDismissListener implements View.OnClickListener
{
    final DMView      view;
    final ReaderDialog dialog;

    DialogDismissListener( final DMView view, final ReaderDialog dialog )
    {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick( final View v )
    {
        this.dialog.dismiss();
    }
}
