/*
 * Hooks that folder operations call to prepare, refresh and finish.
 */
package com.obletec.bplusc.bookshelf.folder;

public interface FolderActionCallback {
    void onFinish();

    void onPrepare();

    void onRefresh();
}
