/*
 * Int constants for which part of the reader takes touches; the class only holds them and cannot
 * be instantiated.
 */
package com.obletec.bplusc.reader.pdf;

/**
 * Screen modes of the PDF reader. PAGE: the page view takes touches; GALLERY: the gallery scrolls
 * and the page ignores touches; LOCKED: the chapter container is locked and nothing scrolls.
 */
final class ScreenMode {
    static final int PAGE = 0;
    static final int GALLERY = 1;
    static final int LOCKED = 2;

    private ScreenMode() {
    }
}
