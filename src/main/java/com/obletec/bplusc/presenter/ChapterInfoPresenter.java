/*
 * Handles getChapterInfo replies by sending a message with what 2 and the numeric code in arg1.
 * Code 2016 parses the response file through ChapterDataFactory into obj and then deletes that
 * file; any other code sends the response data instead. The keepAlive flag lets a reply through
 * after the presenter has turned inactive.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterDataFactory;
import com.obletec.bplusc.util.Logger;

public final class ChapterInfoPresenter extends AbsPresenter
{
  protected final String tag = "GetChapterInfoPresenter";
  /**
   * While true, an inactive presenter keeps its handler and still delivers the reply.
   */
  public boolean keepAlive = false;

  public ChapterInfoPresenter(Handler handler)
  {
    super(handler);
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    if ((!active) && (!this.keepAlive))
    {
      this.handler = null;
      return;
    }
    Logger.debug("presenterdebug", "GetChapterInfoPresenter on response!");
    if ((this.handler == null) || (resultCode == null))
      return;
    Message message = Message.obtain();
    // Integer.parseInt throws on a non-numeric code before any message is sent.
    message.arg1 = Integer.parseInt(resultCode);
    if (message.arg1 == 2016)
    {
      String path = getResponseFilePath();
      message.obj = ChapterDataFactory.parse(path);
      HttpUtils.deleteFile(path);
    }
    else
    {
      message.obj = getResponseData();
    }
    message.what = 2;
    this.handler.sendMessage(message);
  }

  @Override
  public final String getActionName()
  {
    return "getChapterInfo";
  }
}
