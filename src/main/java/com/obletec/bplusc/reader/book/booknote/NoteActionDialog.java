/*
 * Shows a three-item list dialog for one note and sends the tapped item to the callback. show
 * keeps the note and replaces any dialog still showing with a new one. onClick closes the dialog,
 * then calls onNoteSelected, onNoteEdit or onNoteDelete for items 0, 1 and 2.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 笔记操作对话框：查看（跳转到笔记位置）、编辑、删除
 */
public class NoteActionDialog implements DialogInterface.OnClickListener {

    /**
     * Order matters: onClick maps positions 0, 1 and 2 to view, edit and delete.
     */
    private static final String[] ITEMS = { "查看", "编辑", "删除" };

    private final Context context;

    private final NoteActionCallback callback;

    private AlertDialog dialog;

    private BookNote note;

    public NoteActionDialog(Context context, NoteActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 显示对某条笔记的操作
     */
    public final void show(BookNote bookNote) {
        this.note = bookNote;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null or empty quote falls back to a fixed title.
        String title = bookNote.getQuoteText();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title == null || title.length() == 0 ? "笔记" : title)
                .setItems(ITEMS, this)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Without a callback, or before any show call, a tap only closes the dialog.
        if (callback == null || note == null) {
            return;
        }
        switch (which) {
            case 0:
                callback.onNoteSelected(note);
                break;
            case 1:
                callback.onNoteEdit(note);
                break;
            case 2:
                callback.onNoteDelete(note);
                break;
            default:
                break;
        }
    }
}
