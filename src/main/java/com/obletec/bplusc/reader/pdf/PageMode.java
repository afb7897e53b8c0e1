/*
 * Int constants, not an enum, for the page display mode; the private constructor keeps the holder
 * from being instantiated.
 */
package com.obletec.bplusc.reader.pdf;

/**
 * Page display modes of the PDF reader: normal, full screen (bars hidden) and crop (a highlight box
 * chooses the part of the page that fills the screen).
 */
final class PageMode {
    static final int NORMAL = 0;
    static final int FULLSCREEN = 1;
    static final int CROP = 2;

    private PageMode() {
    }
}
