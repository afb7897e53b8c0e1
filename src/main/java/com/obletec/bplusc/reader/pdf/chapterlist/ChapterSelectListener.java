/*
 * ChapterListView calls this with the TocEntry of the row that was tapped.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import com.obletec.bplusc.reader.parser.model.TocEntry;

/**
 * Told when an entry of the PDF chapter list is picked.
 */
public interface ChapterSelectListener {
    void onChapterSelected(TocEntry entry);
}
