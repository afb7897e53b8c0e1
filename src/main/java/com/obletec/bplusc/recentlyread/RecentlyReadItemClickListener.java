/*
 * Opens a reader for a tapped recently-read row, using the ItemRecord fields that loadRecentItems
 * filled. detail holds the content ID, phone the chapter ID, email the position, header the title,
 * region the type and status the author. Type 3 opens MagazineReader. Types 2, 5 and 6 start
 * nothing. Other types open LocalBookReader for a downloaded .txt file and BookReader otherwise.
 * When the content ID is empty, the file path kept in extra goes to LocalBookShelfUtil.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.LocalBookShelfUtil;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.ItemRecord;

final class RecentlyReadItemClickListener implements AdapterView.OnItemClickListener {
	final RecentlyReadMoreView owner;

	RecentlyReadItemClickListener(RecentlyReadMoreView ctx) {
		owner = ctx;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ItemRecord selectItem = (ItemRecord) owner.adapter.getItem(position);

		String mContentID = selectItem.detail;
		String mchapterID = selectItem.phone;
		String chapterNumString = selectItem.email;

		// Set on every tap, so a later sendRequest while paused skips the loading hint.
		owner.skipRefresh = true;

		// The position falls back to 0 when the stored text is not a number; the parse error is
		// only printed.
		int chapterNum = 0;
		try {
			chapterNum = Integer.parseInt(chapterNumString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mcontentName = selectItem.header;

		String code = StatusCodes.code19 + (StatusCodes.timeoutShort + 1);
		String description = "Bookcom.evnoto.client" 
			+ "/Comiccom.evnoto.client" 
			+ "/Magazinecom.evnoto.client" 
			+ "/ListeningBookActivity entered: mContentID="
			+ mContentID + ", mchapterID=" + mchapterID + ", mcontentName=" + mcontentName;
		TrackLogHelper.getInstance().logDebug(owner.mParent,
				new CallInfo("Service", code), description);
		String type = selectItem.region;
		String mAuthorName = selectItem.status;

		// A missing type counts as "1" and takes the book branch below.
		if (type == null) {
			type = "1";
		}

		// Rows of type 2 or 6, and of type 5 below, only set skipRefresh and log; no activity
		// starts for them.
		if (!type.equals("2") && !type.equals("6")) {
			if (type.equals("3")) {
				Intent mImg = new Intent(owner.mParent, MagazineReader.class);
				mImg.putExtra("CONTENT_ID_TAG", mContentID);
				mImg.putExtra("CHAPTER_ID_TAG", mchapterID);
				mImg.putExtra("CHAPTER_NUM_TAG", chapterNum);
				mImg.putExtra("BOOKNAME_TAG", mcontentName);
				mImg.putExtra("SMALL_LOGO_TAG", selectItem.extra);
				mImg.putExtra("BIG_LOGO_TAG", selectItem.address);
				mImg.putExtra(
						"RECENTLYREAD_FLAG", true);
				mImg.putExtra("PAGE_ID_TAG", owner.pageId);
				mImg.putExtra("BLOCK_ID_TAG", owner.blockId);
				owner.mParent.startActivity(mImg);
			} else if (!type.equals("5")) {
				// A non-empty content ID is looked up among downloads to see whether it was saved
				// as a plain-text file.
				if (mContentID != null && !mContentID.equals("")) {
					DownloadItem downloadItem = owner.database.getDownload(mContentID);
					Intent mIntent = null;

					// Only a local path ending in ".txt" selects LocalBookReader; any other
					// download, or none, uses BookReader.
					if (downloadItem != null && downloadItem.localPath != null
							&& downloadItem.localPath.endsWith(".txt")) {
						mIntent = new Intent(owner.mParent, LocalBookReader.class);
						mIntent.putExtra(LocalBookReader.fromKey, LocalBookReader.localFileImportAction);
						mIntent.putExtra(LocalBookReader.filePathKey, downloadItem.localPath);

					} else {
						mIntent = new Intent(owner.mParent, BookReader.class);
					}
					mIntent.putExtra("CONTENT_ID_TAG", mContentID);
					mIntent.putExtra("CHAPTER_ID_TAG", mchapterID);
					mIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);

					mIntent.putExtra("BOOKNAME_TAG", mcontentName);
					mIntent.putExtra("AUTHOR_NAME_TAG", mAuthorName);

					mIntent.putExtra("SMALL_LOGO_TAG", selectItem.extra);
					mIntent.putExtra("BIG_LOGO_TAG", selectItem.address);
					mIntent.putExtra(
							"RECENTLYREAD_FLAG", true);
					mIntent.putExtra("PAGE_ID_TAG", owner.pageId);
					mIntent.putExtra("BLOCK_ID_TAG", owner.blockId);
					// The download record's author field can carry the marker isPreSetBook=1,
					// which adds the preset flag and the book name extras.
					if (downloadItem != null && downloadItem.author != null) {
						if (downloadItem.author.contains("isPreSetBook=1")) {
							mIntent.putExtra("IS_PRESET", true);
							mIntent.putExtra(IntentKeys.bookName, mcontentName);
						}

					}
					owner.mParent.startActivity(mIntent);
				} else {
					// Empty content ID means a locally imported file: its path is in extra (the
					// small-logo slot), and the content type comes from that path's extension.
					LocalBookShelfUtil util = new LocalBookShelfUtil(owner.mParent);
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.localPath = selectItem.extra;
					downloadItem.chapterId = selectItem.phone;
					downloadItem.position = chapterNum;
					downloadItem.contentType = BookFileUtils
							.getFileExtension(selectItem.extra);
					util.startLocalReader(downloadItem);
				}
			}
		}
	}
}
