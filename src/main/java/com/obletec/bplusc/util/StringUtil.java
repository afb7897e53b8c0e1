/*
 * Gathers null-tolerant string helpers: emptiness and blankness tests, number parsing that falls
 * back to a default instead of throwing, XML escaping and unescaping, HTML tag removal, full-width
 * to half-width conversion, and a URL check delegated to HttpUtils. Many public methods are plain
 * aliases that call one core method, so changing a core method changes every alias.
 */
package com.obletec.bplusc.util;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 字符串工具类: 判空、数字转换、XML转义、全角转半角
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 判断字符串是否为null或空串
     */
    public static boolean isEmpty(CharSequence str) {
        // Whitespace counts as content here, so " " is not empty; use isBlank to treat it as
        // empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 判断字符串是否为null、空串或只含空白字符
     */
    public static boolean isBlank(CharSequence str) {
        // trim removes characters up to U+0020, so a string of spaces, tabs or newlines is blank;
        // the full-width space U+3000 is not removed by trim and counts as content.
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * 字符串转int, 无法转换时返回默认值
     */
    public static int parseInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42; "4.2", "" and values
            // beyond the int range such as "3000000000" throw and yield the default.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        return parseInt(str, defaultValue);
    }

    public static int toInt(String str, int defaultValue) {
        return parseInt(str, defaultValue);
    }

    public static int toIntOrDefault(String str, int defaultValue) {
        return parseInt(str, defaultValue);
    }

    /**
     * 字符串转long, 无法转换时返回0
     */
    public static long toLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            // A failed parse returns 0, the same as a real "0", so callers can't tell the two
            // apart.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 字符串转double, 无法转换时返回默认值
     */
    public static double parseDouble(String str, double defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" (1000.0) and "NaN", which are
            // returned rather than the default.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String str, double defaultValue) {
        return parseDouble(str, defaultValue);
    }

    public static double toDoubleOrDefault(String str, double defaultValue) {
        return parseDouble(str, defaultValue);
    }

    /**
     * XML特殊字符转义
     */
    public static String escapeXml(String str) {
        if (str == null) {
            return null;
        }
        // The extra 16 chars are only a capacity hint for a few entities; the builder grows if
        // more are needed.
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each of the five XML special characters becomes its entity and all others are copied
            // unchanged, so "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;".
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * 请求参数中的文本转义后放入XML请求体
     */
    public static String encode(String str) {
        return escapeXml(str);
    }

    public static String encodeText(String str) {
        return escapeXml(str);
    }

    /**
     * 还原XML/HTML实体
     */
    public static String unescapeText(String str) {
        if (str == null) {
            return null;
        }
        // &amp; is replaced last so an escaped entity is unescaped only once: "&amp;lt;" becomes
        // "&lt;", not "<". &#39; and &nbsp; also become an apostrophe and a plain space.
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#39;", "'").replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    /**
     * 去掉HTML标签
     */
    public static String stripTags(String str) {
        if (str == null) {
            return null;
        }
        // Removes every run from '<' to the next '>', so "<b>x</b>" becomes "x"; a '<' with no
        // later '>' stays.
        return str.replaceAll("<[^>]*>", "");
    }

    /**
     * 全角字符转半角字符(全角空格转为半角空格)
     */
    public static String normalize(String str) {
        if (str == null) {
            return null;
        }
        // Works on a char array copy, so the input string is untouched.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * Same as normalize, so full-width digits such as '１' become '1'.
     */
    public static String normalizePhoneNumber(String str) {
        return normalize(str);
    }

    /**
     * 页面加载的资源是否为有效的网络地址(有主机名), 有则认为页面已加载出内容
     */
    public static boolean isValidUrl(String url) {
        // Null is rejected here before HttpUtils.isValidUrl is called.
        return url != null && HttpUtils.isValidUrl(url);
    }

    public static boolean isLoadComplete(String url) {
        return isValidUrl(url);
    }

    public static boolean isLoadCompleteResource(String url) {
        return isValidUrl(url);
    }
}
