/*
 * Sends the getClientWelcomeInfo3 reply as a message with what 22, the numeric result code in arg1
 * and the response data in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

public final class ClientWelcomeInfoPresenter extends AbsPresenter
{
  /**
   * It is protected and passes a null handler, so handle sends nothing until a handler is
   * assigned.
   */
  protected ClientWelcomeInfoPresenter()
  {
    super(null);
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
    message.what = 22;
    this.handler.sendMessage(message);
  }

  @Override
  public final String getActionName()
  {
    return "getClientWelcomeInfo3";
  }
}
