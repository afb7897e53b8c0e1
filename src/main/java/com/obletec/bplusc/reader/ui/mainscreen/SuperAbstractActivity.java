package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.app.CMActivity;

import java.util.HashMap;

/**
 * Base of the activities that show one content page (a BaseBookShelfView) inside a container of
 * their own layout. The pages are kept in viewMap under the parameter map they were made for, so
 * showing the same parameters again reuses the page.
 */
public class SuperAbstractActivity extends CMActivity {

    /**
     * Content pages by the parameter map they were made for.
     */
    protected HashMap<HashMap, BaseBookShelfView> viewMap = new HashMap<HashMap, BaseBookShelfView>();

    /**
     * The page shown now, or null.
     */
    protected BaseBookShelfView currentContent;

    /**
     * The container that showContent puts the page into; null where the activity has none.
     */
    protected ViewGroup getContentContainer() {
        return null;
    }

    /**
     * Makes the page for the parameters and puts it into viewMap under them.
     */
    protected void initContent(HashMap params) {
    }

    /**
     * Shows the page for the parameters in the content container, making it first when viewMap
     * has none for them.
     */
    protected void showContent(HashMap params) {
        BaseBookShelfView content = viewMap.get(params);
        if (content == null) {
            initContent(params);
            content = viewMap.get(params);
        }
        ViewGroup container = getContentContainer();
        if (content == null || container == null) {
            return;
        }
        if (content.getParent() != container) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.removeAllViews();
            container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.setVisibility(View.VISIBLE);
        currentContent = content;
        content.updatePageVariables(params);
    }

    /**
     * The page shown is resumed with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentContent != null) {
            currentContent.onResume();
        }
    }

    /**
     * The page shown sees every key event first (its menu key opens its menu).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (currentContent != null && currentContent.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Drops the pages; each activity destroys its own page before or after.
     */
    public void clear() {
        viewMap.clear();
        currentContent = null;
    }
}
