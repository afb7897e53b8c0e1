/*
 * Sends getContentNotes replies as a message with what 91, the response data in obj and the
 * numeric result code in arg1. An inactive presenter clears its handler and sends nothing.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ContentNotesPresenter extends AbsPresenter
{
  public ContentNotesPresenter(Handler handler)
  {
    super(handler);
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    if (!active)
      this.handler = null;
    while ((this.handler == null) || (resultCode == null))
      return;
    Message message = Message.obtain();
    message.obj = getResponseData();
    message.what = 91;
    // The code is parsed last, so a non-numeric code throws after obj has been filled, and no
    // message is sent.
    message.arg1 = Integer.valueOf(resultCode).intValue();
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getContentNotes";
  }
}
