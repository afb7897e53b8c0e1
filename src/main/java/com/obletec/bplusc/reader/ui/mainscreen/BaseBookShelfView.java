package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;

import com.obletec.bplusc.web.AbstractInnerContentView;

/**
 * Base of the content pages that a SuperAbstractActivity shows (bookshelf, store page, notes,
 * recently read). It adds the hosting activity to the loading, logion and cancel hints of
 * AbstractInnerContentView.
 */
public abstract class BaseBookShelfView extends AbstractInnerContentView {

    /**
     * The activity that shows this page.
     */
    public SuperAbstractActivity mParent;

    public BaseBookShelfView(Context context, SuperAbstractActivity parent) {
        super(context);
        mParent = parent;
    }

    /**
     * These pages handle their results themselves.
     */
    @Override
    public boolean handleResult(int statusCode) {
        return false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The hints are open to the page's helper classes, which live in other packages.
     */
    @Override
    public void showLoadingHint() {
        super.showLoadingHint();
    }

    @Override
    public void showLoadingHint(LoadingHintListener listener) {
        super.showLoadingHint(listener);
    }

    @Override
    public void hideLoadingHint() {
        super.hideLoadingHint();
    }

    @Override
    public void showCancelView() {
        super.showCancelView();
    }

    @Override
    public void hideCancelView() {
        super.hideCancelView();
    }

    /**
     * Hides every hint before the page is dropped.
     */
    public void clear() {
        hideLoadingHint();
        hideLogionLoadingHintView();
        hideCancelView();
    }
}
