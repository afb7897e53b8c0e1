/*
 * Handles getClientDownloadEntryRecord replies by sending a message with the numeric result code
 * in arg1 and the response data under "doc" in its data bundle. what is never set.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

public final class ClientDownloadEntryRecordPresenter extends AbsPresenter
{
  public ClientDownloadEntryRecordPresenter(Handler handler)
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
    ResponseData responseData = getResponseData();
    // A null bundle is replaced with a new one so the response can still be attached. A bundle
    // passed in by the caller is written to and handed on as the message data.
    if (bundle == null)
      bundle = new Bundle();
    bundle.putSerializable("doc", responseData);
    message.setData(bundle);
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getClientDownloadEntryRecord";
  }
}
