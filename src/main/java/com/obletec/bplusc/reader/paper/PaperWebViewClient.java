/*
 * WebViewClient for the paper reader. Page start marks the singleton reader LOADING, shows its
 * side panel and arms a one-shot Timer for loadTimeoutMillis. The first resource load or the page
 * finish cancels that timer. Page finish marks the reader LOADED and runs its refresh and
 * content-loading steps in a fixed order. Tracking events go through TrackHelper with the stored
 * context. Every reader step is skipped when MnPaperReader.getInstance() returns null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackHelper;

import java.util.Timer;

/**
 * Drives the reader's loading state and a 45-second timeout for each page load.
 */
public final class PaperWebViewClient extends WebViewClient {
    private Context context;
    /**
     * 超时时间
     */
    private long loadTimeoutMillis = 45000; 
    /**
     * This holds the timer of the most recent page start. A cancelled java.util.Timer cannot
     * schedule again, so each page start creates a new one.
     */
    Timer loadTimer;
    Handler timeoutHandler;
    private final String logTag = "MnPaperScrollWebViewClient";
    
    public PaperWebViewClient(Context c) {
        timeoutHandler = new TimeoutHandler(this);
        context = c;
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.info(logTag, "view.start()..url" + url);
        // The timer is armed only when a reader exists, so without a reader no timeout task runs
        // at all.
        if(MnPaperReader.getInstance() != null) {
            recordEvent("rate_visPapReader" , "");  
            MnPaperReader.getInstance().readState = PaperReadStatus.LOADING;
            MnPaperReader.getInstance().showSidePanel();    
    
            // A new timer starts for each page start. If nothing cancels it within 45 s, the
            // reader exits with a network error.
            loadTimer = new Timer();
            LoadTimeoutTask task = new LoadTimeoutTask(this);
            // TimerTask runs on the timer's own background thread, not the UI thread.
            loadTimer.schedule(task, loadTimeoutMillis);
        }
        
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Any resource load cancels the timeout, not only the page itself, so a page that has begun
     * fetching resources does not time out.
     */
    public final void onLoadResource(WebView view, String url) {
    	// StringUtil.isLoadComplete decides which URLs refresh the popups, the title and the share
    	// data. The timer cancel below runs for every resource load.
    	if(StringUtil.isLoadComplete(url) && MnPaperReader.getInstance() != null)
    	{
            // Only URLs accepted by ConstantHelper.isPageUrl update the title and the share data.
            MnPaperReader.getInstance().dismissPopups();  
            MnPaperReader.getInstance().setTitleText(view.getTitle());
            if (view instanceof PaperScrollWebView)
            {
                // Share data comes from the page info set on the view, not from the loaded URL.
                MnPaperReader.getInstance().setShareBean(
                        ((PaperScrollWebView) view).getPageInfo());
                Logger.info(logTag,
                        "finish=" + MnPaperReader.getInstance().getShareBean());
            }
    	}

        if (loadTimer != null) {
            // Cancelling an already cancelled or null-free timer again does no harm. purge drops
            // the cancelled task from the queue.
            loadTimer.cancel();
            loadTimer.purge();
        }
        Logger.info(logTag, "36..Resource..url=" + url);
        super.onLoadResource(view, url);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        return super.shouldOverrideUrlLoading(view, url);
    }

    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    public final void onPageFinished(WebView view, String url) {
        Logger.info(logTag, "onPageFinished().url=" + url);
        // Tracking events fire even when there is no reader instance. The state updates below need
        // one.
        recordEvent("rate_visPapReaderS" , "");  
        // This ends the timed event "time_paperReader" whenever a page finishes, with or without a
        // reader.
        TrackHelper.getInstance().onKVEventEnd(context, "time_paperReader", "tpr_paperReader");
        if(MnPaperReader.getInstance() != null) {
            // The state is set first. The cover animation is then stopped and popups closed before
            // postRefresh, clearReloadFlag, markContentFromId, the title update and
            // loadNewsContent run in this order on the same reader.
            MnPaperReader.getInstance().readState = PaperReadStatus.LOADED;
            // the page shows: the cover goes
            if (MnPaperReader.getInstance().flipLayout != null) {
                MnPaperReader.getInstance().flipLayout.stop();
            }
            MnPaperReader.getInstance().dismissPopups();
            MnPaperReader.getInstance();
            MnPaperReader.getInstance().postRefresh();
            MnPaperReader.getInstance().clearReloadFlag(); 
            MnPaperReader.getInstance().markContentFromId();
            MnPaperReader.getInstance().setTitleText(view.getTitle());  
            MnPaperReader.getInstance().loadNewsContent();
        }
        // Cancelled here as well, for a load that finishes with no resource load reaching the
        // cancel above.
        if (loadTimer != null) {
            // Cancelling here as well covers a page that finishes with no resource load, so no
            // timer survives a finished page.
            loadTimer.cancel();
            loadTimer.purge();
        }
        super.onPageFinished(view, url);
    }
    
    public final void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
    
    /**
     * 记录统计事件
     *
     * @param key
     * @param label
     */
    private  void recordEvent(String key, String label)
    {
        // Both callers pass an empty label, so only the key tells these events apart.
        TrackHelper.getInstance().onEvent(context, key, label);

    }
}
