package com.obletec.bplusc.reader;

/**
 * Receives reader tool events: onToolClick for plain taps, and onToolAction for the TTS play
 * button after its network check.
 */
public interface OnToolClickListener {
	void onToolClick(ReaderAction action);

	void onToolAction(ReaderAction action);
}
