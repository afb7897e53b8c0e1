/*
 * Reads a system bookmark XML file from disk, in the constructor, into a DataList named after the
 * current user ID. The constructor walks the document until a GetSystemBookmarkRsp element, then
 * parseBookmarkContent consumes its children, building one CatalogDetail per ContentInfo and
 * keeping only content types "1" and "3". Cover images are looked up in three local directories,
 * and when none holds the file and a handler was given, a download of the logo URL is requested
 * through DownloadPresenter. Callers read the result with getBookmark, which is null if no
 * response element was reached.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

public final class SystemBookmarkParser {
    // 书签数据
    private DataList bookmark;

    // context
    private Context context;

    // handler
    private Handler handler;
   
    // 封面图片在SD卡上的保存路径
    private String imageDir = StorageUtil.sdcardRoot
            + "com.evnoto.client/.Images/";

    // 封面图片在应用数据目录下的保存路径
    private String appImageDir = "/data/data/com.evnoto.client/com.evnoto.client/.Images/";
    
    // 封面图片的备份路径
    private String bakImageDir = "/data/data/com.evnoto.client/bak_image/";

    // 构造函数
    public SystemBookmarkParser(String path, Context c, Handler h) {
        // 初始化参数
        this.context = c;
        this.handler = h;

        // 解析流
        InputStream is = null;
        InputStreamReader reader = null;

        // 解析句柄
        XmlPullParser pullParser = Xml.newPullParser();

        // Any exception while opening or parsing is caught and printed, leaving bookmark with
        // whatever was built so far.
        try {
            is = new FileInputStream(path);
            reader = new InputStreamReader(is);
            pullParser.setInput(reader);

            String startTag = null;
            int eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    startTag = pullParser.getName();
                    // A new DataList is created for each GetSystemBookmarkRsp element, so if
                    // several appear only the last one's list remains.
                    if (startTag.equals("GetSystemBookmarkRsp")) {
                        bookmark = new DataList();
                        bookmark.listName = LoginModel.getUserId();
                        // parseBookmarkContent returns at the matching end tag, so this loop
                        // resumes after the response element.
                        parseBookmarkContent(pullParser, bookmark, startTag);
                    }
                    break;
                default:
                    break;
                }

                // 解析下一个TAG
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are printed and otherwise ignored.
            try {
                if (is != null) {
                    is.close();
                }
                
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }        
    }

    // 解析系统书签的内容
    private void parseBookmarkContent(XmlPullParser pullParser, DataList dataList, String parentTag) throws IOException,
            XmlPullParserException {
        // Moves to the first child tag; nextTag throws if the next non-whitespace event is text,
        // and the constructor catches that.
        pullParser.nextTag();

        String startTag = null;
        CatalogDetail item = null;
        int eventType = pullParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                startTag = pullParser.getName();
                // Child elements fill whichever CatalogDetail the most recent ContentInfo start
                // tag created.
                if (startTag.equals("ContentInfo")) {
                    item = new CatalogDetail();
                } else if (startTag.equals("contentID")) {
                    item.contentId = pullParser.nextText();
                } else if (startTag.equals("contentName")) {
                    item.contentName = pullParser.nextText();
                } else if (startTag.equals("bigLogo")) {
                	String logo = pullParser.nextText();
                	if (logo != null) {
                		// Local lookup and download happen only when a handler was supplied;
                		// without one only bigLogo is recorded.
                		if (handler != null) {                		
                		    // 首先设置本地图片路径
                		    String image = item.imagePath;
                		    String imageSD = imageDir + StorageUtil.getImageFileName(logo);
                		    String imageData = appImageDir + StorageUtil.getImageFileName(logo);
                		    String imageBak = bakImageDir + StorageUtil.getImageFileName(logo);
                		    
                            if (FileUtil.fileExists(imageSD)) {
                                image = imageSD;
                            } else {                        
                                if (FileUtil.fileExists(imageData)) {
                                    image = imageData;
                                } else {
                                    if (FileUtil.fileExists(imageBak)) {
                                        image = imageBak;
                                    }
                                }
                            }
                		    item.imagePath = image;
                		    
                		    // 本地没有图片时下载图片
                			if (null == item.imagePath || "".equals(item.imagePath)) {
                			    DownloadPresenter presenter = new DownloadPresenter(
                                        handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);                		
                    			Bundle params = new Bundle();
                    			params.putString("url", logo);                			
                    			presenter.sendRequest(params);
                    			
                    			item.imagePath = logo;   				
                			}				
                		}
                		item.bigLogo = logo;
                	}                	
                } else if (startTag.equals("smallLogo")) {
                    // 小图标不处理
                } else if (startTag.equals("authorName")) {
                    item.authorName = pullParser.nextText();
                } else if (startTag.equals("bookmarkID")) {
                    item.info.bookmarkId = pullParser.nextText();
                } else if (startTag.equals("position")) {
                    item.info.position = StringUtil.parseIntOrDefault(pullParser.nextText(), 0);
                } else if (startTag.equals("chapterName")) {
                    item.info.chapterName = pullParser.nextText();
                } else if (startTag.equals("chapterID")) {
                    item.info.chapterId = pullParser.nextText();
                } else if (startTag.equals("contentType")) {
                    item.contentType = pullParser.nextText();
                } else if (startTag.equals("time")) {
                    item.info.readTime = pullParser.nextText();
                } else if (startTag.equals("totalRecordCount")) {
                    dataList.total = StringUtil.parseIntOrDefault(pullParser.nextText(), 0);
                }
                break;
            case XmlPullParser.END_TAG:
                startTag = pullParser.getName();
                if (startTag.equals("ContentInfo")) {
                    // Only content types "1" and "3" are added; other items are parsed and
                    // dropped, and item is reset either way.
                    if ("1".equals(item.contentType) || "3".equals(item.contentType)) {
                        dataList.addEntry(item);
                    }
                    item = null;
                } else if (startTag.equals(parentTag)) {
                    return;
                }
                break;
            default:
                break;
            }

            // 解析下一个TAG
            eventType = pullParser.next();
        }
    }

    // 获取系统书签
    public final DataList getBookmark() {
        // Returns the list built in the constructor, or null if no response element was found or
        // after clearBookmark.
        return bookmark;
    }

    // 清空书签的列表
    public final void clearBookmark() {
        // Drops the reference so later getBookmark calls return null; nothing here rebuilds it.
        bookmark = null;
    }
}
