/*
 * Sends the getContentInfo reply as a message with what 76, the numeric result code in arg1 and
 * the response data in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ContentInfoPresenter extends AbsPresenter
{
  /**
   * While true, an inactive presenter keeps its handler and still delivers the reply.
   */
  public boolean refreshing = false;

  public ContentInfoPresenter(Handler handler)
  {
    super(handler);
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    if ((!active) && (!this.refreshing))
      this.handler = null;
    while ((this.handler == null) || (resultCode == null))
      return;
    Message message = Message.obtain();
    message.arg1 = Integer.parseInt(resultCode);
    message.obj = getResponseData();
    message.what = 76;
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getContentInfo";
  }
}
