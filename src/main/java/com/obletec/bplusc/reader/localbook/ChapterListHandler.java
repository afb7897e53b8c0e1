/*
 * Drives the chapter list's loading screen from two message codes on the thread whose looper it
 * was built with. Code 0 creates and shows a LoadingDialog whose cancel task is tied to the list.
 * Code 1 is posted by setChapters once data is in; it mounts the chapter block, fills an empty
 * list with one placeholder entry, closes the dialog and redraws the page. Other codes are
 * ignored.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.evnoto.client.R;

import java.util.ArrayList;

final class ChapterListHandler extends Handler {
    final LocalBookChapterList list;

    ChapterListHandler(LocalBookChapterList list) {
        super();
        this.list = list;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // 显示加载进度框
            list.chapterDialog = new LoadingDialog(list.context);
            ((LoadingDialog) list.chapterDialog)
                    .setCancelTask(new ChapterListCancelListener(list));
            list.chapterDialog.show();
            break;

        case 1:
            // 用户是否取消
            if (list.userCancelled) {
                break;
            }

            // 已完成数据加载
            list.isPlaceholderChapter = false;
            list.blockContainer.removeAllViews();
            list.blockContainer.addView(list.chapterListBlock);
            list.pageTitleText.setVisibility(View.VISIBLE);
            if (list.chapters == null) {
                list.chapters = new ArrayList();
            }

            // An empty book still gets one entry at offset 0, titled from chapter_first_page;
            // isPlaceholderChapter makes startLocalBookReader blank that title when it is picked.
            if (list.chapters.size() == 0) {
                list.isPlaceholderChapter = true;
                list.chapters.add(new TocEntry(list.context
                        .getString(R.string.chapter_first_page), 0L));
            }

            // 关闭进度条
            if (list.chapterDialog != null) {
                if (list.chapterDialog.isShowing()) {
                    list.chapterDialog.dismiss();
                }
                list.chapterDialog = null;
            }

            list.refreshPage();
            break;
        default:
            break;
        }
    }
}
