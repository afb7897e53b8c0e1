/*
 * Reuses the getChapterInfo2 action of ChapterInfo2Presenter but replaces its handling. The raw
 * bytes of the response file go to the handler in obj, with what 14 and the numeric code in arg1,
 * whatever the code is. The file is then deleted. Unlike the parent, handle never checks the
 * active flag.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileBytesPresenter extends ChapterInfo2Presenter
{
  public FileBytesPresenter(Handler handler)
  {
    super(handler);
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    String path = getResponseFilePath();
    File file = new File(path);
    if ((this.handler != null) && (resultCode != null))
    {
      Message message = Message.obtain();
      message.arg1 = Integer.parseInt(resultCode);
      message.what = 14;
      // A missing or empty file leaves obj unset, and the message is still sent.
      if ((file.exists()) && (file.length() > 0L))
      {
        FileInputStream stream = null;
        try
        {
          int length = (int)file.length();
          byte[] data = new byte[length];
          stream = new FileInputStream(file);
          int offset = 0;
          // read until the buffer is full or the stream ends
          while (offset < length)
          {
            // read may return fewer bytes than asked for, so the offset grows by each count. For a
            // 10-byte file read as 6 and then 4 bytes, the offset goes 0, 6, 10. A -1 stops early
            // and leaves the rest of the array as zeros.
            int read = stream.read(data, offset, length - offset);
            if (read == -1)
              break;
            offset += read;
          }
          // On an exception this line is skipped, so obj stays unset and the message is sent
          // without bytes.
          message.obj = data;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (stream != null)
          {
            try
            {
              stream.close();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      this.handler.sendMessage(message);
    }
    HttpUtils.deleteFile(path);
  }
}
