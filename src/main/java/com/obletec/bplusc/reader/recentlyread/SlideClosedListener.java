package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.LoadingHintListener;

/**
 * Handles cancelling the loading hint.
 */
final class SlideClosedListener implements LoadingHintListener{
    
    final MySpaceNoteView parent;
    
    SlideClosedListener(MySpaceNoteView parent)
    {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
        // Every cancel marks the request as failed.
        parent.requestFailed = true;

        if (!parent.deleteInProgress)
        {
            // On a first load with no data, the host activity closes. When data is already loaded,
            // nothing else changes.
            if (!parent.hasLoadedData)
            {
                parent.notesEmptyCheck = true;
                parent.mParent.finish();
            }
        }
        else
        {
            // When a delete is running, the cancel restores the list and clears the delete state.
            // It also lowers pageIndex, undoing the rise made by MoreClickListener.
            parent.notesEmptyCheck = false;
            parent.noteListView.setVisibility(View.VISIBLE);
            MySpaceNoteView.clearDeleteState();// 隐藏删除异常信息
            parent.hideCancelView();
            // 恢复页码
            parent.pageIndex--;
            MySpaceNoteView.updatePageState(parent);
        }
    }
}
