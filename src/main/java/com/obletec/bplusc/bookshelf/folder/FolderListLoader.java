/*
 * Builds the list of books for one folder. loadFolders first merges bookmarks, then gathers
 * bookmark rows and folder rows for the folder id. It sorts them with FolderTimeComparator, larger
 * fileSize first, and copies reading fields from any matching systemBookMarks entry. The results
 * go into a single list that the loader keeps.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;

import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.BookShelfDataProvider;
import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.CoverImageCache;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.database.form.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FolderListLoader {

    private Context context;

    /**
     * Reused on every load: loadFolders clears and refills this list and returns the same
     * instance, so a caller's earlier result changes on the next call.
     */
    private List<LocalBookItem> folders;

    private BookShelfManager database;

    private Comparator nameComparator = new FolderNameComparator(this);

    private Comparator timeComparator = new FolderTimeComparator(this);

    public FolderListLoader(Context context) {
        this.context = context;
        this.folders = new ArrayList<LocalBookItem>();
    }

    public List<LocalBookItem> loadFolders(String folderId) {
        // This also sets the database field through getDatabase. loadOtherItems reads that field
        // directly, so it must run after this line.
        getDatabase().mergeBookMarks();

        folders.clear();

        List<LocalBookItem> bookItems = new ArrayList<LocalBookItem>();
        bookItems.addAll(loadDbItems(folderId));
        bookItems.addAll(loadOtherItems(folderId));

        // Sorts the combined list, so bookmark rows and folder rows interleave by fileSize, larger
        // first. Ties keep their order because Collections.sort is stable.
        Collections.sort(bookItems, timeComparator);

        for (LocalBookItem item : bookItems) {
            // An entry in systemBookMarks with the same contentId overrides sort index, path,
            // chapterId, title and position.
            LocalBookItem systemItem = (LocalBookItem) BookShelfDataProvider.systemBookMarks
                    .get(item.bookInfo.contentId);
            if (systemItem != null) {
                item.bookInfo.isUpdate = systemItem.bookInfo.isUpdate;
                item.bookInfo.filePath = systemItem.bookInfo.filePath;
                item.bookInfo.chapterId = systemItem.bookInfo.chapterId;
                item.bookInfo.title = systemItem.bookInfo.title;
                item.bookInfo.position = systemItem.bookInfo.position;
            }
            folders.add(item);
        }

        return folders;
    }

    private List<LocalBookItem> loadDbItems(String folderId) {

        List<LocalBookItem> list = new ArrayList<LocalBookItem>();

        // The result is used without a null check, so getBookMarksByBook must return a list,
        // possibly an empty one. Each row becomes a status 2 item and triggers a cover fetch if
        // the cover is missing.
        List<DownloadItem> arrBook = getDatabase().getBookMarksByBook(folderId);

        if (arrBook.size() > 0) {
            final int count = arrBook.size();
            for (int i = 0; i < count; i++) {
                DownloadItem markInfo = arrBook.get(i);
                LocalBookItem bookItem = new LocalBookItem();
                bookItem.status = 2;
                bookItem.bookInfo = markInfo;
                list.add(bookItem);
                CoverImageCache.downloadCoverIfMissing(markInfo);
            }
        }

        return list;
    }

    private List<LocalBookItem> loadOtherItems(String folderId) {

        List<LocalBookItem> list = new ArrayList<LocalBookItem>();

        // Reads the field directly instead of going through getDatabase. A null result or an empty
        // list gives an empty list.
        List<DownloadItem> arrBook = database.getFolderItems(folderId);

        if (arrBook != null && arrBook.size() > 0) {
            final int count = arrBook.size();
            for (int i = 0; i < count; i++) {
                LocalBookItem item = new LocalBookItem();
                DownloadItem bookItem = arrBook.get(i);
                // A local file (or empty) contentType gives status 4 with no cover fetch. Any other value gives status
                // 3 and fetches a missing cover.
                if (BookFileUtils.isErrorType(bookItem.contentType)) {
                    item.status = 4;
                } else {
                    item.status = 3;
                    CoverImageCache.downloadCoverIfMissing(bookItem);
                }
                item.bookInfo = bookItem;

                list.add(item);
            }
        }

        return list;
    }

    /**
     * Fetches the BookShelfManager singleton on first use and keeps it for later calls.
     */
    private BookShelfManager getDatabase() {
        if (this.database == null) {
            this.database = BookShelfManager.getInstance(context);
        }
        return this.database;
    }
}
