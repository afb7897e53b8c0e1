/*
 * Generates a standalone XHTML page that shows a PaperImageData item's images as a horizontal
 * slide strip. Each ImageItem becomes one table cell with its image, title and a caption of at
 * most 60 characters, all HTML-escaped. The script at the end sizes every slide to the window on
 * load, makes the strip visible and copies data-src into src for the first two images. goBack and
 * toggleZoom are not defined inline, so the page relies on the bundled jQuery and js_all_paper.js
 * assets. buildHtml returns null if anything throws.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

public final class PaperImageHtmlBuilder {
    private PaperImageData paperItem = null;
    private StringBuilder html = null;

    public PaperImageHtmlBuilder(PaperImageData item) {
        this.paperItem = item;
    }

    /**
     * The builder is replaced on every call, so repeated calls do not accumulate output.
     */
    public final String buildHtml() {
        try {
            this.html = new StringBuilder();
            this.html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">");
            this.html.append("<head><title>" + escapeHtml(this.paperItem.getTitle()) + "</title>");
            this.html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta http-equiv=\"Cache-control\" content=\"no-cache\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
            this.html.append("</head>");
            this.html.append("<body class=\"viewpicbody\">");
            this.html.append("<style type=\"text/css\">body { background-color:#191919;}</style>");
            this.html.append("<div id=\"bgColor\">");
            this.html.append("<div class=\"viewpicback\"><div class=\"bgicon\"><a href=\"javascript:goBack(token);\"></a></div></div>");
            this.html.append("<div id=\"content_tj\">");
            // The strip stays hidden until the onload script below has sized the slides and sets
            // visibility back to visible.
            this.html.append("<div id=\"imgs_tj\" style=\"-webkit-transition: 0ms; -webkit-transform: translate3d(0, 0, 0);visibility:hidden;\">");
            String zoomAttr;
            // On API level 20 the images get no click attribute, so tapping does not call
            // toggleZoom; every other level gets the onclick handler.
            if (20 == Build.VERSION.SDK_INT) {
                zoomAttr = "";
            } else {
                zoomAttr = "onclick=\"javascript:toggleZoom()\" ";
            }
            ArrayList imageItems = this.paperItem.images;
            if (imageItems != null) {
                int size = imageItems.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ImageItem imageItem = (ImageItem)imageItems.get(i);
                        // src and data-src carry the same escaped URL, and the caption appears
                        // both as alt text and in the picinfo div.
                        this.html.append("<div class=\"nav_content_list\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tableBox\"><tr><td align=\"center\" valign=\"center\">" + "\t<img src=\"" + escapeHtml(imageItem.getImageUrl()) + "\" alt=\"" + escapeHtml(getCaption(imageItem)) + "\"" + "\tclass=\"mw95\" data-src=\"" + escapeHtml(imageItem.getImageUrl()) + "\" name=\"ImgUrlStr\" " + zoomAttr + "/>" + "<div class=\"pictitle\">" + "\t<span> " + escapeHtml(imageItem.getTitle()) + "</span>" + "<div class=\"picinfo\">");
                        this.html.append(escapeHtml(getCaption(imageItem)));
                        this.html.append("</div></div></td></tr></table></div>");
                    }
                }
            }
            // These three closes match imgs_tj, content_tj and bgColor opened above; the
            // viewpicback div was already closed inline.
            closeDiv();
            closeDiv();
            closeDiv();
            this.html.append("</body>");
            this.html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script><script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            this.html.append("<script charset=\"utf-8\">\r\n");
            this.html.append("var IMG_WIDTH;\r\n");
            this.html.append("var imgs = document.getElementsByName(\"ImgUrlStr\");\r\n");
            this.html.append("var maxImages = imgs.length;\r\n");
            this.html.append("$(\".picinfo2\").html(maxImages);\r\n");
            this.html.append("window.onload = function() {\r\n");
            this.html.append(" IMG_WIDTH = $(window).width();\r\n");
            this.html.append("\t$('#imgs_tj .nav_content_list').css(\"width\", IMG_WIDTH);\r\n");
            this.html.append("\t$('#imgs_tj .pictitle').css(\"width\", IMG_WIDTH - 20);\r\n");
            this.html.append("\tvar winHeight = $(window).height();\r\n");
            // The strip width is the slide count times 100 percent. For example, 5 slides give
            // 500%, so each slide fills one window width.
            this.html.append("\t$('#imgs_tj').width(100 * $(\".nav_content_list\").size() + \"%\");\r\n");
            this.html.append("\t$(\"#bgColor\").addClass(\"viewpicbody\");\r\n");
            this.html.append("\t$(\"#bgColor\").css(\"width\", IMG_WIDTH);\r\n");
            this.html.append("\t$(\"#bgColor\").css(\"height\", winHeight);\r\n");
            this.html.append("\t$(\".tableBox\").css(\"height\", winHeight - 40);\r\n");
            this.html.append(" $(\"#imgs_tj img\").css(\"max-width\", IMG_WIDTH);\r\n");
            this.html.append(" $(\"#imgs_tj img\").css(\"max-height\", winHeight);\r\n");
            this.html.append("\t$('#imgs_tj').css(\"visibility\", \"visible\");\r\n");
            this.html.append("\tvar imgS = $(\"img[name='ImgUrlStr']\", \".nav_content_list\");\r\n");
            // Only the first two slides have data-src copied into src here.
            this.html.append("\tfor (t = 0; t < 2; t++) {\r\n");
            this.html.append("\t\timgS.eq(t).attr(\"src\", imgS.eq(t).attr(\"data-src\"));\r\n");
            this.html.append("\t}\r\n");
            this.html.append("}\r\n");
            this.html.append("</script>");
            this.html.append("</html>");
            return this.html.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back from description to summary when description is null, empty or the literal text
     * null. Summary only falls back to empty when it is null or the literal null. Text over 60
     * chars is cut to its first 60 and followed by two ellipsis characters, so a 75-char text
     * becomes 62 chars.
     */
    private static String getCaption(ImageItem item) {
        String str = item.getDescription();
        if (str == null || "null".equalsIgnoreCase(str) || "".equals(str)) {
            str = item.getSummary();
            if (str == null || "null".equalsIgnoreCase(str)) {
                str = "";
            }
        }
        String caption = str;
        if (str.length() > 60) {
            caption = str.substring(0, 60) + "\u2026\u2026";
        }
        return caption;
    }

    private void closeDiv() {
        this.html.append("</div>");
    }

    /**
     * String.valueOf turns null into the text null before encoding, so a missing value prints as
     * null instead of throwing.
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
