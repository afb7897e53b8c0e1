/*
 * Holds uncompiled regex strings for HTML: whole img tags, opening tags to strip, closing tags
 * that end a line, img src values, and strong or span runs.
 */
package com.obletec.bplusc.reader.page;

public final class HtmlPatterns {
    public static String IMAGE_TAG = "(<img.*?/>)";
    public static String STRIP_TAG_PATTERN = "(<img)|(<p)|(</p>)|(<div)|(</div>)|(<!--)|(-->)|(<h1)|(</h1>)|(<h2)|(</h2>)|(<h3)|(</h3>)|(<h4)|(</h4>)|(<h5)|(</h5>)|(<h6)|(</h6>)|(<li>)|(</li>)|(<dt>)|(<dd>)|(<br)|(<br */>)|<b|</b>|<a|</a>";
    public static String BLOCK_TAG_PATTERN = "(<p></p>)|(<p>)|(<p\\s+?.*?>)|(<!--.*?-->)|(<br\\s*?/>)|((<b>)|(</b>))|(<div>)|(<div\\s+?.*?>)|(<h\\d>)|(<h\\d\\s+?.*?>)|(<li>)|(<li\\s+?.*?>)|(<dt>)|(<dt\\s+?.*?>)|(<dd>)|(<dd\\s+?.*?>)|(<span>)|(<span\\s+?.*?>)|(</span>)|(<strong>)|(<strong\\s+?.*?>)|(</strong>)|(<small>)|(<small\\s+?.*?>)|(</small>)|(<blockquote>)|(<blockquote\\s+?.*?>)|(</blockquote>)";
    /**
     * Each closing tag tries the form with a trailing newline first, so that newline is consumed
     * along with the tag.
     */
    public static String LINE_BREAK_PATTERN = "(</p>\n|</p>)|(<br>)|(<br */>)|(</div>\n|</div>)|(</h\\d>\n|</h\\d>)|(</li>\n|</li>)|(</dt>\n|</dt>)|(</dd>\n|</dd>)";
    /**
     * Group 1 is the src value between quotes, and group 2 is whatever follows up to '>'.
     */
    public static String IMG_SRC_PATTERN = "<img.*?src\\s*?=\\s*?[\"'](.*?)[\"'](.*?)>";
    public static String STRONG_SPAN_TAG = "(<strong>.*?</strong>)|(<span.*?>.*?</span>)";
}
