/*
 * Mutable holder of a text, its start and end index and a count.
 */
package com.obletec.bplusc.reader;

public final class ReaderPositionInfo {
    public int startIndex;
    public int endIndex;
    public String text;

    public int count;
}
