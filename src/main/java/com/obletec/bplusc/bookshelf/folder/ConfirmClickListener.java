/*
 * Validates the typed folder name, then either creates a folder for the selected books or renames
 * an existing one. Checks run in order (empty, allowed characters, already used), and the first
 * failure shows a toast and ends the click. Create mode hands the work to a background
 * CreateFolderTask, whose result comes back through the dialog's completionHandler. Rename mode
 * writes directly on the calling thread.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.LocalFileImportDialog;
import com.obletec.bplusc.database.form.FormKey;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.regex.Pattern;

final class ConfirmClickListener implements View.OnClickListener {
    final FolderNameDialog dialog;

    ConfirmClickListener(FolderNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        boolean proceed = true;
        FolderNameDialog folderNameDialog = this.dialog;
        String name = folderNameDialog.nameEdit.getText().toString();
        // A blank field refocuses the edit box and shows a short toast before any other check
        // runs.
        if (StringUtil.isEmpty(name)) {
            if (folderNameDialog.nameEdit != null) {
                folderNameDialog.nameEdit.requestFocus();
            }
            ToastUtil.showToastWithDuration(folderNameDialog.context, folderNameDialog.context.getResources().getString(R.string.folder_name_unable_empty), Toast.LENGTH_SHORT);
            proceed = false;
        } else if (!Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$").matcher(name).matches()) {
            // Only letters, digits and CJK characters are allowed
            if (folderNameDialog.nameEdit != null) {
                folderNameDialog.nameEdit.requestFocus();
            }
            // A name such as "my books" fails here because the space is outside the allowed set.
            ToastUtil.showToastWithDuration(folderNameDialog.context, folderNameDialog.context.getString(R.string.folder_name_hint), Toast.LENGTH_LONG);
            proceed = false;
        } else if (BookShelfManager.getInstance(folderNameDialog.context).nameExists(name)) {
            // Unlike the other failures, a duplicate name leaves focus where it is.
            ToastUtil.showToastWithDuration(folderNameDialog.context, folderNameDialog.context.getString(R.string.folder_name_repeat), Toast.LENGTH_LONG);
            proceed = false;
        }
        if (proceed) {
            if (folderNameDialog.mode == 1) {
                folderNameDialog.dismiss();
                if (folderNameDialog.completionHandler == null) {
                    // The handler is built here, on the UI thread, so its messages are delivered
                    // back to this thread's looper; an existing one is kept, and
                    // CreateFolderHandler clears it on completion.
                    folderNameDialog.completionHandler = new CreateFolderHandler(folderNameDialog);
                }
                // This must be assigned before the thread starts, because CreateFolderHandler
                // dismisses it unconditionally.
                folderNameDialog.loadingDialog = new LocalFileImportDialog(folderNameDialog.context);
                folderNameDialog.loadingDialog.showMessageForType(8);
                new Thread(new CreateFolderTask(folderNameDialog, name)).start();
            } else if (folderNameDialog.mode == 2) {
                FormKey folderRecord = folderNameDialog.folder.folderRecord;
                // Entering the current name skips the database write and the broadcast. Otherwise
                // the record is changed in place, so anything holding the same FolderItem sees the
                // new name.
                if (!name.equals(folderRecord.contentType)) {
                    folderRecord.contentType = name;
                    BookShelfManager.getInstance(folderNameDialog.context).renameFolder(folderRecord);
                    folderNameDialog.refreshBookshelf();
                }
                folderNameDialog.dismiss();
            }
            // In create mode CreateFolderHandler refreshes once the background task has finished.
            if (folderNameDialog.mode != 1 && folderNameDialog.callback != null) {
                folderNameDialog.callback.onRefresh();
            }
        }
    }
}
