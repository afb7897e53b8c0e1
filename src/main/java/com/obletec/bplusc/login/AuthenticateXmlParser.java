/*
 * Reads an authentication response XML file with a pull parser and spreads its sections over
 * public fields, getters, app preferences and local storage. The constructor walks the whole
 * document and hands each recognised section start tag to a private parse method. Each parse
 * method moves past its start tag, consumes events until the matching end tag, and returns with
 * the parser on that end tag, so the constructor's next() resumes just after the section. Results
 * go to instance fields, to AppPrefs, to catalog and channel tables that may be cleared, and to
 * welcome image records saved through WelcomeInfoDao. Any exception stops the walk but keeps
 * whatever was already stored.
 */
package com.obletec.bplusc.login;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.CatalogContract;
import com.obletec.bplusc.database.ChannelContract;
import com.obletec.bplusc.database.WelcomeInfoDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.CatalogItem;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpParams2;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.ItemRecord;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Function  : 解析登录鉴权返回的XML（客户端、用户、欢迎、目录、书签及欢迎图片等信息）
 */
public final class AuthenticateXmlParser
{
    /**
     * Points to the most recently constructed parser; the constructor assigns it before parsing,
     * so it is set even when parsing fails part way.
     */
    public static AuthenticateXmlParser instance;
    /**
     * Log tag passed to Logger when the catalog tables are left untouched.
     */
    private final String TAG = "AuthenticateXmlParser";

    /**
     * Filled from UserInfo, WelcomeInfo, GetLoginPage and the top-level token tag; each stays null
     * when its tag is absent, except bindMobile, which starts as an empty string.
     */
    public String accountName;
    public String bindMobile = "";
    public String carrier;
    public String imageId;
    public String imageUrl;
    public String nickName;
    public String payMsisdn;
    public String purchaseTicket;
    public String ticketInfo;
    public String token;

    private String changePasswordFlag;
    /**
     * Set as soon as a ClientInfo tag is seen and before its contents are parsed, so it is true
     * even if that section fails to parse.
     */
    private boolean clientInfo = false;
    private Context context;
    /**
     * Holder objects for welcome images, rebuilt by parseImageInfoList each time an ImageInfoList
     * section appears and then handed to WelcomeInfoDao.
     */
    List imageInfoList;
    private String msisdn;
    private String pageId;
    /**
     * Page records built by parsePageList, each with the page ID as key and the page name as
     * label.
     */
    private ArrayList pages;
    private String userId;
    /**
     * Replaced with a new DataList for each GetSystemBookmarkRsp section.
     */
    private DataList bookmark;

    /**
     * All parsing happens inside this constructor on the calling thread, so a constructed object
     * already holds every result it will ever have.
     */
    public AuthenticateXmlParser(final Context c, final String path)
    {
        InputStream fileIs = null;
        InputStreamReader inputstreamreader = null;
        pages = new ArrayList();
        imageInfoList = new ArrayList();
        context = c;
        instance = this;
        // Preferences must be initialised before any setter below. The three update values are
        // reset to empty so that a response without ClientInfo leaves them empty rather than
        // holding values from an earlier response.
        AppPrefs.init(context);
        AppPrefs.setUpdateVersion("");
        AppPrefs.setUpdateUrl("");
        AppPrefs.setUpdateMessage("");
        // No charset is passed to InputStreamReader, so the file is decoded with the platform
        // default charset.
        XmlPullParser xmlpullparser = Xml.newPullParser();
        try
        {
            fileIs = new FileInputStream(path);
            inputstreamreader = new InputStreamReader(fileIs);
            xmlpullparser.setInput(inputstreamreader);
            // Only START_TAG events matter at this level. Tags inside a section are consumed by
            // its sub-parser, so a name such as pageID or image is matched here only when it
            // appears outside those sections.
            for (int eventType = xmlpullparser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlpullparser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlpullparser.getName();
                        if (tagName.equals("ClientInfo"))
                        {
                            clientInfo = true;
                            parseClientInfo(xmlpullparser);
                        }
                        else if (tagName.equals("UserInfo"))
                        {
                            parseUserInfo(xmlpullparser);
                        }
                        else if (tagName.equals("WelcomeInfo"))
                        {
                            parseWelcomeInfo(xmlpullparser);
                        }
                        else if (tagName.equals("GetCatalogList"))
                        {
                            parseCatalogList(xmlpullparser);
                        }
                        else if (tagName.equals("GetLoginPage"))
                        {
                            parseLoginPage(xmlpullparser);
                        }
                        else if (tagName.equals("GetSystemBookmarkRsp"))
                        {
                            parseBookmark(xmlpullparser);
                        }
                        else if (tagName.equals("PageList"))
                        {
                            parsePageList(xmlpullparser);
                        }
                        else if (tagName.equals("token"))
                        {
                            // nextText reads the element text and leaves the parser on its
                            // END_TAG, which the loop then steps past.
                            token = xmlpullparser.nextText();
                        }
                        else if (tagName.equals("ImageInfoList"))
                        {
                            parseImageInfoList(xmlpullparser);
                        }
                        else if (tagName.equals("aesPassword"))
                        {
                            AppPrefs.setAespassword(xmlpullparser.nextText());
                        }
                        else if (tagName.equals("isFirstOrder"))
                        {
                            // Only the exact strings true or false change the preference. Any
                            // other text, including TRUE or an empty value, leaves it as it was.
                            String firstOrder = xmlpullparser.nextText();
                            if (firstOrder.equals("true"))
                            {
                                AppPrefs.setFirstOrder(true);
                            }
                            else if (firstOrder.equals("false"))
                            {
                                AppPrefs.setFirstOrder(false);
                            }
                        }
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing file or malformed XML, is printed and swallowed.
            // Fields already parsed keep their values and the constructor returns normally.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The stream is closed before the reader that wraps it. Both are null-checked
                // because the FileInputStream constructor may throw before either is assigned.
                if (fileIs != null)
                {
                    fileIs.close();
                }
                if (inputstreamreader != null)
                {
                    inputstreamreader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies update information from ClientInfo into AppPrefs only, so it needs no instance state.
     * nextTag moves from the ClientInfo start tag to its first child. Each child's nextText leaves
     * the parser on that child's end tag, so the END_TAG branch sees child names until ClientInfo
     * itself closes.
     */
    private static void parseClientInfo(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {
        for (xmlpullparser.nextTag(); xmlpullparser.getEventType() != XmlPullParser.END_DOCUMENT; xmlpullparser
                .next())
        {
            switch (xmlpullparser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    if (nodeName.equals("updateVersion"))
                    {
                        AppPrefs.setUpdateVersion(xmlpullparser.nextText());
                    }
                    else if (nodeName.equals("updateURL"))
                    {
                        AppPrefs.setUpdateUrl(xmlpullparser.nextText());
                    }
                    else if (nodeName.equals("mustUpdate"))
                    {
                        // Boolean.parseBoolean returns true only for true in any letter case and
                        // false for anything else. A commit follows only this setter, not the
                        // version, URL or message setters.
                        String result = xmlpullparser.nextText();
                        if (result != null)
                        {
                            AppPrefs.setUpdateMust(Boolean.parseBoolean(result));
                            AppPrefs.commit();
                        }
                    }
                    else if (nodeName.equals("updateMessage"))
                    {
                        AppPrefs.setUpdateMessage(xmlpullparser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlpullparser.getName().equals("ClientInfo"))
                    {
                        return;
                    }
                    break;
            }
        }

    }

    /**
     * Reads account fields from UserInfo into instance fields. Unknown child tags are skipped, and
     * a repeated tag overwrites the earlier value.
     */
    private void parseUserInfo(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {
        for (xmlpullparser.nextTag(); xmlpullparser.getEventType() != XmlPullParser.END_DOCUMENT; xmlpullparser
                .next())
        {
            switch (xmlpullparser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    if (nodeName.equals("userID"))
                    {
                        userId = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("changePasswordFlag"))
                    {
                        changePasswordFlag = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("pageID"))
                    {
                        pageId = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("msisdn"))
                    {
                        msisdn = xmlpullparser.nextText();
                        // The msisdn is also stored as the pay msisdn in preferences, but only
                        // when LoginModel reports login type 1 or 2; other types keep it only in
                        // the field.
                        int loginType = LoginModel.getInstance(context).getLoginType();
                        if (loginType == 2 || loginType == 1)
                        {
                            AppPrefs.setPayMisdn(msisdn);
                        }
                    }
                    else if (nodeName.equals("carrier"))
                    {
                        carrier = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("nickName"))
                    {
                        nickName = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("accountName"))
                    {
                        accountName = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("paymsisdn"))
                    {
                        payMsisdn = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("bindMobile"))
                    {
                        bindMobile = xmlpullparser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlpullparser.getName().equals("UserInfo"))
                    {
                        return;
                    }
                    break;
            }
        }

    }

    /**
     * Reads two amounts and rewrites each as a decimal string of the value divided by 100.
     */
    private void parseWelcomeInfo(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {
        // Gives two fixed decimals with at least one integer digit: a value of 1250 becomes 12.50
        // and 5 becomes 0.05.
        DecimalFormat df = new DecimalFormat("0.00");
        for (xmlpullparser.nextTag(); xmlpullparser.getEventType() != XmlPullParser.END_DOCUMENT; xmlpullparser
                .next())
        {
            switch (xmlpullparser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    if (nodeName.equals("ticketInfo"))
                    {
                        ticketInfo = xmlpullparser.nextText();
                        // Blank or whitespace-only text is kept as read and not formatted. Any
                        // other text goes through StringUtil.parseDouble, with 0.0 as its second
                        // argument, before scaling.
                        if (ticketInfo != null && ticketInfo.trim().length() != 0)
                        {
                            double value = StringUtil.parseDouble(ticketInfo, 0.0);
                            ticketInfo = df.format(value / 100.0);
                        }
                    }
                    else if (nodeName.equals("purchaseTicket"))
                    {
                        purchaseTicket = xmlpullparser.nextText();
                        if (purchaseTicket != null && purchaseTicket.trim().length() != 0)
                        {
                            double value = StringUtil.parseDouble(purchaseTicket, 0.0);
                            purchaseTicket = df.format(value / 100.0);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlpullparser.getName().equals("WelcomeInfo"))
                    {
                        return;
                    }
                    break;
            }
        }

    }

    /**
     * Decides whether the local catalog and channel tables must be cleared. If the timestamp
     * equals the stored one (ignoring case) and the running version name equals the stored client
     * version, the method returns at once. It then leaves the parser inside the section, and the
     * constructor's loop passes over the remaining catalog tags without matching them.
     */
    private void parseCatalogList(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {
        // channelId starts null, so catalogs parsed before any channelID tag get a null parent.
        String channelId = null;
        List list = new ArrayList();
        String timestamp = null;
        xmlpullparser.nextTag();
        int eventType = xmlpullparser.getEventType();
        String localTimeStamp = AppPrefs.getTimestamp();
        String localVersion = AppPrefs.getClientVersion();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    if (nodeName.equals("timestamp"))
                    {
                        timestamp = xmlpullparser.nextText();
                        // The version comparison means a changed app version forces the tables to
                        // be cleared even when the timestamp is unchanged.
                        if (timestamp.equalsIgnoreCase(localTimeStamp)
                                && ErrorMessages.getVersionName().equals(localVersion))
                        {
                            Logger.verbose(TAG, "not update catalog table");
                            return;
                        }
                    }
                    else if (nodeName.equals("channelID"))
                    {
                        channelId = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("CatalogList"))
                    {
                        // Top-level catalogs take the most recent channelID as their parent. Every
                        // item, nested children included, lands flat in list.
                        list.addAll(parseCatalogs(xmlpullparser, channelId));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlpullparser.getName().equals("GetCatalogList"))
                    {
                        // The collected items serve only as a non-empty check. When at least one
                        // catalog arrived and the timestamp or version differs, both tables are
                        // emptied and the paper timestamp is reset. The items themselves are then
                        // cleared and not written here.
                        if (list.size() > 0)
                        {
                            if (timestamp.equalsIgnoreCase(localTimeStamp)
                                    && ErrorMessages.getVersionName().equals(localVersion))
                            {
                                list.clear();
                                return;
                            }
                            // 时间戳或版本变化时清空目录表
                            ContentResolver contentResolver = context.getContentResolver();
                            contentResolver.delete(CatalogContract.catalogUri, null, null);
                            contentResolver.delete(ChannelContract.channelUri, null, null);
                            AppPrefs.setPaperTimestamp("");
                            list.clear();
                        }
                        return;
                    }
                    break;
            }
            // Advances with next, so text and whitespace events pass through the switch without
            // effect.
            eventType = xmlpullparser.next();
        }

    }

    /**
     * Recursively flattens a CatalogList or ChildCatalogList into one list in document order,
     * placing each child directly after its parent. sortIndex counts from 0 within each list
     * level. A list holding A with children A1 and A2, then B, yields A(0), A1(0), A2(1), B(1),
     * with A1 and A2 taking A's catalogID as their parent.
     */
    private List parseCatalogs(XmlPullParser xmlpullparser, String parentId) throws IOException,
            XmlPullParserException
    {
        xmlpullparser.nextTag();
        int eventType = xmlpullparser.getEventType();
        List catalogs = new ArrayList();
        CatalogItem catalog = null;
        int index = 0;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    // The field tags below are written to the most recent CatalogInfo, so each
                    // must follow one.
                    if (nodeName.equals("CatalogInfo"))
                    {
                        catalog = new CatalogItem();
                        catalog.parentId = parentId;
                        catalog.sortIndex = index++;
                        catalogs.add(catalog);
                    }
                    else if (nodeName.equals("catalogID"))
                    {
                        catalog.catalogId = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("catalogName"))
                    {
                        catalog.catalogName = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("catalogType"))
                    {
                        // catalogType is parsed with -1 passed as the second argument of
                        // StringUtil.parseInt.
                        catalog.catalogType = StringUtil.parseInt(xmlpullparser.nextText(), -1);
                    }
                    else if (nodeName.equals("isRecommend"))
                    {
                        String value = xmlpullparser.nextText();
                        // Only true in any letter case sets the flag to 1; any other value leaves
                        // the field unchanged.
                        if (value != null && "true".equalsIgnoreCase(value))
                        {
                            catalog.isRecommend = 1;
                        }
                    }
                    else if (nodeName.equals("image"))
                    {
                        catalog.imageUrl = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("hasChildCatalog"))
                    {
                        String value = xmlpullparser.nextText();
                        if (value != null && "true".equalsIgnoreCase(value))
                        {
                            catalog.hasChildCatalog = 1;
                        }
                    }
                    else if (nodeName.equals("catalogUrl"))
                    {
                        catalog.catalogUrl = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("ChildCatalogList") && catalog.hasChildCatalog == 1)
                    {
                        catalogs.addAll(parseCatalogs(xmlpullparser, catalog.catalogId));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name = xmlpullparser.getName();
                    // Returning on either list name lets the same method end both the top-level
                    // call and each nested call, leaving the parser on that end tag for the
                    // caller.
                    if (name.equals("CatalogList") || name.equals("ChildCatalogList"))
                    {
                        return catalogs;
                    }
                    break;
            }
            // nextTag skips whitespace between elements and throws if non-whitespace text sits
            // between them.
            eventType = xmlpullparser.nextTag();
        }
        return catalogs;
    }

    /**
     * Builds page records from sibling pageID and pageName tags. A pageID starts a new record, and
     * the following pageName labels it and appends it to pages. A pageID with no later pageName is
     * never added, and each pageName must follow a pageID. Records accumulate across PageList
     * sections because pages is never cleared.
     */
    private void parsePageList(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {
        ItemRecord pageitem = null;
        for (xmlpullparser.nextTag(); xmlpullparser.getEventType() != XmlPullParser.END_DOCUMENT; xmlpullparser
                .next())
        {
            switch (xmlpullparser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    if (nodeName.equals("pageID"))
                    {
                        pageitem = new ItemRecord();
                        pageitem.key = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("pageName"))
                    {
                        pageitem.label = xmlpullparser.nextText();
                        pages.add(pageitem);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlpullparser.getName().equals("PageList"))
                    {
                        return;
                    }
                    break;
            }
        }

    }

    /**
     * Keeps the image URL and image ID from a GetLoginPage section met at top level. A
     * GetLoginPage inside ImageInfoList is consumed by parseImageInfoList instead. A later
     * top-level section overwrites earlier values.
     */
    private void parseLoginPage(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {

        for (xmlpullparser.nextTag(); xmlpullparser.getEventType() != XmlPullParser.END_DOCUMENT; xmlpullparser
                .next())
        {
            switch (xmlpullparser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlpullparser.getName();
                    if (nodeName.equals("image"))
                    {
                        imageUrl = xmlpullparser.nextText();
                    }
                    else if (nodeName.equals("imageId"))
                    {
                        imageId = xmlpullparser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlpullparser.getName().equals("GetLoginPage"))
                    {
                        return;
                    }
                    break;
            }
        }

    }

    /**
     * Collects bookmarked contents into a fresh DataList. totalRecordCount sets the reported
     * total, with -1 passed as the parse default. Each ContentInfo adds one CatalogDetail, filled
     * by the content and bookmark tags that follow it.
     */
    private void parseBookmark(XmlPullParser xmlpullparser) throws IOException,
        XmlPullParserException
    {
        CatalogDetail e = null;
        bookmark = new DataList();
        xmlpullparser.nextTag();
        int eventType = xmlpullparser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:// 开始元素事件
                    String name = xmlpullparser.getName();
                    if (name.equals("totalRecordCount"))
                    {
                        bookmark.total = StringUtil.parseInt(xmlpullparser.nextText(), -1);
                    }
                    else if (name.equals("ContentInfo"))
                    {
                        // The entry is added to the list as soon as it starts, so its fields are
                        // filled in place as later tags arrive.
                        e = new CatalogDetail();
                        bookmark.addEntry(e);
                    }
                    else if (name.equals("contentID"))
                    {
                        e.contentId = xmlpullparser.nextText();
                    }
                    else if (name.equals("contentName"))
                    {
                        e.contentName = xmlpullparser.nextText();
                    }
                    else if (name.equals("bookmarkID"))
                    {
                        // Bookmark values go into the entry's info object; content values go onto
                        // the entry itself.
                        e.info.bookmarkId = xmlpullparser.nextText();
                    }
                    else if (name.equals("position"))
                    {
                        e.info.position = StringUtil.parseInt(xmlpullparser.nextText(), -1);
                    }
                    else if (name.equals("chapterName"))
                    {
                        e.info.chapterName = xmlpullparser.nextText();
                    }
                    else if (name.equals("chapterID"))
                    {
                        e.info.chapterId = xmlpullparser.nextText();
                    }
                    else if (name.equals("contentType"))
                    {
                        e.contentType = xmlpullparser.nextText();
                    }
                    else if (name.equals("time"))
                    {
                        e.info.time = xmlpullparser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endName = xmlpullparser.getName();
                    if (endName.equals("ContentInfo"))
                    {
                        // Clearing e after each ContentInfo means a content tag outside any
                        // ContentInfo cannot write into the previous entry.
                        e = null;
                    }
                    else if (endName.equals("GetSystemBookmarkRsp"))
                    {
                        return;
                    }
                    break;
            }
            eventType = xmlpullparser.nextTag();
        }
    }

    /**
     * These getters return null, or false for isClientInfo, when the matching tag never appeared
     * or parsing stopped before it.
     */
    public final String getUserId()
    {
        return userId;
    }

    public final String getPageId()
    {
        return pageId;
    }

    public final String getMsisdn()
    {
        return msisdn;
    }

    public final boolean isClientInfo()
    {
        return clientInfo;
    }

    /**
     * 本次鉴权的账号：key 为 userID，label 为 accountName
     */
    public final ArrayList getAccountList()
    {
        // Builds a new list on each call holding at most one record. The list is empty when no
        // userID was read, and the label may be null if accountName was absent.
        ArrayList accounts = new ArrayList();
        if (userId != null)
        {
            ItemRecord account = new ItemRecord();
            account.key = userId;
            account.label = accountName;
            accounts.add(account);
        }
        return accounts;
    }

    public final ArrayList getPages()
    {
        // Returns the parser's own list rather than a copy, so changes made by the caller are
        // visible here.
        return pages;
    }

    /**
     * Rebuilds the welcome image list from ImageInfoList and starts a download for any image that
     * is not already cached. When the section closes, it saves all entries through WelcomeInfoDao.
     * Each GetLoginPage child yields one HttpParams2 holder, which is added to imageInfoList on
     * that child's end tag.
     */
    private void parseImageInfoList(XmlPullParser xmlpullparser) throws IOException,
            XmlPullParserException
    {
        HttpParams2 head = null;
        // Entries from an earlier ImageInfoList section are dropped first.
        if (imageInfoList != null)
        {
            imageInfoList.clear();
        }
        xmlpullparser.nextTag();
        int eventType = xmlpullparser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:// 开始元素事件
                    String name = xmlpullparser.getName();
                    // Each child tag below fills the holder of the most recent GetLoginPage, so
                    // those tags must appear inside one.
                    if ("GetLoginPage".equals(name))
                    {
                        head = new HttpParams2();
                    }
                    else if (name.equals("image"))
                    {
                        String url = xmlpullparser.nextText();
                        head.setToken(url);
                        // All three candidate paths use StorageUtil.getImageFileName(url) as the
                        // file name, so one URL maps to the same file name in each directory.
                        String urlPerf = StorageUtil.sdcardRoot + "com.example.client/.Images/"
                                + StorageUtil.getImageFileName(url);
                        String appImagePath = "/data/data/com.example.client/com.example.client/.Images/"
                                + StorageUtil.getImageFileName(url);
                        String backupImagePath = "/data/data/com.example.client/bak_image/"
                                + StorageUtil.getImageFileName(url);

                        // 依次查找已缓存的图片，均不存在时为null
                        if (!FileUtil.fileExists(urlPerf))
                        {
                            if (FileUtil.fileExists(appImagePath)){
                                urlPerf = appImagePath;
                            }else if (FileUtil.fileExists(backupImagePath)){
                                urlPerf = backupImagePath;
                            }else {
                                urlPerf = null;
                            }
                        }

                        // A found path is never empty, so exist is false only when urlPerf was set
                        // to null above. A missing image then triggers one HTTP image download
                        // request, with the URL passed in a Bundle under the key url.
                        boolean exist = (urlPerf != null && !"".equals(urlPerf)) ? true : false;
                        if (!exist)
                        {
                            DownloadPresenter downloadPresenter = new DownloadPresenter(null,
                                    DownloadAction.DOWNLOAD_IMAGE_HTTP);
                            Bundle params = new Bundle();
                            params.putString("url", url);
                            downloadPresenter.sendRequest(params);
                        }
                    }
                    else if (name.equals("imageId"))
                    {
                        // HttpParams2 serves only as a holder here: image goes to token, imageId to sessionId,
                        // imageLink to deviceId and descrption to userId. Code that reads the
                        // saved entries depends on this mapping.
                        head.setSessionId(xmlpullparser.nextText());
                    }
                    else if (name.equals("imageLink"))
                    {
                        head.setDeviceId(xmlpullparser.nextText());
                    }
                    else if (name.equals("descrption"))
                    {
                        head.setUserId(xmlpullparser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:// 结束元素事件
                    String endName = xmlpullparser.getName();
                    if ("GetLoginPage".equals(endName))
                    {
                        // pages is assigned in the constructor before parsing starts, so this
                        // check holds whenever this method runs and each GetLoginPage adds its
                        // holder.
                        if (pages != null)
                        {
                            imageInfoList.add(head);
                        }
                    }
                    else if ("ImageInfoList".equals(endName))
                    {
                        // The welcome image count preference is cleared only when saveAll reports
                        // success. Returning here leaves the parser on the ImageInfoList end tag
                        // for the constructor's loop.
                        if (WelcomeInfoDao.getInstance().saveAll(imageInfoList))
                        {
                            AppPrefs.clearWelcomeImageCount();
                        }
                        return;
                    }
                    break;
            }

            // Advances with next, so text events between tags pass through the switch unmatched.
            eventType = xmlpullparser.next();
        }
    }
}
