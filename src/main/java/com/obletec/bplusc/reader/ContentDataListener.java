/*
 * Callback taking a request's result code, the request, and its bytes, or null on a busy result.
 */
package com.obletec.bplusc.reader;

public interface ContentDataListener {
   void onContentReceived(int resultCode, ContentRequest request, byte[] data);
}
