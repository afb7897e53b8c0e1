/*
 * Handles taps on rows of the common chapter list. When the owner is a BookReader whose chapter
 * list is not ready yet, the tap is ignored. Otherwise, for chapter entries of type 1 or 3, the
 * tap stores the chapter's id and name on the shared layout and calls layout.onChapterSelected().
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.book.BookReader;

/**
 * Item click listener for the common chapter list; selects the clicked chapter.
 */
final class ChapterCommonItemClickListener implements AdapterView.OnItemClickListener {

    ChapterCommonItemClickListener(ChapterListLayoutCommon layout) {
        this.layout = layout;
    }

    private final ChapterListLayoutCommon layout;

    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // This guard only applies when the owner is a BookReader; any other owner skips the
        // readiness check.
        if (layout.owner != null && layout.owner instanceof BookReader) {
            boolean ready = ((BookReader) layout.owner).isChapterListReady();
            if (!ready) {
                return;
            }
        }
        // The bounds check uses position, but the selected entry is then read by the row id cast
        // to int.
        if (layout.chapters != null && layout.chapters.size() > position) {
            ChapterListRsp_ChapterInfo item = layout.chapters.get(position);
            switch (item.getType()) {
            // Entries of any other type ignore the tap.
            case 1:
            case 3:
                layout.selectedChapterId = layout.chapters.get((int) id)
                        .getId();
                layout.selectedTitle = layout.chapters.get((int) id)
                        .getName();
                layout.onChapterSelected();
                break;
            default:
                break;
            }
        }
    }

}
