/*
 * Empty interface used as the type of the observer the display listeners read from DisplayView.
 */
package com.obletec.bplusc.reader;

public interface ReaderObserver {
}
