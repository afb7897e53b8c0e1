/*
 * Builds and shows a dialog with the book name as its title, the author and description as its
 * message, and a button to the book detail page. Of the constructor arguments, only the name,
 * author, description, content type and content id are kept. The detail button dismisses the
 * dialog and then asks the BookReader's chapter list to open the detail page.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 书籍信息：书名、作者、简介，可打开书籍详情页（详情页打开后阅读器关闭）
 */
final class BookInfoDialog {

    private final Context context;

    private final String bookName;

    private final String contentType;

    private final String contentId;

    private final String author;

    private final String description;

    private ReaderDialog dialog;

    BookInfoDialog(Context context, String author, String bookName, String chapterId, String contentType,
            String contentId, String bigLogoUrl, String description, String chargeMode, boolean fromReader) {
        this.context = context;
        this.author = author;
        this.bookName = bookName;
        this.contentType = contentType;
        this.contentId = contentId;
        this.description = description;
    }

    final boolean isShowing() {
        // False before the first show.
        return dialog != null && dialog.isShowing();
    }

    final void show() {
        // A new dialog is made on every show, replacing the reference to any earlier one.
        dialog = new ReaderDialog(context, 2);
        dialog.setTitleText(bookName == null ? "" : bookName);
        StringBuilder message = new StringBuilder();
        if (author != null && author.length() > 0) {
            message.append("作者：").append(author);
        }
        if (description != null && description.length() > 0) {
            // The newline goes only between two parts; author "A" with no description gives
            // "作者：A", and with neither the message is empty.
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(description);
        }
        dialog.setMessageText(message.toString());
        dialog.setPositiveButton("书籍详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openDetailPage();
            }
        });
        dialog.setNegativeButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openDetailPage() {
        // The chapter list of the reader opens the detail page and closes the reader.
        if (context instanceof BookReader && ((BookReader) context).chapterListView != null) {
            ((BookReader) context).chapterListView.gotoBookDetailPage();
        }
    }
}
