/*
 * Turns integer parse-status codes into UI updates on the held reader: hiding the loading view,
 * showing or dismissing the wait dialog, giving chapters to the chapter list and reloading the
 * page. Codes 1 and 4 reload the page, 3 marks the book as partially parsed and 4 clears that
 * mark. Code -1 closes the reader, 0 and 5 may show the wait dialog, and any other code does
 * nothing.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * Handles parse status messages for the local book reader.
 */

final class LocalBookMessageHandler implements ParseStatusListener {

    final LocalBookReader reader;

    LocalBookMessageHandler(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onStatusChanged(int what) {
        // Messages that arrive after the reader is destroyed, or while no parser exists, are
        // dropped.
        if (reader.destroyed || reader.chapterParser == null) {
            return;
        }

        Logger.debug("LocalBookReader", "recevied msg: " + what);
        switch (what) {
            case 1:
                // Chapters reach the list only once the catalog is ready, but the page is reloaded
                // in either case.
                if (reader.chapterParser.catalogReady) {
                    reader.dismissWaitDialog();
                    if (reader.chapterList != null) {
                        reader.chapterList.setChapters(reader.chapterParser.chapters);
                    }
                }
                if (reader.loadingView != null) {
                    reader.loadingView.setVisibility(View.GONE);
                    reader.loadingView.stopLoading();
                }
                reader.reloadPage();
                break;
            case -1:
                if (reader.loadingView != null) {
                    reader.loadingView.setVisibility(View.GONE);
                    reader.loadingView.stopLoading();
                }
                reader.dismissWaitDialog();
                // A -1 status ends the reader after the loading view and wait dialog are cleared.
                reader.finish();
                break;
            case 3:
                reader.dismissWaitDialog();
                reader.isPartialParsed = true;
                break;
            case 4:
                if (reader.loadingView != null) {
                    reader.loadingView.setVisibility(View.GONE);
                    reader.loadingView.stopLoading();
                }
                reader.isPartialParsed = false;
                if (reader.chapterList != null) {
                    reader.chapterList.setChapters(reader.chapterParser.chapters);
                }
                reader.reloadPage();
                reader.refreshProgress();
                break;
            case 0:
            case 5:
                // The wait dialog is shown only when a loading view exists and is not already
                // loading; with a null loading view nothing is shown.
                if (reader.loadingView != null && !reader.loadingView.isLoading()) {
                    reader.showWaitDialog();
                }
                break;
        }
    }
}
