/*
 * One content slice: a URL, a byte offset and a length. The constructor sets type 0, which
 * ContentDownloadManager fetches over the network.
 */
package com.obletec.bplusc.reader;

public final class ContentRequest {
   public int length;
   public int offset;
   public int status = 0;
   public int type;
   public String url;

   public ContentRequest(String url, int offset, int length) {
      this.url = url;
      this.type = 0;
      this.offset = offset;
      this.length = length;
   }
}
