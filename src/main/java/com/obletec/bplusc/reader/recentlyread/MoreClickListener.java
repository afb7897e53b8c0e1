package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * Loads the next page of notes when the more button is clicked.
 */
final class MoreClickListener implements View.OnClickListener {

    final MySpaceNoteView parent;
    
    MoreClickListener(MySpaceNoteView parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        Logger.info("MySpaceNote", "mMoreBlock is click");
        // The page state is updated before the page index rises. SlideClosedListener lowers it
        // again when loading is cancelled during a delete.
        MySpaceNoteView.updatePageState(parent);
        parent.pageIndex++;
        MySpaceNoteView.updateFooterVisibility(parent);
        MySpaceNoteView.showLoadingFooter(parent);
        parent.sendRequest();
    }

}
