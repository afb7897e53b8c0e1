package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told by HeaderPanel when the user pulls a list or page down far enough and lets go.
 */
public interface PullRefreshListener {

    /**
     * Starts the refresh; the listener calls HeaderPanel.onRefreshComplete when it is done.
     */
    void pullRefreshStart();
}
