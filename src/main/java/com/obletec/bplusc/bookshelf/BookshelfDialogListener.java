/*
 * One-method hook; the implementer owns the dialog and decides how it is closed.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 书签请求返回后关闭等待框
 */
public interface BookshelfDialogListener {
    void dismissDialog();
}
