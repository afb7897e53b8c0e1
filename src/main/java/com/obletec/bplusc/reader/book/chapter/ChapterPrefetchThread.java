package com.obletec.bplusc.reader.book.chapter;

/**
 * Saves the pending chapter list to the cache, or removes the cached list
 * if the chapter count does not match the expected count.
 */
final class ChapterPrefetchThread extends Thread {

    ChapterPrefetchThread(ChapterLoader loader) {
        owner = loader;
    }

    private final ChapterLoader owner;

    @Override
    public final void run() {
        int actualCount = ChapterLoader.countChapters(owner.pendingList);
        // Saves only when the counted chapters equal expectedCount; any mismatch removes the
        // cached list under cacheKey.
        if (actualCount != owner.expectedCount) {
            ChapterListCache.getInstance().removeChapterList(owner.cacheKey);
        } else {
            ChapterListCache.getInstance().saveChapterList(owner.pendingList, owner.cacheKey);
        }
    }
}
