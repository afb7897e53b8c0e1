/*
 * Reads a UMD file into text and chapters in one pass. load walks the segments from offset 4 and
 * keeps the type of the last "#" segment in lastType. The following "$" block is then sorted into
 * offsets, titles, skipped index data or text. Text blocks are inflated one by one and appended in
 * file order. After the walk the bytes are decoded and each offset becomes a chapter. Parsing
 * stops quietly at the first truncated or malformed segment and keeps what was already read.
 */
package com.obletec.bplusc.reader.localbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A UMD book. The file starts with the magic 0x899B9ADE and is a run of segments: "#" segments
 * (2-byte type, flag, 1-byte length including the 5 header bytes) hold the book data, "$" blocks
 * (4-byte check, 4-byte length including the 9 header bytes) hold the data that the "#" segment
 * before them announces: 0x83 the chapter offsets, 0x84 the chapter titles, 0x81/0x82/0x87 the
 * block index, cover and page data; other "$" blocks are zlib-compressed pieces of the text. The
 * text is UTF-16LE with U+2029 as paragraph end; chapter offsets count bytes of that text. Picture
 * (comic) UMDs are refused.
 */
final class UmdBookSource extends BookSource {
    /**
     * readInt is little-endian, so the file's first bytes 89 9B 9A DE read back as this value.
     */
    private static final int MAGIC = 0xDE9A9B89;
    private static final Charset UTF16LE = Charset.forName("UTF-16LE");

    UmdBookSource(String path) {
        super(path);
    }

    @Override
    final void load() throws IOException, BookFormatException {
        byte[] data = TxtBookSource.readAll(new File(path));
        if (data.length < 4 || readInt(data, 0) != MAGIC) {
            throw new IOException("not a UMD file: " + path);
        }
        List<Integer> offsets = new ArrayList<Integer>();
        List<String> titles = new ArrayList<String>();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int lastType = 0;
        int pos = 4;
        while (pos < data.length) {
            int mark = data[pos] & 0xFF;
            if (mark == '#') {
                if (pos + 5 > data.length) {
                    break;
                }
                // The type is the little-endian pair after the mark; byte pos+3, the flag, is not
                // read.
                int type = (data[pos + 1] & 0xFF) | ((data[pos + 2] & 0xFF) << 8);
                int length = data[pos + 4] & 0xFF;
                if (length < 5) {
                    break;
                }
                // A type 1 segment whose first data byte is 2 marks a picture book.
                if (type == 1 && length > 5 && data[pos + 5] == 2) {
                    throw new BookFormatException(ERROR_UNSUPPORTED, "picture UMD");
                }
                // Type 0x0C ends the walk; nothing after it is read.
                if (type == 0x0C) {
                    break;
                }
                // Only "#" segments set lastType, so several "$" blocks after one "#" segment are
                // all read the same way.
                lastType = type;
                pos += length;
            } else if (mark == '$') {
                if (pos + 9 > data.length) {
                    break;
                }
                // Bytes pos+1 to pos+4 hold the check value, which is not verified.
                int length = readInt(data, pos + 5);
                // A length under 9, or one that runs past the data, stops the walk instead of
                // reading out of range.
                if (length < 9 || pos + length > data.length) {
                    break;
                }
                int start = pos + 9;
                int size = length - 9;
                if (lastType == 0x83) {
                    // Four bytes per offset; a trailing 1 to 3 bytes are ignored.
                    for (int i = 0; i + 4 <= size; i += 4) {
                        offsets.add(readInt(data, start + i));
                    }
                } else if (lastType == 0x84) {
                    int p = start;
                    while (p < start + size) {
                        // Each title is a length byte followed by that many UTF-16LE bytes; a
                        // title that runs past the block ends the list.
                        int n = data[p] & 0xFF;
                        p++;
                        if (p + n > start + size) {
                            break;
                        }
                        titles.add(new String(data, p, n, UTF16LE));
                        p += n;
                    }
                } else if (lastType != 0x81 && lastType != 0x82 && lastType != 0x87) {
                    inflate(data, start, size, content);
                }
                pos += length;
            } else {
                // Bytes that start neither kind of segment are skipped one at a time.
                pos++;
            }
        }
        byte[] textBytes = content.toByteArray();
        // & ~1 drops an odd last byte, so UTF-16LE decoding sees only whole two-byte units.
        text = new String(textBytes, 0, textBytes.length & ~1, UTF16LE).replace('\u2029', '\n').replace("\r", "");
        for (int i = 0; i < offsets.size(); i++) {
            // Offsets count bytes, two per UTF-16 unit, so byte offset 1000 becomes character 500;
            // out-of-range values are clamped to 0 or to the text end.
            int start = Math.min(text.length(), Math.max(0, offsets.get(i) / 2));
            // A missing or blank title gets a numbered default.
            String title = i < titles.size() && titles.get(i).trim().length() > 0 ? titles.get(i).trim()
                    : "\u7b2c" + (i + 1) + "\u7ae0";
            addChapter(title, start, null);
        }
        if (chapters.isEmpty()) {
            // Without offsets, the whole text is one chapter named after the file, extension
            // included.
            addChapter(new File(path).getName(), 0, null);
        }
        finishChapters();
    }

    /**
     * Adds one zlib block to the text; blocks that do not inflate are skipped.
     */
    private static void inflate(byte[] data, int start, int size, ByteArrayOutputStream out) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, start, size);
            byte[] buffer = new byte[32768];
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            while (!inflater.finished()) {
                // With no output and more input or a dictionary needed, the loop could not make
                // progress, so it stops.
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                block.write(buffer, 0, n);
            }
            // Only a fully inflated block is appended, so a truncated block leaves no partial
            // text.
            if (inflater.finished()) {
                byte[] bytes = block.toByteArray();
                out.write(bytes, 0, bytes.length);
            }
        } catch (DataFormatException e) {
            // Not a text block.
        } finally {
            // end frees the inflater's native memory on every path.
            inflater.end();
        }
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16)
                | ((data[pos + 3] & 0xFF) << 24);
    }
}
