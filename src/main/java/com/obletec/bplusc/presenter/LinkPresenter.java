/*
 * Sends the getLink reply as a message with what 28, the numeric result code in arg1 and the
 * response data in obj. An inactive presenter clears its handler and sends nothing.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class LinkPresenter extends AbsPresenter
{
  protected final String tag = "GetLinkPresenter";

  public LinkPresenter(Handler handler)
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
    message.arg1 = Integer.parseInt(resultCode);
    message.obj = getResponseData();
    message.what = 28;
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getLink";
  }
}
