/*
 * String helpers for HTML fragments: an attribute regex, the text before the first closing tag,
 * and a test for angle brackets.
 */
package com.obletec.bplusc.reader.page;

import java.util.regex.Pattern;

public final class HtmlUtils {
    public static Pattern ATTRIBUTE_PATTERN = Pattern.compile("(\\S+)\\s*=['\"\\s]*(\\S*?)['\"\\s]+?");

    /**
     * Returns the text between the last '>' and the first '</', so "<p>Hi</p>" gives "Hi". It
     * returns an empty string when '</' is absent or at index 0.
     */
    public static String extractBeforeClose(String html) {
        int indexOf = html.indexOf("</", 0);
        if (indexOf <= 0) {
            return "";
        }
        html = html.substring(0, indexOf);
        indexOf = html.length();
        if (indexOf > 0) {
            indexOf = html.lastIndexOf(">", indexOf);
        }
        return html.substring(indexOf + 1);
    }

    public static boolean containsTag(String html) {
        return html.contains("<") && html.contains(">");
    }
}
