/*
 * Keeps a list of sentences and an index into it. reset clears both together, and release does
 * nothing beyond reset, so the helper can still be used after release.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-aloud state of the paper reader: the sentences of the page being read and the sentence
 * reached. reset empties it when another page shows; release drops it with the reader.
 */
final class TtsHelper {
    private final List<String> sentences = new ArrayList<String>();
    private int position;

    TtsHelper() {
    }

    final void reset() {
        sentences.clear();
        position = 0;
    }

    final void release() {
        reset();
    }
}
