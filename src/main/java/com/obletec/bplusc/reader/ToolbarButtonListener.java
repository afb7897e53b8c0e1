/*
 * Callback that receives the ReaderAction of a tapped toolbar button.
 */
package com.obletec.bplusc.reader;

public interface ToolbarButtonListener {
	public void onToolbarButtonClick(ReaderAction action);
}
