package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;

/**
 * 阅读器的菜单对话框，阅读器释放时关闭
 */
final class ReaderMenuDialog extends Dialog {

    ReaderMenuDialog(Context context) {
        super(context);
    }
}
