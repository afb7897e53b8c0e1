package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.TtsPageProvider;

final class LocalBookReaderDataSource implements TtsPageProvider {

    final LocalBookReader reader;

    LocalBookReaderDataSource(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final com.obletec.bplusc.reader.page.Page nextPage() {
        if (reader.chapterParser != null) {
            // The page on screen is the one being read; the next one comes with the page turn.
            if (reader.currentPage != null) {
                return reader.currentPage;
            }
        }
        // Null when there is no parser or no page.
        return null;
    }

    @Override
    public final void onBlockConsumed() {
        // Marks the page as read once its last block has been taken. playText then finds no text
        // and turns to the next page, where speech starts again.
        reader.ttsPendingIndex = -1;
        reader.readPositionPending = true;
    }
}
