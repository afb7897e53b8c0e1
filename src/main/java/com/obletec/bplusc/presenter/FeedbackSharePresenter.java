/*
 * Reports the feedbackShare reply with a message that carries only the numeric result code in
 * arg1, leaving what and obj unset. An inactive presenter clears its handler and sends nothing.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class FeedbackSharePresenter extends AbsPresenter
{
  public FeedbackSharePresenter(Handler handler)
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
    message.arg1 = Integer.valueOf(resultCode).intValue();
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "feedbackShare";
  }
}
