package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.TtsPageProvider;

final class LocalBookReaderDataSource implements TtsPageProvider {

    final LocalBookReader reader;

    LocalBookReaderDataSource(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final com.obletec.bplusc.reader.page.Page nextPage() {
        if (reader.pageFactory != null) {
            // An anchor page, if set, comes before the whole current chapter.
            if (reader.pageCursor.anchorPage != null) {
                return reader.pageFactory.buildPage(reader.currentChapter.title, reader.pageCursor.anchorPage);
            }
            if (reader.currentChapter != null) {
                return reader.pageFactory.buildPage(reader.currentChapter.title, reader.currentChapter);
            }
        }
        // Null when there is no page factory or no chapter.
        return null;
    }

    @Override
    public final void onBlockConsumed() {
        // Moves to the next chapter once a block has been read. Both fields must be set before
        // reloadPage, which runs last.
        reader.nextChapter();
        reader.pendingStartPos = -1;
        reader.pendingReload = true;
        reader.reloadPage();
    }
}
