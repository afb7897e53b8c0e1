/*
 * Turns a parsed PaperBean into one complete XHTML string for a web view: a fixed head with local
 * script assets and a font-size rule, then a body with the headline, the info line and the content
 * blocks. build() reads only the values given to the constructor, so repeated calls give the same
 * string. Every inserted value goes through escapeHtml, and the literal string "null" counts as
 * missing for the headline and info fields.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds the page of one offline paper article from its parsed blocks: title, paper, publisher and
 * date, then the paragraphs, images and videos in order. The font level (1 to 5) picks the body
 * text size.
 */
public final class PaperArticleHtmlBuilder {
    private final PaperBean article;
    private final int fontLevel;
    private final Context context;

    public PaperArticleHtmlBuilder(PaperBean article, int fontLevel, Context context) {
        this.article = article;
        this.fontLevel = fontLevel;
        this.context = context;
    }

    public final String build() {
        StringBuilder html = new StringBuilder();
        html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\"><html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
        html.append("<head>");
        html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta http-equiv=\"Cache-Control\" content=\"no-cache\" /><meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
        html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script><script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
        // The headline goes through text() first, so a null or "null" title gives an empty title
        // rather than the word null.
        html.append("<title>" + escapeHtml(text(article.getNewsTitle())) + "</title>");
        html.append("<style type=\"text/css\">.content p{font-size:" + fontSize() + "px;line-height:1.6em;text-indent:2em;}</style>");
        html.append("</head>");
        html.append("<body>");
        html.append("<div class=\"article\">");
        html.append("<h1 class=\"title\">" + escapeHtml(text(article.getNewsTitle())) + "</h1>");
        html.append("<div class=\"info\">");
        // Paper title, publisher and date each become a span only when present, so missing ones
        // leave no empty span.
        appendInfo(html, article.getTitle());
        appendInfo(html, article.getPublisher());
        appendInfo(html, article.getPublisherDate());
        html.append("</div>");
        html.append("<div class=\"content\">");
        ArrayList blocks = article.getBlocks();
        // videoIndex counts only the videos written out, so data-index runs 0, 1, 2 even when
        // other blocks lie between them.
        int videoIndex = 0;
        for (int i = 0; i < blocks.size(); i++) {
            Object block = blocks.get(i);
            // Blocks of any other type add nothing.
            if (block instanceof TextBlock) {
                // A null paragraph array adds nothing; each paragraph becomes its own p element,
                // sized by the rule in the head.
                String[] paragraphs = ((TextBlock) block).getParagraphs();
                if (paragraphs != null) {
                    for (String paragraph : paragraphs) {
                        html.append("<p>" + escapeHtml(paragraph) + "</p>");
                    }
                }
            } else if (block instanceof ImageBlock) {
                ImageBlock image = (ImageBlock) block;
                html.append("<div class=\"pic\"><img src=\"" + escapeHtml(image.getSrc()) + "\" alt=\"\" style=\"max-width:100%;\" />");
                // The caption div is added only for a non-empty caption, but the img tag is always
                // written.
                if (!TextUtils.isEmpty(image.getCaption())) {
                    html.append("<div class=\"pictitle\">" + escapeHtml(image.getCaption()) + "</div>");
                }
                html.append("</div>");
            } else if (block instanceof PaperVideoElement) {
                ArrayList sources = ((PaperVideoElement) block).getMediaCapacity();
                // Only the first source is used; a video with no sources adds no markup and does
                // not advance the index.
                if (!sources.isEmpty()) {
                    html.append("<div class=\"video\" data-index=\"" + (videoIndex++) + "\"><video controls=\"controls\" style=\"max-width:100%;\" src=\""
                            + escapeHtml(String.valueOf(sources.get(0))) + "\"></video></div>");
                }
            }
        }
        html.append("</div>");
        html.append("</div>");
        html.append("</body>");
        html.append("</html>");
        return html.toString();
    }

    /**
     * Level 3 is the default size of 18 px; each level adds or takes 2 px.
     */
    private int fontSize() {
        // The level is clamped first: level 1 gives 14 px, 5 gives 22 px, and a level of 9 is
        // treated as 5.
        int level = Math.max(1, Math.min(fontLevel, 5));
        return 18 + (level - 3) * 2;
    }

    private static void appendInfo(StringBuilder html, String value) {
        // Empty values and the literal string null, in any letter case, are skipped.
        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            html.append("<span>" + escapeHtml(value) + "</span> ");
        }
    }

    private static String text(String value) {
        return value == null || "null".equalsIgnoreCase(value) ? "" : value;
    }

    private static String escapeHtml(String value) {
        // String.valueOf turns null into the text "null" before encoding, so callers that must
        // hide missing values filter them first, as text() and appendInfo do.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
