/*
 * Mutable pair of start and end offsets, held in public fields without checks.
 */
package com.neusoft.html;

public class OffsetRange {
    public int start, end;
    
    public OffsetRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
