/*
 * Reports the feedbackReccommend reply with a message that carries only the numeric result code in
 * arg1; neither what nor obj is set.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

public final class FeedbackRecommendPresenter extends AbsPresenter
{
  /**
   * Starts with a null handler, so handle sends nothing until one is assigned.
   */
  public FeedbackRecommendPresenter()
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
    message.arg1 = Integer.valueOf(resultCode).intValue();
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "feedbackReccommend";
  }
}
