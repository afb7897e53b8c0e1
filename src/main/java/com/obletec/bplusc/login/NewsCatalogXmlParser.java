/*
 * Reads a news catalog XML response from a URL and turns it into a JSONArray that holds only the
 * catalogs whose catalogType is "2". parseCatalogs opens the stream and builds a SAX reader, with
 * a new instance as both content and error handler. startElement opens a JSONObject for each
 * Catalog and marks other leaf elements, characters copies their text into that object or into
 * resultCode, and endElement files the finished catalog. The array, the current catalog and the
 * stream are static, so getCatalogArray reports the result of the latest parse.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class NewsCatalogXmlParser extends DefaultHandler {
    /** 分类列表 JSON Array **/
    private static JSONArray catalogArray;

    /** 解析结果码 **/
    private int resultCode = -100;

    private String lastText = null;

    /** 当前元素的文本 **/
    private String currentText;

    /** 当前正在解析的 Catalog JSON Object **/
    private static JSONObject currentCatalog;

    /** 当前 XML 元素 **/
    private String currentElement;

    private static InputStream stream;

    private static NewsCatalogXmlParser instance;

    private NewsCatalogXmlParser() {
        super();
    }

    /**
     * 解析新闻频道分类列表返回消息
     * @param xmlUrl 请求Url
     * @return XMLParser
     */
    public static NewsCatalogXmlParser parseCatalogs(String xmlUrl) {
        try {
            // Reset first, so after a failed parse the array holds only the catalogs that were
            // completed before the error.
            catalogArray = new JSONArray();

            stream = PaperUtils.openXmlStream(xmlUrl);

            // 得到解析器
            // namespace-aware, so that the handlers below get the element names as localName
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            // 得到读取器
            XMLReader xmlReader = saxParser.getXMLReader();
            // 不解析外部实体
            try {
                // A reader that does not support these features throws; the exception is only
                // printed and parsing goes on.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e) {
                e.printStackTrace();
            }

            // A fresh handler is made on each call, so resultCode starts at -100 for every parse.
            instance = new NewsCatalogXmlParser();
            // 设置内容处理器
            xmlReader.setContentHandler(instance);

            xmlReader.setErrorHandler(instance);
            // 读取输入源，开始解析
            xmlReader.parse(new InputSource(stream));
        }
        catch (ParserConfigurationException e) {
            // Errors are printed, not thrown; if one occurs before the new handler is assigned,
            // the returned instance is the one left from an earlier call, or null.
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return instance;
    }

    @Override
    public final void endDocument() {
        try {
            // Runs only when the parse reaches the end of the document; if closing fails,
            // resultCode is set to -1.
            stream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            resultCode = -1;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String name) {
        Logger.verbose("NewsCatalogXmlParser", "endElement " + localName);
        // A catalogType of "2" adds the catalog to the array, while "1" or an empty value drops
        // it; a missing key makes getString throw, and that exception is caught and printed.
        if ("Catalog".equals(localName)) {
            try {
                String catalogType = currentCatalog.getString("catalogType");
                // 只有 catalogType 为 "2" 的分类加到 catalog list 中
                if (!StringUtil.isEmpty(catalogType) && catalogType.equals("2")) {
                    catalogArray.put(currentCatalog);
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            currentCatalog = null;
        }
    }

    @Override
    public final void startDocument() {
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // 没有待读取的元素 直接返回
        if (currentElement == null) {
            // currentElement is cleared at the end of this method, so each marked element
            // contributes at most one text chunk and later text, such as whitespace between tags,
            // is skipped.
            return;
        }

        currentText = new String(ch, start, length);
        Logger.verbose("NewsCatalogXmlParser", ">>>>> " + currentElement + " : " + currentText);

        if ("ResultCode".equals(currentElement)) {
            // For example, the text "0" sets resultCode to 0 and replaces the -100 default.
            resultCode = Integer.parseInt(currentText);
        }
        else if (currentElement.equals("catalogName")) {
            // 读取新闻频道名称
            try {
                // Each field is written into the object that the enclosing Catalog start tag
                // opened.
                currentCatalog.put("catalogName", currentText);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (currentElement.equals("catalogId")) {
            // 读取新闻频道 ID
            try {
                currentCatalog.put("catalogId", currentText);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (currentElement.equals("channelId")) {
            // 读取栏目 ID
            try {
                currentCatalog.put("channelId", currentText);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (currentElement.equals("catalogType")) {
            // 读取分类类型
            try {
                currentCatalog.put("catalogType", currentText);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        currentText = null;
        currentElement = null;
    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) {
        Logger.verbose("NewsCatalogXmlParser", "startElement " + localName);
        // Container tags and totalCount are ignored. Any other element, including ResultCode and
        // names that none of the branches in characters handle, becomes currentElement so the next
        // text chunk is read for it.
        if ("Catalog".equals(localName)) {
            currentCatalog = new JSONObject();
        }
        else if ("CatalogList".equals(localName)
                || "Response".equals(localName)
                || "GetNewsCatalogIdListRsp".equals(localName)
                || "totalCount".equals(localName)) {
            // 不处理
        }
        else {
            currentElement = localName;
        }
    }

    /**
     * 取得新闻分类列表
     * @return catalogArray - 新闻分类列表
     */
    public static JSONArray getCatalogArray() {
        // Returns the array from the latest parseCatalogs call, or null before the first call.
        return catalogArray;
    }
}
