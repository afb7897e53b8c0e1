/*
 * Handles getExperienceAccountInfo replies with a message of what 125 and the numeric result code
 * in arg1. On code "0" it reads the response XML with a pull parser and puts the text of the
 * accountName, password, enterpriseId and enterpriseName tags into the message data under the same
 * keys. Other codes send the message with no data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class ExperienceAccountPresenter extends AbsPresenter
{
  public ExperienceAccountPresenter(Handler handler)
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
    message.what = 125;
    String path = getResponseFilePath();
    if (resultCode.equals("0"))
    {
      XmlPullParser parser = Xml.newPullParser();
      InputStreamReader reader = null;
      InputStream stream = null;
      try
      {
        stream = new FileInputStream(path);
        reader = new InputStreamReader(stream);
        parser.setInput(reader);
        // The bundle is attached only after the whole document has been read. If parsing throws,
        // setData is skipped and the message goes out without any of the values.
        Bundle data = new Bundle();
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
          switch (eventType)
          {
          case XmlPullParser.START_TAG:
            // A repeated tag overwrites the earlier value stored under its key.
            String name = parser.getName();
            if (name.equals("accountName"))
            {
              data.putString("accountName", parser.nextText());
              break;
            }
            if (name.equals("password"))
            {
              data.putString("password", parser.nextText());
              break;
            }
            if (name.equals("enterpriseId"))
            {
              data.putString("enterpriseId", parser.nextText());
              break;
            }
            if (name.equals("enterpriseName"))
              data.putString("enterpriseName", parser.nextText());
            break;
          default:
            break;
          }
        }
        message.setData(data);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          if (stream != null)
            stream.close();
          if (reader != null)
            reader.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    // Runs on every path that passes the guard, including after a parse failure.
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getExperienceAccountInfo";
  }
}
