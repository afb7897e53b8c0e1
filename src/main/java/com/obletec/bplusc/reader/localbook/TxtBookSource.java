/*
 * Loads a text file as one string plus chapter start offsets. load reads all bytes and decodes
 * them. It turns every CR LF and lone CR into LF, so the line anchors of HEADING see a single kind
 * of line end. It then records a chapter at each heading match, and a book with no match falls
 * back to fixed-size parts. readAll is static and is also used by the UMD loader.
 */
package com.obletec.bplusc.reader.localbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain text book. The encoding is taken from a byte order mark, else UTF-8 when the bytes are
 * valid UTF-8, else GBK. Chapters start at heading lines such as "第一章 ..." or "第12回"; a book
 * without headings is cut into parts of about PART_LENGTH characters at line ends.
 */
final class TxtBookSource extends BookSource {
    static final int PART_LENGTH = 20000;
    /**
     * Group 1 is the heading without the blanks around it. A line counts only when the whole line,
     * apart from leading and trailing blanks, is one of three forms. The first is the numbered
     * form, with one to nine numeral characters (Arabic, full-width or other) and up to 40 more
     * characters. The second is one of a fixed list of words with up to 30 more. The third is
     * "chapter" in any case with Arabic or Roman numerals. Longer lines stay body text.
     */
    private static final Pattern HEADING = Pattern.compile(
            "(?m)^[ \\t\\u3000]*(\u7b2c[0-9\uff10-\uff19\u96f6\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u4e24\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf]{1,9}[\u7ae0\u8282\u56de\u5377\u96c6\u90e8\u7bc7\u5e55][^\\r\\n]{0,40}"
                    + "|(?:\u5e8f\u7ae0|\u5e8f\u8a00|\u5e8f|\u6954\u5b50|\u524d\u8a00|\u5f15\u5b50|\u540e\u8bb0|\u5c3e\u58f0|\u756a\u5916)[^\\r\\n]{0,30}"
                    + "|(?i:chapter)[ \\t]+[0-9IVXLC]+[^\\r\\n]{0,40})[ \\t\\u3000]*$");

    TxtBookSource(String path) {
        super(path);
    }

    @Override
    final void load() throws IOException {
        byte[] bytes = readAll(new File(path));
        text = decode(bytes).replace("\r\n", "\n").replace('\r', '\n');
        Matcher m = HEADING.matcher(text);
        while (m.find()) {
            // Text before the first heading becomes its own chapter, titled with the file name,
            // unless that text is only whitespace.
            if (chapters.isEmpty() && text.substring(0, m.start()).trim().length() > 0) {
                addChapter(bookTitle(), 0, null);
            }
            // The chapter starts at the match start, which includes any blanks before the heading.
            addChapter(m.group(1).trim(), m.start(), null);
        }
        if (chapters.isEmpty()) {
            splitIntoParts();
        }
        finishChapters();
    }

    private String bookTitle() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".txt" whole instead of giving an empty title; "a.b.txt"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Parts "第1部分", "第2部分", ... each ending at a line end after PART_LENGTH characters.
     */
    private void splitIntoParts() {
        int start = 0;
        int part = 1;
        // part == 1 forces one part even for empty text, so a book always gets at least one
        // chapter.
        while (start < text.length() || part == 1) {
            addChapter("\u7b2c" + part + "\u90e8\u5206", start, null);
            int end = start + PART_LENGTH;
            if (end >= text.length()) {
                break;
            }
            int lineEnd = text.indexOf('\n', end);
            // The next part starts after the first line end at or beyond the limit. With no line
            // end left, or only the final one, start jumps to the end and the loop stops. For
            // 45,000 characters with breaks at 20,010 and 40,050, parts start at 0, 20,011 and
            // 40,051.
            start = lineEnd < 0 || lineEnd + 1 >= text.length() ? text.length() : lineEnd + 1;
            part++;
        }
    }

    static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until read returns -1; with a non-empty buffer, read blocks rather than returning
        // 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(byte[] bytes) {
        // Byte order marks are checked first and skipped, so the mark never reaches the text.
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            return new String(bytes, 3, bytes.length - 3, Charset.forName("UTF-8"));
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            return new String(bytes, 2, bytes.length - 2, Charset.forName("UTF-16LE"));
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            return new String(bytes, 2, bytes.length - 2, Charset.forName("UTF-16BE"));
        }
        try {
            // REPORT makes any invalid sequence throw instead of becoming a replacement character;
            // that exception is what sends a non-UTF-8 file to GBK.
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            // This String constructor replaces bytes GBK cannot decode with replacement characters
            // rather than throwing.
            return new String(bytes, Charset.forName("GBK"));
        }
    }
}
