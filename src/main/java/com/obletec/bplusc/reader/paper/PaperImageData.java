package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * A picture group of a paper: its title and its pictures (ImageItem).
 */
public final class PaperImageData {
    private final String title;
    public ArrayList images = new ArrayList();

    public PaperImageData(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
}
