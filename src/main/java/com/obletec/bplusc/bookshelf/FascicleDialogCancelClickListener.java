/*
 * Click handler that only dismisses the dialog it was built with when its button is pressed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 取消按钮
 */
final class FascicleDialogCancelClickListener implements View.OnClickListener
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
     * 取消按钮
     * 
     * @param list
     *            外部类引用
     * @param readerDialog
     *            对话框
     */
    FascicleDialogCancelClickListener(final LocalBookShelfFascicleList list, final ReaderDialog readerDialog)
    {
        this.owner = list;
        this.dialog = readerDialog;
    }

    @Override
    public final void onClick(final View view)
    {
        // Unlike the confirm listener, nothing further is done after dismissal, so the list's
        // download dialog stays as it was.
        dialog.dismiss();
    }
}
