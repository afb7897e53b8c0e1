/*
 * On a click, asks the hosting context, which must be a BookNoteOwner, to close the chapter list,
 * then dismisses the loading indicator.
 */
package com.obletec.bplusc.reader;

import android.view.View;

//返回
final class BackClickListener implements View.OnClickListener {
	final ChapterListView listView;
    BackClickListener(ChapterListView chapterListView) {
     listView = chapterListView;
		}
    @Override
    public final void onClick(View v) {
        ((BookNoteOwner)listView.context).onChapterListClose();
        listView.dismissLoading();
    }
};
