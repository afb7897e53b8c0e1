/*
 * Fetches the logged-in user's profile and keeps AppPrefs in step with it. requestPersonInfo
 * queues an HTTP request whose reply goes to a PersonInfoHandler. The handler calls parseResponse,
 * which finds the XML body element and passes its JSON text to parseUserInfo. parseUserInfo stores
 * the user name and head image URL and downloads the image when no cached copy exists; the
 * download reports to the same handler, which compares its URL with headUrl. A session timeout
 * goes through ErrorDialog, whose PersonInfoResendCallback calls requestPersonInfo again.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.ophone.net.request.HttpRequest;
import com.ophone.net.request.HttpRequestManager;
import com.evnoto.client.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the personal information of the logged-in user.
 */
public final class PersonInfoLoader
{
    /**
     * The handler.
     */
    private Handler handler = new PersonInfoHandler(this);

    /**
     * The URL of the user's head image.
     */
    String headUrl = "";

    /**
     * Sends a request to get the perosnal information.
     */
    public final void requestPersonInfo()
    {
        // the token id is kept out of the log
        Logger.info("tomas","requestPersonMsg:" + appendEnterpriseId("http://wap.reader.example/hybc/p/personInfo_hyd.jsp?vt=3"));
        // The two log tags record the same URL.
        Logger.info("personalInfo","requestPersonMsg:" + appendEnterpriseId("http://wap.reader.example/hybc/p/personInfo_hyd.jsp?vt=3"));
        // The token ID is appended first and the enterprise ID second, so a token T gives
        // ...?vt=3&tokenid=T&enterpriseId=E, and with no token only &enterpriseId=E is added.
        // Request id 200 is the what value that PersonInfoHandler checks before parsing.
        HttpRequest action =
                new HttpRequest(200, 
                        appendEnterpriseId(appendTokenId("http://wap.reader.example/hybc/p/personInfo_hyd.jsp?vt=3")),
                        this.handler);
        // The shared manager runs the request asynchronously; the result arrives later as a
        // message on handler.
        HttpRequestManager actionManager = HttpRequestManager.getInstance();
        actionManager.addRequest(action);
    }

    /**
     * Parses the response of the personal information request.
     * 
     * @param resultBytes
     * @return boolean
     */
    boolean parseResponse(byte[] resultBytes)
    {
        // parse the response.
        XmlPullParser parser = Xml.newPullParser();
        // Stays false for null input, so a missing response never counts as success.
        boolean retValue = false;
        if (null != resultBytes)
        {
            try
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(resultBytes);
                // InputStreamReader without a charset argument decodes with the platform default
                // charset.
                parser.setInput(new InputStreamReader(bais));
                int eventCode = parser.getEventType();
                
                // Walks every parser event but acts only on a START_TAG named body; nextText
                // consumes that element's text, and the loop carries on after it.
                while (eventCode != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventCode)
                    {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("body"))
                        {
                            // A false from parseUserInfo (the timeout path) stops parsing
                            // immediately and reports failure, so the handler does not refresh the
                            // settings page.
                            if (!parseUserInfo(parser.nextText()))
                            {
                                retValue = false;
                                return retValue;
                            }
                        }
                        break;
                    default:
                        break;
                    }
                    eventCode = parser.next();
                }
                // Reached when the document ends, whether or not a body element was found.
                retValue = true;
            }
            catch (FileNotFoundException e)
            {
                // On a read or parse error, the stored name is reset to the default user name and
                // the portrait URL is cleared. The result is still true, so the settings page
                // refreshes to show these defaults; the two catches below do the same.
                e.printStackTrace();
                AppPrefs.setCmccRemUserName(ErrorMessages.getAppContext().getResources()
                        .getString(R.string.default_user_name));
                AppPrefs.setPersonalPortraitUrl("");
                AppPrefs.commit();
                retValue = true;
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
                AppPrefs.setCmccRemUserName(ErrorMessages.getAppContext().getResources()
                        .getString(R.string.default_user_name));
                AppPrefs.setPersonalPortraitUrl("");
                AppPrefs.commit();
                retValue = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                AppPrefs.setCmccRemUserName(ErrorMessages.getAppContext().getResources()
                        .getString(R.string.default_user_name));
                AppPrefs.setPersonalPortraitUrl("");
                AppPrefs.commit();
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * Parses the user information JSON.
     * 
     * @param str
     * @return boolean
     */
    private boolean parseUserInfo(String str)
    {
        // Only the userTimeout path returns false.
        boolean retValue = true;
        try
        {
            JSONObject jo = new JSONObject(str);
            // Nothing is stored unless LoginModel reports a valid session.
            if (LoginModel.isSessionValid())
            {
                // When userTimeout is the string 1, the rest of the reply is skipped. If
                // ErrorDialog.dismissDialogs returns false, a new ErrorDialog handles code 7071
                // with a callback that reissues this request.
                if ("1".equals(jo.optString("userTimeout")))
                {
                    Logger.debug("jb", "[RequestPersonInfo] resendPersonMsg");
                    if(!ErrorDialog.dismissDialogs(ErrorMessages.getAppContext()))
                    {
                        ErrorDialog dialog = new ErrorDialog(ErrorMessages.getAppContext());
                        dialog.handleError("7071", new PersonInfoResendCallback(this));
                    }
                    //Session Failure, dont parse the rest of the data;
                    return false;
                }
                // optString returns an empty string when userName is absent, so StringUtil.isEmpty
                // covers both a missing and a blank name.
                String pNickName = jo.optString("userName");
                if (!StringUtil.isEmpty(pNickName))
                {
                    // exist user name
                    AppPrefs.setCmccRemUserName(pNickName);
                }
                else
                {
                    // Without a user name, the decoded value of LoginModel.getMsisdn is stored;
                    // for example %2B123 becomes +123. With no such value the default user name is
                    // used, and a decoding failure leaves the stored name unchanged.
                    if (LoginModel.getMsisdn() != null)
                    {
                        try
                        {
                            String phoneNumber = URLDecoder.decode(LoginModel.getMsisdn(), "UTF-8");
                            AppPrefs.setCmccRemUserName(phoneNumber);
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        AppPrefs.setCmccRemUserName(ErrorMessages.getAppContext().getResources().getString(R.string.default_user_name));
                    }
                }
                // Unlike optString above, getString throws JSONException when userHead is absent,
                // and that exception skips the rest of this block.
                String remoteImg = jo.getString("userHead");
                if (!StringUtil.isEmpty(remoteImg))
                {
                    // A path without the site prefix is made absolute by prepending the site
                    // address, so /img/a.png becomes the address followed by /img/a.png;
                    // enterpriseId is appended after that.
                    if (!remoteImg.contains("http://wap.reader.example"))
                    {
                        remoteImg = "http://wap.reader.example" + remoteImg;
                    }
                    // headUrl is updated before the download starts so that PersonInfoHandler can
                    // match the finished download against it.
                    headUrl  = appendEnterpriseId(remoteImg);
                    AppPrefs.setPersonalPortraitUrl(headUrl);
                    AppPrefs.commit();
                    // The image is downloaded only when no cached file for this exact URL exists.
                    File imgFile = findCachedFile(headUrl);
                    if (imgFile == null)
                    {
                        downloadHeadImage(headUrl);
                    }
                }
                else
                {
                    // An empty userHead clears the stored portrait URL, but headUrl keeps its
                    // previous value.
                    AppPrefs.setPersonalPortraitUrl("");
                }
                
                AppPrefs.commit();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return retValue;
    }
    
    /**
     * Downloads the head image from the specified URL.
     * 
     * @param strUrl the specified URL
     */
    public final void downloadHeadImage(String strUrl)
    {
        // A null URL is ignored.
        if (strUrl != null)
        {
            HttpUtils.getContext();
            // Results go to the same handler used for the profile request; its what == 1 branch
            // reads image_path and image_uri from the message data.
            DownloadPresenter presenter = new DownloadPresenter(this.handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle bundle = new Bundle();
            bundle.putString("url", strUrl);
            presenter.sendRequest(bundle);
        }
    }

    /**
     * 
     * Find a Cached File
     * @param strUrl
     * @return File
     */
    public static File findCachedFile(String strUrl)
    {
        File cacheFile = null;
        // A cached file is one whose name contains the hash of the URL. The first such file in the
        // listing is returned, and null means nothing is cached.
        String fileId = HttpUtils.hashOf(strUrl);
        if (fileId != null)
        {
            File dirFile = new File(StorageUtil.getImagesDir());
            if (dirFile.exists())
            {
                File[] files = dirFile.listFiles();
                // process file from existed file
                for (File file : files)
                {
                    if (file.getName().contains(fileId))
                    {
                        cacheFile = file;
                        break;
                    }
                }
            }
            else
            {
                // A missing images directory is created here, and the result stays null because
                // nothing can be cached yet.
                dirFile.mkdirs();
            }
        }

        return cacheFile;
    }
    
    private static String appendTokenId(String url)
    {
        final String tokenId = ErrorMessages.getTokenId();
        // A null or empty token leaves the URL untouched.
        if (tokenId != null && !tokenId.equalsIgnoreCase(""))
        {
            // A URL with no ? gets ?, one ending in ? gets nothing, and any other gets &. For
            // example, a.jsp?vt=3 becomes a.jsp?vt=3&tokenid=T.
            if (!url.contains("?")) {
                url += "?";
            }
            else if (!url.endsWith("?")) {
                url += "&";
            }
            url += "tokenid=" + tokenId;
        }
        return url;
    }
    
    private static String appendEnterpriseId(String url)
    {
        // Uses the same separator rule as appendTokenId, but the parameter is always added, with
        // no check on its value.
        if (!url.contains("?")) {
        	url += "?";
        }
        else if (!url.endsWith("?")) {
        	url += "&";
        }
        
        url += "enterpriseId=" + ErrorMessages.enterpriseId;
        
        return url;
    }
}
