/*
 * Opens a chapter when a list row of type 3 is tapped, copying that entry's name and id into the
 * reader before startReading; rows of other types do nothing.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

final class ChapterListAdapterHelper implements AdapterView.OnItemClickListener {
    
    final ChapterListLayoutForComicReader reader;
    
    ChapterListAdapterHelper(final ChapterListLayoutForComicReader chapterListLayoutForReader) {
        
        this.reader = chapterListLayoutForReader;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if (reader.chapters.get(position).getType() == 3) {
            // The type check indexes by position, but these lookups index by the row id cast to
            // int, so they rely on the adapter's row ids equalling positions.
            reader.selectedChapterTitle = reader.chapters.get((int) id).getName();
            reader.selectedChapterId = reader.chapters.get((int) id).getId();
            reader.startReading();
        }
    }
}
