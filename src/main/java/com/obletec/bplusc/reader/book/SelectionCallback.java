package com.obletec.bplusc.reader.book;

/**
 * Receives selection events from the content view: changes of the start index and leaving select
 * mode.
 */
public interface SelectionCallback {
    /**
     * callback for start index.
     * @param startIndex start text position index.
     */
    public void notifyIndexChanged(int startIndex);

    /**
     * callback for exit a select mode. 
     */
    public void clearSelection();
}
