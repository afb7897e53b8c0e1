package com.obletec.bplusc.reader.book.chapter;

/**
 * Saves the pending chapter list to the cache, or removes the cached list
 * if the chapter count does not match the expected count.
 */
final class ChapterFetchThread extends Thread {

    ChapterFetchThread(ChapterLoader loader) {
        owner = loader;
    }

    private final ChapterLoader owner;

    @Override
    public final void run() {
        int actualCount = ChapterLoader.countChapters(owner.pendingList);
        // The cache keeps only a complete list: any mismatch with expectedCount removes the cached
        // entry under cacheKey instead of saving it.
        if (actualCount != owner.expectedCount) {
            ChapterListCache.getInstance().removeChapterList(owner.cacheKey);
        } else {
            ChapterListCache.getInstance().saveChapterList(owner.pendingList, owner.cacheKey);
        }
    }
}
