/*
 * Reads a bookmark response file from disk with an XML pull parser, building a DataList of
 * CatalogDetail entries inside the constructor itself; callers read the result through
 * getBookmarkInfo and release it with clear. The constructor finds the GetBookmarkRsp element and
 * hands the parser to parseContentList, which fills one entry per ContentInfo element and returns
 * at the matching end tag. When a handler is supplied, each logo is looked for in three local
 * image folders and then any earlier path, and is queued for download if none of these yields a
 * path.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;

import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 此类用来解析从服务器获取BookmarkInfo返回的文件。
 */
public final class BookmarkXmlParser
{
    /**
     * Filled only by parsing; stays null when the file has no GetBookmarkRsp element or reading
     * fails before it.
     */
    private DataList                          bookmarkInfo;

    private DataList                          bookmarkInfoCache;

    /**
     * Optional; when null no local logo lookup or download takes place, and only logoUrl is set.
     */
    private Handler                           handler;

    private Context                           context;

    /**
     * First of three folders searched for a logo file, in the order external storage, app data,
     * backup.
     */
    private String                            imageDirPath;

    private String                            appImageDirPath;

    private String                            backupImageDirPath;

    public BookmarkXmlParser(String strPath, Context context, Handler handler)
    {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        imageDirPath = StorageUtil.sdcardRoot + "com.evnoto.client/.Images/";
        appImageDirPath = "/data/data/com.evnoto.client/com.evnoto.client/.Images/";
        backupImageDirPath = "/data/data/com.evnoto.client/bak_image/";
        this.context = context;
        this.handler = handler;
        
        XmlPullParser parser = Xml.newPullParser();
        // Any exception, including a missing file or malformed XML, is printed and ends parsing;
        // entries added so far stay in bookmarkInfo.
        try
        {
            fis = new FileInputStream(strPath);
            isr = new InputStreamReader(fis);
            parser.setInput(isr);
            
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String xmlTag = parser.getName();
                        // A second GetBookmarkRsp element would replace the list built from the
                        // first.
                        if (xmlTag.equals("GetBookmarkRsp"))
                        {
                            bookmarkInfo = new DataList();
                            bookmarkInfo.listName = LoginModel.getUserId();
                            parseContentList(parser, bookmarkInfo, xmlTag);
                        }
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing is attempted in finally so the file handle is released even when parsing
            // fails.
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
                if (isr != null)
                {
                    isr.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parse 内容列表数据。
     */
    private void parseContentList(XmlPullParser parser, DataList downloadList, String xmlTag) throws IOException,
            XmlPullParserException
    {
        String cLogoUrl;
        String imagePath;
        String appImagePath;
        String backupImagePath;
        CatalogDetail contentDetail = null;
        // nextTag moves past the opening response tag to its first child, so that tag is not seen
        // again by the loop below.
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("ContentInfo"))
                    {
                        // Each ContentInfo start begins a fresh entry; the field tags that follow
                        // write into it until its end tag.
                        contentDetail = new CatalogDetail();
                    }
                    else if (tagName.equals("contentID"))
                    {
                        contentDetail.contentId = parser.nextText();
                    }
                    else if (tagName.equals("contentName"))
                    {
                        contentDetail.contentName = parser.nextText();
                    }
                    else if (tagName.equals("bigLogo"))
                    {
                        cLogoUrl = parser.nextText();
                        if (cLogoUrl != null)
                        {
                            if (handler != null)
                            {
                                // The earlier path is kept so it can serve as the last fallback.
                                imagePath = contentDetail.logoPath;
                                // Candidate order is external image folder, then app data folder,
                                // then backup folder, then the earlier path; each step runs only
                                // if the current candidate file is absent. For example, if only
                                // the backup copy exists, the first two checks fail and logoPath
                                // ends as the backup path.
                                contentDetail.logoPath = imageDirPath + StorageUtil.getImageFileName(cLogoUrl);
                                appImagePath = appImageDirPath + StorageUtil.getImageFileName(cLogoUrl);
                                if (!FileUtil.fileExists(contentDetail.logoPath))
                                {
                                    contentDetail.logoPath = appImagePath;
                                }
                                backupImagePath = backupImageDirPath + StorageUtil.getImageFileName(cLogoUrl);
                                if (!FileUtil.fileExists(contentDetail.logoPath))
                                {
                                    contentDetail.logoPath = backupImagePath;
                                }
                                if (!FileUtil.fileExists(contentDetail.logoPath))
                                {
                                    contentDetail.logoPath = imagePath;
                                }
                                // With no local file and no earlier path, an image download is
                                // requested through the handler and logoPath holds the remote URL
                                // instead.
                                if (contentDetail.logoPath == null || "".equals(contentDetail.logoPath))
                                {
                                    DownloadPresenter mDownloadPresenter = new DownloadPresenter(handler,
                                            DownloadAction.DOWNLOAD_IMAGE_HTTP);
                                    Bundle bundleDownload = new Bundle();
                                    bundleDownload.putString("url", cLogoUrl);
                                    mDownloadPresenter.sendRequest(bundleDownload);
                                    contentDetail.logoPath = cLogoUrl;
                                }
                            }
                            // logoUrl is set whenever the tag has text, with or without a handler.
                            contentDetail.logoUrl = cLogoUrl;
                        }
                    }
                    else if (tagName.equals("smallLogo"))
                    {
                        // Nothing for small logo
                    }
                    else if (tagName.equals("authorName"))
                    {
                        contentDetail.authorName = parser.nextText();
                    }
                    else if (tagName.equals("bookmarkID"))
                    {
                        contentDetail.bookmark.bookmarkId = parser.nextText();
                    }
                    else if (tagName.equals("position"))
                    {
                        // Numeric fields go through StringUtil.parseInt with 0 as the second
                        // argument, here and for isUpdate, totalRecordCount and isSteal.
                        contentDetail.bookmark.position = StringUtil.parseInt(parser.nextText(), 0);
                    }
                    else if (tagName.equals("chapterName"))
                    {
                        contentDetail.bookmark.chapterName = parser.nextText();
                    }
                    else if (tagName.equals("chapterID"))
                    {
                        contentDetail.bookmark.chapterId = parser.nextText();
                    }
                    else if (tagName.equals("lastestChapter"))
                    {
                        // The latest-chapter block is consumed whole so none of its child tags
                        // reach the field branches above.
                        skipToEndTag(parser, tagName);
                    }
                    else if (tagName.equals("contentType"))
                    {
                        contentDetail.contentType = parser.nextText();
                    }
                    else if (tagName.equals("time"))
                    {
                        contentDetail.bookmark.time = parser.nextText();
                    }
                    else if (tagName.equals("isUpdate"))
                    {
                        contentDetail.isUpdate = StringUtil.parseInt(parser.nextText(), 0);
                    }
                    else if (tagName.equals("totalRecordCount"))
                    {
                        // totalRecordCount sets the list total, not a per-entry field, so it does
                        // not touch the current entry.
                        downloadList.total = StringUtil.parseInt(parser.nextText(), 0);
                    }else if(tagName.equals("isSteal"))
                    {
                    	contentDetail.bookmark.isSteal = StringUtil.parseInt(parser.nextText(), 0);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    if (tagName.equals("ContentInfo"))
                    {
                        // The entry is added on its end tag, so a ContentInfo left open at end of
                        // input is never added.
                        downloadList.addEntry(contentDetail);
                        contentDetail = null;
                    }
                    else if (tagName.equals(xmlTag))
                    {
                        // Returning at the response's own end tag hands control back to the
                        // constructor's loop.
                        return;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 跳过该标签直到其结束标签。
     */
    private static void skipToEndTag(XmlPullParser parser, String xmlTag) throws IOException, XmlPullParserException
    {
        // Starts by moving to the next tag, so for an empty element the first event checked is its
        // own end tag and the loop returns at once; otherwise it scans forward to the first end
        // tag with the given name.
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.END_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals(xmlTag))
                    {
                        return;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 返回Bookmark的信息。
     */
    public final DataList getBookmarkInfo()
    {
        return bookmarkInfo;
    }

    /**
     * 清除列表内容。
     */
    public final void clear()
    {
        // Drops both lists; getBookmarkInfo returns null afterwards.
        bookmarkInfoCache = null;
        bookmarkInfo = null;
    }

}
