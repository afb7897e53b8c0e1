/*
 * Handles getChapterList replies by sending a message with what 67. On code 0 it opens
 * ChapterListDbHelper and loads the response file through it into obj; other codes send the
 * message with obj left unset. The response file is deleted after every call made while active.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterListDbHelper;

public final class ChapterListPresenter extends AbsPresenter
{
  /**
   * Set only by the two-argument constructor and never read by handle.
   */
  private String listKey;

  public ChapterListPresenter(Handler handler)
  {
    super(handler);
  }

  public ChapterListPresenter(Handler handler, String listKey)
  {
    super(handler);
    this.listKey = listKey;
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    if (!active)
    {
      this.handler = null;
      return;
    }
    String path = getResponseFilePath();
    if ((this.handler != null) && (resultCode != null))
    {
      // An exception thrown while parsing the code or loading the file ends the block without a
      // message, and the file is still deleted below.
      try
      {
        Message message = Message.obtain();
        message.arg1 = Integer.parseInt(resultCode);
        if (message.arg1 == 0)
        {
          // The helper is opened before the load that uses it.
          ChapterListDbHelper.open();
          message.obj = ChapterListDbHelper.loadFromFile(path);
        }
        message.what = 67;
        this.handler.sendMessage(message);
      }
      catch (Exception e)
      {
      }
    }
    HttpUtils.deleteFile(path);
  }

  @Override
  protected final String getActionName()
  {
    return "getChapterList";
  }
}
