/*
 * Turns the reply to the getBookmark action into a Handler message with what 123 and the numeric
 * result code in arg1. On result code 0 it parses the response file with BookmarkXmlParser and
 * stores the parsed bookmark info under "user" in the message data. In every case the response
 * data goes into obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.BookmarkXmlParser;

public final class BookmarkPresenter extends AbsPresenter
{
  /**
   * Kept from the constructor but never read by handle; the parser takes its context from
   * HttpUtils instead.
   */
  private Context context;

  public BookmarkPresenter(Context context, Handler handler)
  {
    super(handler);
    this.context = context;
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    // An inactive presenter drops its handler, so the guard below returns and no message is sent.
    if (!active)
      this.handler = null;
    // The loop body always returns, so this acts as a single check that stops when there is no
    // handler or no result code.
    while ((this.handler == null) || (resultCode == null))
      return;
    Message message = Message.obtain();
    message.what = 123;
    // Integer.valueOf throws NumberFormatException on a non-numeric code, and that exception
    // leaves handle before any message is sent.
    message.arg1 = Integer.valueOf(resultCode).intValue();
    if (message.arg1 == 0)
    {
      String path = getResponseFilePath();
      BookmarkXmlParser bookmarkParser = new BookmarkXmlParser(path, HttpUtils.getContext(), this.handler);
      message.getData().putSerializable("user", bookmarkParser.getBookmarkInfo());
      bookmarkParser.clear();
    }
    message.obj = getResponseData();
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getBookmark";
  }
}
