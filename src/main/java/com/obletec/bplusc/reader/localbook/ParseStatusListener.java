/*
 * Receives the status codes ParseMessageHandler passes on, or -1 for unrecognized messages.
 */
package com.obletec.bplusc.reader.localbook;

public interface ParseStatusListener {
	void onStatusChanged(int status);
}
