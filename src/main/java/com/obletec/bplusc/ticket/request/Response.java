/*
 * Holds one server reply: status codes, headers, result text and body bytes.
 */
package com.obletec.bplusc.ticket.request;

public final class Response
{
  public int status;
  public int signCode;
  public int httpStatus = 0;
  public String[] responseHeaders;
  public String resultText;
  public byte[] data;
}
