/*
 * A ContentSource over a text range whose length is end minus start, so start 10 and end 25 gives
 * 15.
 */
package com.obletec.bplusc.reader.page;

import com.neusoft.reader.core.ContentSource;

public final class TextPage extends ContentSource {
    public TextPage(String text, int start, int end) {
        super(text, start, end);
    }

    public int getLength() {
        return getEnd() - getStart();
    }
}
