/*
 * Describes one queued ticket request: the target URL, a copy of the header name and value pairs,
 * and the callback that receives the response.
 */
package com.obletec.bplusc.ticket.request;

import com.obletec.bplusc.network.callback.ResponseCallback;

public final class Request
{
  public int priority;
  
  /**
   * Field initializers run before this body whatever their position in the file, so state 0 and
   * mode 1 set here are the values kept.
   */
  public Request(String url, String[] headers, ResponseCallback listener)
  {
    this.url = url;
    this.listener = listener;
    state = 0;
    mode = 1;
    setHeaders(headers);
  }
  
  private void setHeaders(String[] headers)
  {
    int len = headers.length;
    this.headers = new String[len];
    for (int i = 0; i < len; i++) {
      this.headers[i] = headers[i];
    }
  }
  
  public String url = null;
  public int mode = 0;
  public ResponseCallback listener = null;
  public int state = 0;
  public String[] headers = null;
  public String[] extras = null;
  public int flags = 0;
}
