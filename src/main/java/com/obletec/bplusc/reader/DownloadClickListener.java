package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

// response all book download all
final class DownloadClickListener implements View.OnClickListener {
	final ChapterListView listView;
	DownloadClickListener(ChapterListView chapterlistview) {
     listView = chapterlistview;
		}
	//下载整本书籍
   @Override
   public final void onClick(View view) {
       // A zero total count only shows a toast. Otherwise the dialog opens, the list is dismissed,
       // loading shows, and then the book download starts, in that order.
       if (listView.totalChapterCount == 0) {
           ToastUtil.showToastResource(
                   listView.context, R.string.preset_book_full_downloaded,
                   Toast.LENGTH_SHORT);
       } else {
           listView.showSelectionDialog(listView.contentId);
           listView.dismiss();
           listView.showDownloadLoading();
           listView.showActivity();
           listView.startBookDownload();


       }
   }

};
