/*
 * Wraps one Vmag renderer at a time and links it to its MagazineReader. startReading chooses
 * between a local file and a part content request. openFile builds a new renderer and gives it the
 * stored full screen state, the text style and the target page. It then marks the reader's content
 * ready and hides the loading cover. The static current field lets resume reach the live view,
 * release tears everything down, and touches are watched, never taken, to detect centre taps.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;
import com.vivame.mag.Vmag;

import java.io.File;

/**
 * Holds the Vmag renderer of the magazine reader. A magazine is opened from a local file, or from
 * the path that the online part content reply gives. A tap in the middle third of the page toggles
 * the reader's full screen; message 0 on the handler opens the current magazine again (after a
 * login or a purchase).
 */
public class MagazinePageView extends FrameLayout {
    /**
     * The most recently built view; release clears it only while it still points to this one.
     */
    private static MagazinePageView current;
    final MagazineReader reader;
    public Vmag vmag;
    /**
     * Address of a file that a magazine page asked to fetch while a plugin download was offered;
     * null when there is none.
     */
    public String downloadUrl;
    /**
     * The last opened file, kept so that message 0 can reopen it; null before the first open and
     * after release.
     */
    private String filePath;
    /**
     * Passed on to openFile; -1 until startReading or openFile sets it.
     */
    private int chapterNum = -1;
    /**
     * Starts true, so the first renderer opens in full screen unless setFullScreen ran before it.
     */
    private boolean fullScreen = true;
    private float downX;
    private float downY;
    /**
     * Built with no Looper argument, so messages run on the thread that created this view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && filePath != null) {
                openFile(filePath, chapterNum);
            }
        }
    };

    public MagazinePageView(MagazineReader reader) {
        super(reader);
        this.reader = reader;
        current = this;
    }

    /**
     * Opens a downloaded magazine at once. For online reading the part content is asked for, and
     * the file arrives later through openFile or openContent.
     */
    public final void startReading(String dataPath, boolean onlineRead, int chapterNum) {
        this.chapterNum = chapterNum;
        // An existing local file wins even when online reading is asked for.
        if (dataPath != null && new File(dataPath).exists()) {
            openFile(dataPath, chapterNum);
        } else if (onlineRead) {
            reader.sendPartContentRequest();
        } else {
            Logger.info(reader.TAG, "startReading(): no magazine file at " + dataPath);
        }
    }

    public final void openContent(String path) {
        openFile(path, chapterNum);
    }

    /**
     * Shows the magazine file in a new renderer, replacing the one shown before.
     */
    public final void openFile(String path, int chapterNum) {
        if (path == null) {
            return;
        }
        this.filePath = path;
        this.chapterNum = chapterNum;
        // Cleaning and removing the old renderer first keeps a single renderer as the only child.
        if (vmag != null) {
            vmag.cleanData();
            removeView(vmag);
        }
        vmag = new Vmag(getContext(), path) {
            // The renderer's callbacks: a page opened from the catalog lets back return there,
            // and a full screen change asked of the renderer (menu, back) reaches the reader.
            @Override
            public void gotoPage(int page) {
                // isCatalog is read before the jump, while the old page is still current.
                reader.catalogShown = isCatalog();
                super.gotoPage(page);
            }

            @Override
            public void changeFullScreen(boolean fullScreen) {
                super.changeFullScreen(fullScreen);
                // Only a real change reaches the reader, so a state the reader already holds is
                // not sent back to it.
                if (fullScreen != reader.fullScreen) {
                    reader.setFullScreen(fullScreen);
                }
            }
        };
        // The new renderer gets the stored full screen state before it is added and shown.
        vmag.changeFullScreen(fullScreen);
        addView(vmag, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        reader.applyTextStyle();
        applyTargetPage();
        reader.contentReady = true;
        // the magazine shows: the loading cover over it goes
        reader.toolsBar.animLayout.setHidden(true);
        reader.scheduleUiUpdate();
    }

    /**
     * Goes to the reader's target page: the page a magazine was left on when it opens, or the page
     * the progress bar was moved to.
     */
    public final void applyTargetPage() {
        // A target of 0 or less leaves the renderer on the page it opened at.
        if (vmag != null && reader.targetPage > 0) {
            vmag.gotoPage(reader.targetPage);
        }
    }

    public final int getCurrentPage() {
        return vmag != null ? vmag.getCurPageNum() : 0;
    }

    /**
     * The magazine's pages (the catalog not counted), or 0 without a magazine.
     */
    public final int getPageCount() {
        return vmag != null ? vmag.getPageCount() : 0;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (vmag != null) {
            vmag.changeFullScreen(fullScreen);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // The 20dp tap slop in pixels: at density 2.0 it is 40 px, and a finger that moves 40
            // px or more counts as a drag.
            float slop = 20f * getResources().getDisplayMetrics().density;
            // Only a short tap whose down point lies strictly inside the middle third counts; on a
            // 1080 px wide view, x must be between 360 and 720.
            if (vmag != null && Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                    && downX > getWidth() / 3f && downX < getWidth() * 2f / 3f) {
                reader.setVmagCenterTouched(!reader.fullScreen, vmag);
            }
            break;
        default:
            break;
        }
        // Always false, so children, the renderer included, still get every event.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Claiming DOWN makes the rest of the gesture come here when no child took it.
            return true;
        }
        // Later events pass through the tap check as well, so a tap that no child took still
        // toggles full screen.
        return onInterceptTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Fetches the file a page asked for: the address goes to the app that opens it, and the
     * request is cleared.
     */
    public final void download(String url) {
        // The request is cleared before the viewer starts, even if starting it throws.
        downloadUrl = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a Context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public final void stopReading() {
        // Drops any pending reopen message, so it cannot rebuild the renderer after stopping.
        handler.removeCallbacksAndMessages(null);
        if (vmag != null) {
            vmag.cleanData();
        }
    }

    public final void release() {
        stopReading();
        removeAllViews();
        // With vmag and filePath null, message 0 and applyTargetPage do nothing afterwards.
        vmag = null;
        filePath = null;
        if (current == this) {
            current = null;
        }
    }

    /**
     * Puts the live page view's full screen state back on its renderer when the reader resumes.
     */
    public static void resume() {
        MagazinePageView view = current;
        if (view != null && view.vmag != null) {
            view.vmag.changeFullScreen(view.fullScreen);
            view.vmag.setVisibility(View.VISIBLE);
        }
    }
}
