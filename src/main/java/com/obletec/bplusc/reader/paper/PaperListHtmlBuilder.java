/*
 * Generates the XHTML list page of a paper issue from a list of NewsArticle objects. A column
 * heading is written whenever columnName changes, then one tappable entry per article with title,
 * optional thumbnail and summary. Tapping an entry calls startNewsReader from the asset scripts
 * with the article's contentId, passed through escapeJs. buildHtml returns null if anything
 * throws, including a null article list.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;

public final class PaperListHtmlBuilder {
    private ArrayList articles = null;
    private Context context = null;
    private String title = null;
    private boolean nightMode = false;
    /**
     * Holds the last heading written, so consecutive articles from the same column share one
     * heading.
     */
    private String lastColumn = null;
    private StringBuilder html = null;

    public PaperListHtmlBuilder(ArrayList article, Context context, String title) {
        this.articles = article;
        this.context = context;
        this.title = title;
        this.nightMode = false;
    }

    public final String buildHtml() {
        try {
            this.html = new StringBuilder();
            this.html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\"><html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
            this.html.append("<head>");
            this.html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta http-equiv=\"Cache-Control\" content=\"no-cache\" /><meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
            this.html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script><script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            String title = this.title;
            // A null title or the literal text null becomes an empty title element.
            if (title == null || "null".equalsIgnoreCase(title)) {
                title = "";
            }
            this.html.append("<title>" + escapeHtml(title) + "</title>");
            this.html.append("</head>");
            if (this.nightMode) {
                this.html.append("<body class='night'>");
            } else {
                this.html.append("<body>");
            }
            this.html.append("<ul class=\"tw_list4\">");
            int size = this.articles.size();
            for (int i = 0; i < size; i++) {
                NewsArticle newsArticle = (NewsArticle)this.articles.get(i);
                String column = newsArticle.columnName;
                // A heading is written only when the column is non-empty, not the text null, and
                // differs from the previous one. For example, columns A, A, B, A produce headings
                // A, B, A.
                if (column != null && !"null".equals(column) && !"".equals(column) && !column.equals(this.lastColumn)) {
                    this.html.append("<div class=\"subTitle\"><div class=\"Title\">" + escapeHtml(column) + "</div></div>");
                    this.lastColumn = column;
                }
                // contentId is escaped for use inside the double-quoted JavaScript string; the
                // other arguments are fixed literals plus the value of
                // ErrorMessages.getReaderParam().
                this.html.append("<a onclick='startNewsReader(\"content_id:" + escapeJs(newsArticle.contentId) + "\",\"content\",window.location.href,\"\",\"share paper\",[\"cid\", \"bid\"],[0, 0],\"\",\"" + ErrorMessages.getReaderParam() + "\")'>");
                this.html.append("<li>");
                this.html.append("<div class=\"twtitle\">" + escapeHtml(newsArticle.title) + "</div>");
                this.html.append("<div class=\"twbox\">");
                String intro = new String(newsArticle.summary == null ? "" : newsArticle.summary);
                this.html.append("<div class=\"twimg\" style=\"position:relative;\">");
                String imageUrl = newsArticle.imageUrl;
                if (imageUrl != null && !"".equals(imageUrl)) {
                    this.html.append("<img src=\"" + escapeHtml(imageUrl) + "\" alt=\"\">");
                }
                this.html.append("</div>");
                // Without an image, the text column gets a 10px left margin in place of the empty
                // image box.
                if (imageUrl == null || "".equals(imageUrl)) {
                    this.html.append("<div class=\"twcon\" style=\"margin-left:10px;\">");
                } else {
                    this.html.append("<div class=\"twcon\">");
                }
                this.html.append("<div class=\"intro\">");
                this.html.append(escapeHtml(intro));
                this.html.append("</div>");
                this.html.append("</div>");
                this.html.append("</div>");
                this.html.append("</li>");
                this.html.append("</a>");
            }
            this.html.append("</ul>");
            this.html.append("</body>");
            this.html.append("</html>");
            return this.html.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return sb.toString();
    }
}
