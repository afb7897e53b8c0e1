/*
 * Forwards each seek index unchanged to the selectionCallback of the ContentDisplayView given at
 * construction.
 */
package com.obletec.bplusc.reader.book;

final class ContentCallbackBridge implements OnSeekListener {

    /**
     * <code>view</code>.
     */
    final ContentDisplayView view;

    /**
     * Constructor.
     * @param view
     *          ContentDisplayView
     */
    ContentCallbackBridge(final ContentDisplayView view) {
        this.view = view;
    }

    /**
     * Callback.
     * @param index index
     */
    @Override
    public final void onSeek(final int index) {
        view.selectionCallback.notifyIndexChanged(index);
    }
}
