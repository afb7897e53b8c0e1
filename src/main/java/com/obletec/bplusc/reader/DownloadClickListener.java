package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

// response all book download all
final class DownloadClickListener implements View.OnClickListener {
	final ChapterListView listView;
	DownloadClickListener(ChapterListView chapterListView) {
     listView = chapterListView;
		}
	//下载整本书籍
   @Override
   public final void onClick(View view) {
       // A zero total count only shows a toast. Otherwise queued chapters already on disk are
       // marked, the rest are downloaded, and the three counters are reset.
       if (listView.totalChapterCount == 0) {
           ToastUtil.showToastResource(
                   listView.context, R.string.preset_book_full_downloaded,
                   Toast.LENGTH_SHORT);
       } else {
           ChapterListView.markQueuedChaptersDownloaded(listView, listView.contentId);
           ChapterListView.downloadSelectedChapters(listView);
           ChapterListView.resetSkippedCount(listView);
           ChapterListView.resetEmptySizeCount(listView);
           ChapterListView.resetQueuedCount(listView);


       }
   }

};
