/*
 * A single callback that receives the TocEntry of the chapter picked from the list.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.model.TocEntry;

/**
 * Told when a chapter of the local book chapter list is picked.
 */
interface ChapterSelectListener {
    void onChapterPicked(TocEntry chapter);
}
