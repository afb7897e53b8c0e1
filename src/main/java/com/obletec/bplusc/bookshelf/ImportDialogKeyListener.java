/*
 * Key listener for the import progress dialog. It consumes the search key by returning true, so
 * the dialog never sees it; every other key returns false and gets the default handling.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ImportDialogKeyListener implements DialogInterface.OnKeyListener
{
    final LocalFileImportDialog dialog;

    ImportDialogKeyListener(LocalFileImportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // 过滤掉SEARCH键消息
        if(keyCode == KeyEvent.KEYCODE_SEARCH) return true;
        return false;
    }
}
