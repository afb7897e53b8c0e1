/*
 * Handles getChapterInfo2 replies by sending a message with what 14 and the numeric code in arg1.
 * Code 0 parses the response file with ChapterInfoParser2, code 2016 parses it with
 * ChapterDataFactory, and any other code sends the response data instead. After any call made
 * while active, the response file is deleted whether or not a message went out.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterInfoParser2;
import com.obletec.bplusc.presenter.media.ChapterDataFactory;

public class ChapterInfo2Presenter extends AbsPresenter
{
  protected final String tag = "GetChapterInfo2Presenter";

  public ChapterInfo2Presenter(Handler handler)
  {
    super(handler);
  }

  @Override
  public void handle(String resultCode, Bundle bundle)
  {
    if (!active)
    {
      // Returning here skips the delete at the end, so an inactive presenter leaves the response
      // file in place.
      this.handler = null;
      return;
    }
    // The path is read before the handler check so that the delete below also runs when nothing is
    // sent.
    String path = getResponseFilePath();
    if ((this.handler != null) && (resultCode != null))
    {
      Message message = Message.obtain();
      message.arg1 = Integer.parseInt(resultCode);
      message.what = 14;
      if (message.arg1 == 0)
        message.obj = ChapterInfoParser2.parse(path);
      else if (message.arg1 == 2016)
        message.obj = ChapterDataFactory.parse(path);
      else
        message.obj = getResponseData();
      this.handler.sendMessage(message);
    }
    HttpUtils.deleteFile(path);
  }

  @Override
  public final String getActionName()
  {
    return "getChapterInfo2";
  }

  /**
   * Has an empty body and is final, so no preparation happens for this action or for any subclass.
   */
  @Override
  public final void onPrepare(Bundle bundle)
  {
  }
}
