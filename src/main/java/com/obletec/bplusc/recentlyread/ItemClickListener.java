/*
 * Opens the reader that matches the recently read record stored as the clicked view's tag. The
 * content type picks the branch. Type 1 goes to the local-file reader, the text reader or the book
 * reader, depending on whether there is a content id and a .txt download. Type 3 goes to the
 * magazine reader, and every other type is ignored. Each reader intent carries the content id,
 * chapter id, chapter number, name, large logo and a recently-read flag as extras.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.LocalBookShelfUtil;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

final class ItemClickListener implements View.OnClickListener {
    final RecentlyReadBlock block;

    ItemClickListener(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The tag is the CatalogDetail that RecentlyReadBlock.bindData puts on the clicked layout.
        // Its info must be non-null, because the chapter id and position are read from it right
        // away.
        CatalogDetail item = (CatalogDetail) v.getTag();
        String contentId = item.contentId;
        String chapterId = item.info.chapterId;
        int chapterNum = item.info.position;
        String contentName = item.contentName;
        TrackLogHelper.getInstance().logDebug(this.block.activity, new CallInfo("Service", StatusCodes.code19 + (StatusCodes.timeoutShort + 1)), "Bookcom.evnoto.client/Comiccom.evnoto.client/Magazinecom.evnoto.client/ListeningBookActivity entered: mContentID=" + contentId + ", mchapterID=" + chapterId + ", mcontentName=" + contentName);
        // 1 is the fallback passed to parseInt. A type such as 2, 5 or 6 lands in default, and the
        // click opens nothing.
        switch (StringUtil.parseInt(item.contentType, 1)) {
            case 1:
                // No content id means an imported local file (its path is in smallLogo, as the
                // bookmark store fills it); its type is derived from the file path.
                if (contentId == null) {
                    LocalBookShelfUtil bookUtil = new LocalBookShelfUtil(this.block.activity);
                    DownloadItem book = new DownloadItem();
                    book.localPath = item.smallLogo;
                    book.chapterId = item.info.chapterId;
                    book.position = chapterNum;
                    book.contentType = BookFileUtils.getContentType(book.localPath);
                    bookUtil.startLocalReader(book);
                    return;
                }
                // The download record for this content decides between the text reader and the
                // book reader.
                DownloadItem download = block.database.getDownload(contentId);
                // A missing record, a missing path or any path not ending in .txt opens
                // BookReader; only a downloaded .txt file goes to LocalBookReader.
                if (download == null || download.localPath == null || !download.localPath.endsWith(".txt")) {
                    Intent intent = new Intent(this.block.activity, BookReader.class);
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                    intent.putExtra("BOOKNAME_TAG", contentName);
                    intent.putExtra("BIG_LOGO_TAG", item.bigLogo);
                    intent.putExtra("RECENTLYREAD_FLAG", true);
                    // Preset books are marked by the substring isPreSetBook=1 in extInfo, and they
                    // also get the book name under the shared IntentKeys key.
                    if (download != null && download.extInfo != null && download.extInfo.contains("isPreSetBook=1")) {
                        intent.putExtra("IS_PRESET", true);
                        intent.putExtra(IntentKeys.bookName, contentName);
                    }
                    this.block.activity.startActivity(intent);
                } else {
                    Intent localIntent = new Intent(this.block.activity, LocalBookReader.class);
                    // The local reader is told this is a file import and is given the download's
                    // path.
                    localIntent.putExtra(LocalBookReader.fromKey, LocalBookReader.localFileImportAction);
                    localIntent.putExtra(LocalBookReader.filePathKey, download.localPath);
                    localIntent.putExtra("CONTENT_ID_TAG", contentId);
                    localIntent.putExtra("CHAPTER_ID_TAG", chapterId);
                    localIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                    localIntent.putExtra("BOOKNAME_TAG", contentName);
                    localIntent.putExtra("BIG_LOGO_TAG", item.bigLogo);
                    localIntent.putExtra("RECENTLYREAD_FLAG", true);
                    if (download != null && download.extInfo != null && download.extInfo.contains("isPreSetBook=1")) {
                        localIntent.putExtra("IS_PRESET", true);
                        localIntent.putExtra(IntentKeys.bookName, contentName);
                    }
                    this.block.activity.startActivity(localIntent);
                }
                return;
            case 3:
                // Magazines skip the download lookup and always open MagazineReader.
                Intent magazineIntent = new Intent(this.block.activity, MagazineReader.class);
                magazineIntent.putExtra("CONTENT_ID_TAG", contentId);
                magazineIntent.putExtra("CHAPTER_ID_TAG", chapterId);
                magazineIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                magazineIntent.putExtra("BOOKNAME_TAG", contentName);
                magazineIntent.putExtra("BIG_LOGO_TAG", item.bigLogo);
                magazineIntent.putExtra("RECENTLYREAD_FLAG", true);
                this.block.activity.startActivity(magazineIntent);
                return;
            default:
                return;
        }
    }
}
