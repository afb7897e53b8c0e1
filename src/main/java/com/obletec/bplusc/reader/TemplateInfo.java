/*
 * Reads a template description from an XML file into a TemplateInfo by pulling parser events one
 * at a time. parse handles the top-level tags and hands each block with a valid type to
 * parseBlock. parseBlock reads the block's children into a TemplateBlockInfo and returns at the
 * block's end tag, so parse carries on from there. Fields the XML leaves out keep their declared
 * defaults.
 */
package com.obletec.bplusc.reader;

import android.text.TextUtils;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class TemplateInfo {
    public String blockDisplayOrder = "1|2|3|4|5";
    public String name = "";
    public String title = "资费";
    public String version = "";
    /**
     * Indexed by block type minus one, so type 1 sits at index 0; a type absent from the XML
     * leaves its slot null.
     */
    public TemplateBlockInfo[] blocks = new TemplateBlockInfo[5];
    public String bindText = "";
    public static TemplateInfo parse(final String filePath ) {
        InputStream is = null;
        // Stays null when the file cannot be opened or the parser cannot be set up, because the
        // result object is created only after those steps.
        TemplateInfo retInfo = null;
        try {
            is = new FileInputStream(filePath);;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);
            int eventType = parser.getEventType();

            retInfo = new TemplateInfo();
            String attr;
            TemplateBlockInfo retBlockInfo;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equals("template")) {
                            // A missing attribute replaces the empty default with null.
                            retInfo.name = parser.getAttributeValue(null, "name");
                            retInfo.version = parser.getAttributeValue(null, "version");
                        } else if ("title".equals(tagName)) {
                            retInfo.title = parser.nextText();
                        }else if (tagName.equals("blockDisplayOrder")){
                            retInfo.blockDisplayOrder = parser.nextText();
                        }else if ("bindText".equals(tagName)) {
                            retInfo.bindText = parser.nextText();
                            Logger.debug("xr","[CPITTemplateInfo] retInfo.bindText = "+retInfo.bindText);
                        } else if (tagName.equals("block")) {
                            attr = parser.getAttributeValue(null, "type");
                            if (!TextUtils.isEmpty(attr)) {
                                int typeNum = StringUtil.toIntOrDefault(attr, -1);
                                // Example: type "3" gives typeNum 3 and fills blocks[2]. Types "0"
                                // and "6", or a non-number (mapped to -1), are skipped. A repeated
                                // type replaces the earlier block.
                                if (typeNum - 1 >= 0 && typeNum - 1 <= 4) {//type只可以取1~5
                                    retInfo.blocks[typeNum - 1] = new TemplateBlockInfo();
                                    retInfo.blocks[typeNum - 1].type = attr;
                                    parseBlock(parser, retInfo.blocks[typeNum - 1]);
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed: the caller gets whatever was filled in so far,
            // or null if the failure came before the result object existed.
            Logger.debug("xr","[CPITTemplateInfo] getTemplateInfo Exception = " + e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }

        return retInfo;
    }

    private static void parseBlock(XmlPullParser parser, TemplateBlockInfo retInfo) throws IOException, XmlPullParserException {
        String attr;
        // Moves from the block start tag to its first child, or to the block's own end tag when
        // the block is empty, where the END_TAG case then returns. Non-whitespace text here makes
        // nextTag throw, which parse catches.
        parser.nextTag();
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            String tagName = parser.getName();

            // Child tags are matched ignoring case, while the block and logo end tags below only
            // match exactly.
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tagName.equalsIgnoreCase("border")) {
                        // Only the value "1" sets border; any other value or a missing attribute
                        // turns it off, overriding the default true.
                        retInfo.border = "1".equalsIgnoreCase(parser.getAttributeValue(null, "value"));
                    } else if (tagName.equalsIgnoreCase("title")) {
                        retInfo.title = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("logo")) {
                        // Skips to the logo's first child, then reads text and img until the logo
                        // end tag; breaking out there lets the block loop resume after the logo.
                        parser.nextTag();
                        logoLoop:
                        for (int eventTypeLogo = parser.getEventType(); eventTypeLogo != XmlPullParser.END_DOCUMENT; eventTypeLogo = parser.next()) {
                            String tagNameLogo = parser.getName();
                            switch (eventTypeLogo) {
                                case XmlPullParser.START_TAG:
                                    if (tagNameLogo.equalsIgnoreCase("text")) {
                                        retInfo.logoText = parser.nextText();
                                    } else if (tagNameLogo.equalsIgnoreCase("img")) {
                                        retInfo.imageSrc = parser.getAttributeValue(null, "src");
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    // logo 标签结束后回到 block 的解析
                                    if ( tagNameLogo.equals("logo") ) {
                                        break logoLoop;
                                    }
                                    break;
                            }
                        }
                    } else if (tagName.equalsIgnoreCase("outLink")) {
                        // href is read before nextText because nextText moves the parser past the
                        // start tag that holds the attributes.
                        retInfo.linkHref = parser.getAttributeValue(null, "href");
                        retInfo.linkText = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("button")) {
                        attr = parser.getAttributeValue(null, "id");
                        String value = parser.getAttributeValue(null, "class");
                        if (!TextUtils.isEmpty(attr)) {
                            // A button without an id is dropped; a missing class stores null, and
                            // a repeated id keeps the last class.
                            retInfo.buttons.put(attr, value);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (tagName.equals("block")) {
                        return;
                    }
                    break;
            }

        }
    }
}
