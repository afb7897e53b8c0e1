/*
 * Fetches a book's chapter catalogue and hands it to a ChapterListCallback. Online, the
 * constructor first tries ChapterListCache, and otherwise requests a first block through
 * ChapterListPresenter with handler as the reply target. handleResult appends each block's volumes
 * into pendingList, updates the counts and delivers the growing list. continueLoading asks for the
 * block after the chapters already held until expectedCount reaches totalCount, and the complete
 * list is then written to the cache. With a BookDownloader the catalogue is built once from its
 * chapter list and posted on handler, while release blocks new requests, drops the callback and
 * removes queued handler messages.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.ChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一本书的章节目录。在线时分块（每次最多1000章）向服务器请求并缓存完整目录，
 * 离线时从本地书籍文件取目录。结果通过ChapterListCallback返回。
 */
public class ChapterLoader implements ChapterListController {

    private static final String TAG = "ChapterLoader";

    /** 每次请求的最大章节数 */
    static final int BLOCK_SIZE = 1000;

    /** 首次加载 */
    static final int WHAT_FIRST = 0;

    /** 最新章节 */
    static final int WHAT_LATEST = 5;

    /** 更多章节 */
    static final int WHAT_MORE = 7;

    private final Context context;

    private final String contentId;

    private final BookDownloader downloader;

    private ChapterListCallback callback;

    /**
     * Given to each presenter as its reply target and also used to post the offline delivery, so
     * clearing its messages cancels both.
     */
    final Handler handler = new ChapterLoadHandler(this);

    private ChapterListPresenter presenter;

    /** 缓存目录用的键 */
    final String cacheKey;

    /** 已完整取得的目录 */
    ChapterListRsp chapterList;

    /** 正在拼接的目录 */
    ChapterListRsp pendingList;

    /** 已取得的章节数 */
    int expectedCount;

    /** 服务器报告的章节总数 */
    int totalCount;

    /** 已交给回调的章节数 */
    int offset;

    /** 第一块的起始章节 */
    int startBlock = -1;

    /**
     * True while a request is outstanding and, after a failure, while the error dialog waits for a
     * retry decision.
     */
    boolean loading;

    /**
     * Once set, requestRange sends nothing and the posted offline delivery is skipped.
     */
    boolean released;

    private boolean completed;

    /**
     * Set by deliver once every chapter is held or the list came from a file; hasNextPage returns
     * its negation and continueLoading stops on it.
     */
    private boolean delivered;

    private boolean downloadEnabled = true;

    /**
     * Tag passed to the callback with the next result or error.
     */
    private int currentWhat = WHAT_FIRST;

    /**
     * 在线目录
     */
    public ChapterLoader(Context context, String contentId, ChapterListCallback callback) {
        this(context, contentId, null, callback);
    }

    /**
     * 离线目录：downloader不为null时从本地书籍文件取目录
     */
    public ChapterLoader(Context context, String contentId, BookDownloader downloader,
            ChapterListCallback callback) {
        this.context = context;
        this.contentId = contentId;
        this.downloader = downloader;
        this.callback = callback;
        this.cacheKey = contentId;
        // Loading starts in the constructor, and a cached list is delivered synchronously here, so
        // the callback can run before the caller has stored this loader.
        start();
    }

    private void start() {
        if (downloader != null) {
            loadFromFile();
            return;
        }
        ChapterListRsp cached = ChapterListCache.getInstance().loadChapterList(cacheKey);
        if (cached != null) {
            chapterList = cached;
            // A cached list is taken as complete: its counts come from the list itself, and
            // deliver marks it delivered when its chapters reach its stated total.
            expectedCount = countChapters(cached);
            totalCount = cached.getChapterCount();
            completed = true;
            deliver(WHAT_FIRST);
        } else {
            loadBlock(startBlock);
        }
    }

    private void loadFromFile() {
        List articles = downloader.getChapterList();
        ChapterListRsp rsp = new ChapterListRsp();
        ChapterListRsp_VolumnInfo volume = new ChapterListRsp_VolumnInfo();
        // All local chapters go into one volume with no name set and are marked downloaded.
        for (int i = 0; i < articles.size(); i++) {
            NewsArticle article = (NewsArticle) articles.get(i);
            ChapterListRsp_ChapterInfo info = new ChapterListRsp_ChapterInfo();
            info.setChapterId(article.chapterId);
            info.setChapterTitle(article.chapterName);
            info.setDownloaded();
            volume.addChapter(info);
        }
        rsp.addVolume(volume);
        // The total and the held count are both the file's chapter count, so deliver marks the
        // list delivered and continueLoading never requests more.
        rsp.setChapterCount(articles.size());
        chapterList = rsp;
        expectedCount = articles.size();
        totalCount = articles.size();
        completed = true;
        // Posted rather than called, so the callback never runs inside the constructor; released
        // is checked because release may come first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    deliver(WHAT_FIRST);
                }
            }
        });
    }

    /**
     * 从start开始请求一块目录，-1表示从头
     */
    final void loadBlock(int start) {
        requestRange(this, start, BLOCK_SIZE);
    }

    final void requestPages(int start, int count) {
        requestRange(this, start, count);
    }

    static void requestRange(ChapterLoader loader, int start, int count) {
        if (loader.released) {
            return;
        }
        loader.loading = true;
        // A new presenter per request; keeping a reference to it lets cancelPending cancel the
        // outstanding one.
        loader.presenter = new ChapterListPresenter(loader.handler, loader.cacheKey);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", loader.contentId);
        // Only a positive start is sent, so -1 or 0 leaves it out and the request begins at the
        // first chapter.
        if (start > 0) {
            bundle.putInt("start", start);
        }
        bundle.putInt("count", count);
        loader.presenter.sendRequest(bundle);
    }

    /**
     * ChapterLoadHandler收到的请求结果
     */
    static void handleResult(ChapterLoader loader, String code, Object data) {
        loader.presenter = null;
        // Any code other than "0", or a payload that is not a ChapterListRsp, counts as a failure.
        if (!"0".equals(code) || !(data instanceof ChapterListRsp)) {
            if (!loader.loading) {
                // 重试已放弃：ChapterRetryCallback / ChapterPageRetryCallback 发来的失败消息
                loader.notifyError(code);
                return;
            }
            Logger.info(TAG, "getChapterList failed, code = " + code);
            // With a context, the error dialog handles the retry and loading stays true meanwhile;
            // which retry callback it gets depends on whether any list has been received yet.
            if (loader.context != null) {
                ErrorDialog dialog = new ErrorDialog(loader.context);
                if (loader.chapterList == null) {
                    dialog.handleError(code, new ChapterRetryCallback(loader));
                } else {
                    dialog.handleError(code, new ChapterPageRetryCallback(loader));
                }
            } else {
                loader.loading = false;
                loader.notifyError(code);
            }
            return;
        }
        ChapterListRsp rsp = (ChapterListRsp) data;
        // The first reply after a start or refresh becomes the base list and sets totalCount;
        // later blocks only append their volumes and may replace the latest chapter.
        if (loader.pendingList == null) {
            loader.pendingList = rsp;
            loader.totalCount = rsp.getChapterCount();
        } else {
            ArrayList volumes = rsp.getVolumes();
            if (volumes != null) {
                for (int i = 0; i < volumes.size(); i++) {
                    loader.pendingList.addVolume((ChapterListRsp_VolumnInfo) volumes.get(i));
                }
            }
            if (rsp.getLatestChapter() != null) {
                loader.pendingList.setLatestChapter(rsp.getLatestChapter());
            }
        }
        // Example: with totalCount 2500 and two blocks of 1000 held, expectedCount is 2000 and the
        // list is not complete; a third block of 500 brings it to 2500 and starts the cache write.
        // An empty block is also treated as the end.
        int fetched = countChapters(rsp);
        loader.expectedCount = countChapters(loader.pendingList);
        loader.chapterList = loader.pendingList;
        loader.loading = false;
        loader.completed = true;
        if (fetched == 0 || loader.expectedCount >= loader.totalCount) {
            // 目录完整，写入缓存
            new ChapterFetchThread(loader).start();
        }
        // Delivered with the tag of the request that led here: WHAT_FIRST for the first and
        // background blocks, WHAT_MORE for user-triggered ones.
        loader.deliver(loader.currentWhat);
    }

    /**
     * ChapterUpdateHandler收到的最新章节结果
     */
    static void handleUpdateResult(ChapterLoader loader, String code, Object data) {
        // Only the latest chapter of the held list is replaced; without a held list, even a good
        // reply is reported as an error.
        if ("0".equals(code) && data instanceof ChapterListRsp && loader.chapterList != null) {
            ChapterListRsp rsp = (ChapterListRsp) data;
            loader.chapterList.setLatestChapter(rsp.getLatestChapter());
            loader.deliver(WHAT_LATEST);
        } else {
            loader.notifyError(code);
        }
    }

    private void deliver(int what) {
        // offset and delivered are recomputed from the counts on every delivery; for example, 1000
        // of 2500 leaves delivered false, so hasNextPage stays true.
        offset = expectedCount;
        delivered = expectedCount >= totalCount || downloader != null;
        if (callback != null) {
            callback.onResult(chapterList, what);
        }
    }

    private void notifyError(String code) {
        if (callback != null) {
            callback.onError(code, currentWhat);
        }
    }

    /**
     * Sums the chapters over all volumes; a null list, null volumes or a null chapter list count
     * as zero.
     */
    static int countChapters(ChapterListRsp list) {
        if (list == null || list.getVolumes() == null) {
            return 0;
        }
        int count = 0;
        ArrayList volumes = list.getVolumes();
        for (int i = 0; i < volumes.size(); i++) {
            ArrayList chapters = ((ChapterListRsp_VolumnInfo) volumes.get(i)).getChapters();
            if (chapters != null) {
                count += chapters.size();
            }
        }
        return count;
    }

    static void cancelPending(ChapterLoader loader) {
        if (loader.presenter != null) {
            loader.presenter.cancel();
            loader.presenter = null;
        }
        loader.loading = false;
    }

    static void clearChapterCache(ChapterLoader loader) {
        ChapterListCache.getInstance().removeChapterList(loader.cacheKey);
    }

    static void resetPages(ChapterLoader loader) {
        // Makes the held list the base again, so further replies append to it.
        loader.expectedCount = countChapters(loader.chapterList);
        loader.pendingList = loader.chapterList;
    }

    static void clearPendingState(ChapterLoader loader) {
        cancelPending(loader);
    }

    /**
     * 请求剩余的章节
     *
     * @param showLoading 是否为用户操作（加载更多）
     */
    public final void continueLoading(boolean showLoading) {
        // Ignored while a request runs, after everything is held, and for file-based lists.
        if (loading || delivered || downloader != null) {
            return;
        }
        currentWhat = showLoading ? WHAT_MORE : WHAT_FIRST;
        int remaining = totalCount - expectedCount;
        // Starts right after the held chapters and asks for at most BLOCK_SIZE; for example, 2000
        // of 2500 held asks for start 2001 and count 500.
        requestPages(expectedCount + 1, remaining >= BLOCK_SIZE ? BLOCK_SIZE : remaining);
    }

    public final String getContentId() {
        return contentId;
    }

    public final ChapterListRsp getResponse() {
        return chapterList;
    }

    public final boolean isCompleted() {
        return completed;
    }

    public final boolean isDelivered() {
        return delivered;
    }

    public final boolean isRunning() {
        return loading;
    }

    public final void cancel() {
        release();
    }

    @Override
    public ChapterListRsp getChapterList() {
        return chapterList;
    }

    @Override
    public ChapterListRsp getLatestChapterList() {
        // Only for an online list that is already held and not loading. It sends a one-chapter
        // request with its own handler and returns the current list at once; the answer arrives
        // later through handleUpdateResult as WHAT_LATEST.
        if (chapterList != null && !loading && downloader == null) {
            currentWhat = WHAT_LATEST;
            ChapterListPresenter latest = new ChapterListPresenter(new ChapterUpdateHandler(this), cacheKey);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putInt("count", 1);
            latest.sendRequest(bundle);
        }
        return chapterList;
    }

    @Override
    public boolean hasPreviousPage() {
        return false;
    }

    @Override
    public boolean hasNextPage() {
        return !delivered;
    }

    @Override
    public void loadNextPage() {
        continueLoading(true);
    }

    @Override
    public void refresh() {
        // Cancels first and clears queued messages, so a reply from the old request cannot be
        // merged into the fresh list; the cache entry is removed so the refetched list replaces
        // it.
        cancelPending(this);
        handler.removeCallbacksAndMessages(null);
        clearChapterCache(this);
        chapterList = null;
        pendingList = null;
        expectedCount = 0;
        completed = false;
        delivered = false;
        currentWhat = WHAT_FIRST;
        // Goes straight to the network rather than reading the cache.
        loadBlock(startBlock);
    }

    @Override
    public void release() {
        // Set before cancelling, so no request can start again afterwards.
        released = true;
        cancelPending(this);
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isAvailable() {
        return !released;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setDownloadEnabled(boolean enabled) {
        this.downloadEnabled = enabled;
    }
}
