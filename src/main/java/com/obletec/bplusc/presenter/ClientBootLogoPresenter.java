/*
 * Handles getClientBootLogo replies. On result code "0" it sends what 130 with a BootLogoBean
 * parsed from the response file in obj; obj stays unset when the path is empty. Any other code
 * sends what 131. The parser walks the XML with a pull parser, copies the text of seven known tags
 * into the bean and ignores all other tags.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.obletec.bplusc.bootlogo.BootLogoBean;
import com.obletec.bplusc.util.StringUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class ClientBootLogoPresenter extends AbsPresenter
{
  public ClientBootLogoPresenter(Handler handler)
  {
    super(handler);
  }

  /**
   * Always returns a bean: on an open or parse error the exception is printed, fields set before
   * the failure are kept and the rest keep their defaults. If a tag appears twice, the later text
   * overwrites the earlier one.
   */
  private static BootLogoBean parseBootLogo(String path)
  {
    InputStream stream = null;
    BootLogoBean bean = new BootLogoBean();
    XmlPullParser parser = Xml.newPullParser();
    InputStreamReader reader = null;
    try
    {
      stream = new FileInputStream(path);
      reader = new InputStreamReader(stream);
      parser.setInput(reader);
      // nextText leaves the parser on the element's END_TAG, so the next() in the update step
      // resumes after that element.
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        switch (eventType)
        {
        case XmlPullParser.START_TAG:
          String name = parser.getName();
          // bootLogoName, bootLogoUrl and createTime fill the link URL, image URL and update time.
          // The ForTiming tags fill the second set of those fields, and publishTimeForTiming goes
          // into the extra info.
          if (name.equals("bootLogoName"))
          {
            bean.setLinkUrl(parser.nextText());
            break;
          }
          if (name.equals("bootLogoUrl"))
          {
            bean.setImageUrl(parser.nextText());
            break;
          }
          if (name.equals("createTime"))
          {
            bean.setUpdateTime(parser.nextText());
            break;
          }
          if (name.equals("bootLogoNameForTiming"))
          {
            bean.setSecondLinkUrl(parser.nextText());
            break;
          }
          if (name.equals("bootLogoUrlForTiming"))
          {
            bean.setSecondImageUrl(parser.nextText());
            break;
          }
          if (name.equals("createTimeForTiming"))
          {
            bean.setSecondUpdateTime(parser.nextText());
            break;
          }
          if (name.equals("publishTimeForTiming"))
            bean.setExtraInfo(parser.nextText());
          break;
        default:
          break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Errors from closing are only printed and do not change the bean that is returned.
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
    return bean;
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    if (!active)
      this.handler = null;
    while ((this.handler == null) || (resultCode == null))
      return;
    Message message = Message.obtain();
    // The code is parsed before the "0" check, so a non-numeric code throws before either branch
    // runs.
    message.arg1 = Integer.valueOf(resultCode).intValue();
    if (resultCode.equals("0"))
    {
      message.what = 130;
      String path = getResponseFilePath();
      // With an empty path no parsing happens, yet what 130 is still sent with obj left unset.
      if (!StringUtil.isEmpty(path))
        message.obj = parseBootLogo(path);
    }
    else
    {
      message.what = 131;
    }
    this.handler.sendMessage(message);
  }

  @Override
  protected final String getActionName()
  {
    return "getClientBootLogo";
  }
}
