/*
 * Confirm-button handler: it dismisses its dialog and then asks the owning fascicle list to close
 * its download dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 确定按钮
 */
final class FascicleDialogConfirmClickListener implements View.OnClickListener
{
    /**
     * 外部类引用
     */
    private final LocalBookShelfFascicleList owner;

    /**
     * 对话框
     */
    private final ReaderDialog dialog;

    /**
     * 确定按钮
     * 
     * @param list
     *            外部类引用
     * @param readerDialog
     *            对话框
     */
    FascicleDialogConfirmClickListener(final LocalBookShelfFascicleList list, final ReaderDialog readerDialog)
    {
        this.owner = list;
        this.dialog = readerDialog;
    }

    @Override
    public final void onClick(final View view)
    {
        // The prompt is dismissed first, so it is already gone when the list's closeDownloadDialog
        // runs.
        dialog.dismiss();
        owner.closeDownloadDialog();
    }
}
