/*
 * Lays out two children: the first is the list, sized to 4/5 of the view width, and the last is
 * the reading content, shifted right by that width to reveal the list. open and hideChapterList
 * flip the showing flag and report each step to the listener in order. A static reference to the
 * most recently built container lets refreshState reapply the translation without a handle; it is
 * cleared when that container leaves the window.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ReaderActionCallback;

/**
 * Holds the chapter list under the reading layout. Opening slides the reading layout to the right
 * so that the list shows on the left; closing slides it back. The state listener gets 1 when the
 * list starts to open, 2 when it is open, 3 when it is closed and 4 when reading resumes. While
 * locked the list does not open.
 */
public class ChapterListContainer extends FrameLayout {
    private static ChapterListContainer current;
    public boolean locked;
    private int listWidth;
    private boolean showing;
    private ReaderActionCallback stateListener;

    public ChapterListContainer(Context context, int viewWidth) {
        super(context);
        // Integer math rounds down, e.g. a width of 1080 gives 864 and 1081 gives 864 too.
        listWidth = viewWidth * 4 / 5;
        current = this;
    }

    public final void setStateListener(ReaderActionCallback listener) {
        this.stateListener = listener;
    }

    private View listView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View contentView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    public final boolean isChapterListShowing() {
        return showing;
    }

    public final void open() {
        // Nothing happens until both children are added, since contentView needs at least two.
        if (locked || showing || contentView() == null) {
            return;
        }
        notifyState(1);
        View list = listView();
        if (list != null) {
            list.setVisibility(View.VISIBLE);
            if (list instanceof ChapterListView) {
                ((ChapterListView) list).setListShown(true);
            }
        }
        // Only the content moves; the list stays in place underneath it.
        contentView().setTranslationX(listWidth);
        showing = true;
        notifyState(2);
    }

    public final void hideChapterList() {
        if (!showing) {
            return;
        }
        if (contentView() != null) {
            contentView().setTranslationX(0f);
        }
        View list = listView();
        if (list instanceof ChapterListView) {
            ((ChapterListView) list).setListShown(false);
        }
        showing = false;
        notifyState(3);
        // Closing reports 3 and then 4 back to back, with no step in between.
        notifyState(4);
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onActionEvent(state);
        }
    }

    /**
     * Lays the chapter list out for a new screen width.
     */
    public final void resize(Context context, int viewWidth) {
        listWidth = viewWidth * 4 / 5;
        View list = listView();
        if (list != null) {
            // The layout params are replaced so the list follows the new width, and an open list
            // also shifts the content by that width.
            list.setLayoutParams(new FrameLayout.LayoutParams(listWidth, LayoutParams.FILL_PARENT));
        }
        if (showing && contentView() != null) {
            contentView().setTranslationX(listWidth);
        }
    }

    @Override
    public void addView(View child) {
        // The first child added gets the list width and later children keep their own params, so
        // the list must be added before the content.
        if (getChildCount() == 0) {
            super.addView(child, new FrameLayout.LayoutParams(listWidth, LayoutParams.FILL_PARENT));
        } else {
            super.addView(child);
        }
    }

    /**
     * Puts the live container back in its closed or open place, for example after the activity
     * resumes.
     */
    public static void refreshState() {
        ChapterListContainer container = current;
        if (container != null && container.contentView() != null) {
            container.contentView().setTranslationX(container.showing ? container.listWidth : 0f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (current == this) {
            current = null;
        }
    }
}
