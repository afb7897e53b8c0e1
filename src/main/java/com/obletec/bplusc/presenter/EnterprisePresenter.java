/*
 * Fetches the enterprise list for getEnterpriseByClient and reports the outcome by broadcast
 * rather than through a handler. On result code "0" it parses the response file into
 * EnterpriseInfo entries, wraps them in an EnterpriseListObject and stores that in EnterpriseCache
 * before broadcasting the success action. Any other code broadcasts the failure action. The
 * broadcast goes through the application context of CMActivity's current activity.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.model.EnterpriseInfo;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;
import com.obletec.bplusc.util.EnterpriseCache;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class EnterprisePresenter extends AbsPresenter
{
  /**
   * No handler is given; handle only clears the field when inactive and never sends through it.
   */
  public EnterprisePresenter()
  {
    super(null);
  }

  /**
   * Makes one EnterpriseInfo for each supportUnityCertificate tag, built from the latest
   * enterpriseId and enterpriseName seen before it. For example, id A, then name B, then flag true
   * yields one entry built from A, B and true. The values carry over, so an entry without its own
   * id reuses the previous one. On a read or parse error, the entries found so far are returned.
   */
  private static List<EnterpriseInfo> parseEnterpriseList(String path)
  {
    InputStream stream = null;
    List<EnterpriseInfo> list = new ArrayList<>();
    XmlPullParser parser = Xml.newPullParser();
    InputStreamReader reader = null;
    try
    {
      stream = new FileInputStream(path);
      reader = new InputStreamReader(stream);
      parser.setInput(reader);
      int eventType = parser.getEventType();
      String enterpriseName = null;
      String enterpriseId = null;
      // Only the flag tag sets this, and it is cleared after each entry is added, so each flag
      // yields exactly one entry.
      boolean entryComplete = false;
      boolean supportUnityCertificate = false;
      for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        switch (eventType)
        {
        case XmlPullParser.START_TAG:
          String name = parser.getName();
          if (name.equals("enterpriseId"))
          {
            enterpriseId = parser.nextText();
            entryComplete = false;
            break;
          }
          if (name.equals("enterpriseName"))
          {
            enterpriseName = parser.nextText();
            entryComplete = false;
            break;
          }
          if (name.equals("supportUnityCertificate"))
          {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other text gives
            // false.
            supportUnityCertificate = Boolean.parseBoolean(parser.nextText());
            entryComplete = true;
          }
          break;
        default:
          break;
        }
        // an entry ends with its supportUnityCertificate tag
        if (entryComplete)
        {
          EnterpriseInfo info = new EnterpriseInfo();
          info.setEnterpriseName(enterpriseId);
          info.setEnterpriseCode(enterpriseName);
          info.setVerified(supportUnityCertificate);
          list.add(info);
          entryComplete = false;
        }
      }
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
    return list;
  }

  @Override
  public final void handle(String resultCode, Bundle bundle)
  {
    if (!active)
    {
      this.handler = null;
      return;
    }
    // A null code returns without any broadcast, so listeners hear neither success nor failure.
    if (resultCode == null)
      return;
    String path = getResponseFilePath();
    Intent intent;
    if (resultCode.equals("0"))
    {
      List<EnterpriseInfo> list = parseEnterpriseList(path);
      EnterpriseListObject listObject = new EnterpriseListObject();
      listObject.setEnterprises(list);
      EnterpriseCache.put(listObject);
      intent = new Intent("get_enterprise_successcom.evnoto.client");
    }
    else
    {
      intent = new Intent("get_enterprise_failcom.evnoto.client");
    }
    CMActivity.getCurrentActivity().getApplicationContext().sendBroadcast(intent);
  }

  @Override
  protected final String getActionName()
  {
    return "getEnterpriseByClient";
  }
}
