package com.obletec.bplusc.reader.listeningbook;

/**
 * An action of the listening-book mode that a reader keeps.
 */
public interface ListeningBookAction {
}
