/*
 * Sends getFascicleList replies as a message with what 23 and the numeric result code in arg1. The
 * response data is put under "doc" in the bundle passed to handle, and that bundle becomes the
 * message data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class FascicleListPresenter extends AbsPresenter
{
  protected final String tag = "GetFascicleListPresenter";

  public FascicleListPresenter(Handler handler)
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
    // Requires a non-null bundle, because the passed-in bundle is written to directly.
    bundle.putSerializable("doc", getResponseData());
    message.setData(bundle);
    message.arg1 = Integer.valueOf(resultCode).intValue();
    message.what = 23;
    this.handler.sendMessage(message);
  }

  @Override
  public final String getActionName()
  {
    return "getFascicleList";
  }
}
