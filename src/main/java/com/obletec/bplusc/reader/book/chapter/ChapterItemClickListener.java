/*
 * Handles taps on rows of the chapter list. The row's tag must be a ChapterItemHolder carrying a
 * ChapterItem. For a chapter entry (type 3) or a latest-chapter entry (type 1), it builds an
 * Intent with the content and chapter ids and passes it to the owner, which must be a
 * BookNoteOwner. Types 4 and 5 instead ask layout.loadListener to load the previous or the next
 * page. Taps are ignored while a BookReader owner reports that its chapter list is not ready.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.reader.book.BookReader;

/**
 * Click listener for chapter list items.
 * Opens the reader for chapter entries and forwards the
 * "previous"/"next" entries to the load listener.
 */
final class ChapterItemClickListener implements View.OnClickListener {

    ChapterItemClickListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    private final ChapterListLayout layout;

    @Override
    public final void onClick(View v) {
        if (layout.owner != null && layout.owner instanceof BookReader) {
            boolean ready = ((BookReader)layout.owner).isChapterListReady();
            if (!ready) {
                return;
            }
        }
        // The adapter sets a ChapterItemHolder as each row's tag; a view without one, such as a
        // row from the default branch, is ignored.
        if (v.getTag() == null || !(v.getTag() instanceof ChapterItemHolder)) {
            return;
        }
        ChapterItem item = ((ChapterItemHolder)v.getTag()).item;
        if (item == null) {
            return;
        }

        String tmpContentId;
        String tmpChapterId;

        tmpContentId = layout.contentId;
        Intent intent;

        // Type codes match the adapter: 1 latest chapter, 3 chapter, 4 load previous, 5 load next;
        // block headers (0, 2) fall to default and do nothing.
        switch (item.getType()) {
        case 1: // latest chapter
            // A type 1 item must be a ChapterListRsp_LastestChapter, otherwise this cast throws.
            tmpChapterId = ((ChapterListRsp_LastestChapter)item).getId();
            // Navigation happens only when both ids are non-null and non-empty; otherwise the tap
            // is silently dropped.
            if (tmpContentId != null && tmpContentId.length() != 0
                    && tmpChapterId != null && tmpChapterId.length() != 0) {
                // The block id is fixed at "-1" and the chapter number at 0. The owner is told to
                // close the chapter list before it is asked to turn to the chapter.
                intent = new Intent();
                intent.putExtra("CONTENT_ID_TAG", tmpContentId);
                intent.putExtra("CHAPTER_ID_TAG", tmpChapterId);
                intent.putExtra("BLOCK_ID_TAG", "-1");
                intent.putExtra("CHAPTER_NUM_TAG", 0);
                intent.putExtra("AUTHOR_NAME_TAG", layout.authorName);
                intent.putExtra("BIG_LOGO_TAG", layout.bigLogoUrl);
                intent.putExtra("isFromChaterList", true);
                ((BookNoteOwner)layout.owner).onChapterListClose();
                ((BookNoteOwner)layout.owner).turnToChapter(intent);
            }
            break;
        case 3: // chapter
           tmpContentId = layout.contentId;
           tmpChapterId = item.getId();
           if (tmpContentId != null && tmpContentId.length() != 0
                  && tmpChapterId != null && tmpChapterId.length() != 0) {
              intent = new Intent();
              intent.putExtra("CONTENT_ID_TAG", tmpContentId);
              intent.putExtra("CHAPTER_ID_TAG", tmpChapterId);
              intent.putExtra("BLOCK_ID_TAG", "-1");
              intent.putExtra("CHAPTER_NUM_TAG", 0);
              intent.putExtra("AUTHOR_NAME_TAG", layout.authorName);
              intent.putExtra("BIG_LOGO_TAG", layout.bigLogoUrl);
              intent.putExtra("isFromChaterList", true);
              ((BookNoteOwner)layout.owner).onChapterListClose();
              ((BookNoteOwner)layout.owner).turnToChapter(intent);
           }
           break;
        // "Load previous" is routed to onRefresh and "load next" to onLoadMore; with no
        // loadListener set, both do nothing.
        case 4: // load previous
           if (layout.loadListener != null) {
              layout.loadListener.onRefresh();
           }
           break;
        case 5: // load next
           if (layout.loadListener != null) {
              layout.loadListener.onLoadMore();
           }
           break;
        default:
           break;
        }
    }
}
