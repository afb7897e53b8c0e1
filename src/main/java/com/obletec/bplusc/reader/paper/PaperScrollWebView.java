/*
 * A web view for paper pages that turns touch gestures and page script actions into calls on a
 * PaperPageCallback. Each touch goes to a GestureDetector backed by PaperGestureListener, then to
 * normal dispatch. Script actions next and prev arrive in onCallBack as a parameter map, become a
 * PaperPageInfo and go to onNextPage or onPrevPage. News content goes through
 * getNewsContentCallback and is posted to a handler. For page actions, the constructor's context
 * must be an MnPaperReader.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView;

import java.util.HashMap;

public class PaperScrollWebView extends JSWebView {
    /**
     * Kept so that page actions can cast it to MnPaperReader and call appendFontParams.
     */
    private Context context;
    /**
     * Package visible because PaperGestureListener and NewsContentRunnable read it directly.
     */
    PaperPageCallback callback;
    private PaperWebViewClient pageClient;
    private GestureDetector gestureDetector;
    /**
     * 滑动的距离临界值  以屏幕宽*scrollRatio为滑动临界距离
     */
    int swipeDistance;
    
    /**
     * 滑动的比例
     */
    public static float scrollRatio = 0.020833F;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, so posted
     * content is delivered on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Milliseconds of the last gesture page turn. It starts at 0, so the first qualifying gesture
     * is always accepted.
     */
    long lastTurnTime;
    
    private PaperPageInfo pageInfo;
    private final String logTag = "MnPaperScrollWebView";
    public float pageTurnRatio = 1.f / 8;
    
    public PaperScrollWebView(Context context, PaperPageCallback cb) {
        super(context);
        this.context = context;
        callback = cb;
        WebSettings sets = getSettings();
        sets.setDefaultTextEncodingName("UTF-8");

        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setWebChromeClient(new PaperChromeClient(this));

        pageClient = new PaperWebViewClient(context);
        setWebViewClient(pageClient);
        
        // Screen width times scrollRatio, truncated to an int. For example, 720 px gives 720 *
        // 0.020833 = 14.99976, which becomes 14.
        swipeDistance = (int) (PaperUtils.getDisplayMetrics(context).widthPixels * scrollRatio);
        gestureDetector = new GestureDetector(this.context, new PaperGestureListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no callback or no reader instance, the event is consumed without reaching the
        // gesture detector or the web view, so the page neither scrolls nor turns.
        if (callback == null || MnPaperReader.getInstance() == null) {
            return true;
        }

        // The detector sees every event first. Its result is ignored, so normal dispatch always
        // follows.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    @Override
    public void onCallBack(Actions func, HashMap params) {
        // The base class handles the action before the page-turn handling below.
        super.onCallBack(func, params);
        try {
            switch (func) {
            case next:
                // The URL parameter goes through appendFontParams. Each optional parameter that is
                // missing or an empty string becomes null in the page info.
                String url = ((MnPaperReader) context)
                        .appendFontParams((String) params.get("URL"));
                String shareUrl = null;
                if (params.get("shareUrl") != null && ((String) params.get("shareUrl")).length() > 0) {
                    shareUrl = (String) params.get("shareUrl");
                }
                String picUrl = null;
                if (params.get("picUrl") != null && ((String) params.get("picUrl")).length() > 0) {
                    picUrl = (String) params.get("picUrl");
                }
                String sr = null;
                if (params.get("sr") != null && ((String) params.get("sr")).length() > 0) {
                    sr = (String) params.get("sr");
                }
                String ids = null;
                if (params.get("ids") != null && ((String) params.get("ids")).length() > 0) {
                    ids = (String) params.get("ids");
                }
                PaperPageInfo info = new PaperPageInfo(url, shareUrl, picUrl, sr ,ids);
                // getUrl() gives the page being left, and url is the page to go to.
                callback.onNextPage(getUrl(), url, info);
                Logger.info(logTag, "next.=" + info);
                break;
            case prev:
                url = ((MnPaperReader) context)
                        .appendFontParams((String) params.get("URL"));
                shareUrl = null;
                if (params.get("shareUrl") != null && ((String) params.get("shareUrl")).length() > 0) {
                    shareUrl = (String) params.get("shareUrl");
                }
                picUrl = null;
                if (params.get("picUrl") != null && ((String) params.get("picUrl")).length() > 0) {
                    picUrl = (String) params.get("picUrl");
                }
                sr = null;
                if (params.get("sr") != null && ((String) params.get("sr")).length() > 0) {
                    sr = (String) params.get("sr");
                }
                ids = null;
                if (params.get("ids") != null && ((String) params.get("ids")).length() > 0) {
                    ids = (String) params.get("ids");
                }
                info = new PaperPageInfo(url, shareUrl, picUrl, sr, ids);
                callback.onPrevPage(getUrl(), url, info);
                Logger.info(logTag, "prev.=" + info);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PaperPageInfo getPageInfo() {
        return pageInfo;
    }

    public final void setPageInfo(PaperPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void getNewsContentCallback(String content) {
        super.getNewsContentCallback(content);
        // Posting moves delivery off whatever thread the base class calls this on and onto the
        // handler's thread.
        mainHandler.post(new NewsContentRunnable(this, content));
    }
}
