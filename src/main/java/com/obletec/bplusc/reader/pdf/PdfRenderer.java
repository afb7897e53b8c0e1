/*
 * Holds two pieces of mutable render state, the open document and the night mode flag, behind
 * plain getters and setters; nothing is checked on set.
 */
package com.obletec.bplusc.reader.pdf;

import com.foxit.service.FoxitDoc;

/**
 * Render state shared by the PDF reader: the open document and whether pages are shown in night
 * mode.
 */
final class PdfRenderer {
    private FoxitDoc document;
    private boolean nightMode;

    final void setDocument(FoxitDoc document) {
        this.document = document;
    }

    final FoxitDoc getDocument() {
        return document;
    }

    final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    final boolean isNightMode() {
        return nightMode;
    }
}
