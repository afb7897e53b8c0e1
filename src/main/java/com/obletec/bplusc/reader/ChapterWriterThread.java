/*
 * Writes downloaded chapter bytes to the cache away from the handler's thread; data must be a byte
 * array or the cast in run throws.
 */
package com.obletec.bplusc.reader;

final class ChapterWriterThread extends Thread {
    final ChapterDownloadTask task;
    final Object data;

    ChapterWriterThread(ChapterDownloadTask task, Object data) {
        super();
        this.task = task;
        this.data = data;
    }

    @Override
    public final void run() {
        ChapterCache.writeChapter(task.contentId, task.chapterId, (byte[]) data);
    }
}
