/*
 * Stops whichever cloud operation the owner reports as running when the progress dialog is
 * cancelled, then closes that dialog; status 102 calls cancelBackup, 103 calls cancelSync, and any
 * other status cancels nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

/**
 * 进度对话框取消监听器
 */
final class CloudBookShelfCancelListener implements DialogInterface.OnCancelListener
{
    /**
     * 外部类引用
     */
    private final CloudBookshelfSync owner;

    /**
     * 
     * @param owner
     *            外部类引用
     */
    CloudBookShelfCancelListener(final CloudBookshelfSync owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        switch (owner.getStatus())
        {
            case 102:
                owner.cancelBackup();
                break;
            case 103:
                owner.cancelSync();
                break;
            default:
                break;
        }
        // The owner's dialog field may be null, so it is checked before dismissing.
        if (owner.progressDialog != null)
        {
            owner.progressDialog.dismiss();
        }
    }
}
