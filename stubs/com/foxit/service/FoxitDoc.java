/*
 * Stand-in for the Foxit PDF renderer's document (com.foxit.service.FoxitDoc). It reads the PDF file
 * itself: the page tree's page count and each page's MediaBox (also inside compressed object
 * streams), and for a protected file (standard security handler, revisions 2 to 6) it checks the
 * password, user or owner, as a PDF reader does. Pages are drawn as plain placeholder bitmaps (a
 * white page with its number), since the stand-in renders no page content.
 */
package com.foxit.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.foxitsample.exception.passwordException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FoxitDoc {

    /** US Letter, the size of a page whose MediaBox can't be found. */
    private static final float DEFAULT_WIDTH = 612f;
    private static final float DEFAULT_HEIGHT = 792f;

    private static final byte[] PAD = {
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final String NUM = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIABOX = Pattern.compile("/MediaBox\\s*\\[" + NUM + NUM + NUM + NUM + "\\s*\\]");

    private static int nextHandle = 1;

    private int handle;
    private final List<float[]> pageSizes;

    private FoxitDoc(int handle, List<float[]> pageSizes) {
        this.handle = handle;
        this.pageSizes = pageSizes;
    }

    static FoxitDoc open(String path, String password) throws passwordException {
        byte[] data;
        try {
            data = readFile(path);
        } catch (IOException e) {
            return new FoxitDoc(0, new ArrayList<float[]>());
        }
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        int header = raw.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            return new FoxitDoc(0, new ArrayList<float[]>());
        }
        Security security = Security.read(raw);
        if (security != null && !security.authenticate(password == null ? "" : password)) {
            throw new passwordException(password == null || password.length() == 0
                    ? "password required" : "wrong password");
        }
        StringBuilder text = new StringBuilder(raw);
        appendObjectStreams(raw, data, security, text);
        List<float[]> sizes = readPages(text.toString());
        synchronized (FoxitDoc.class) {
            return new FoxitDoc(nextHandle++, sizes);
        }
    }

    /** Non-zero while the document is open. */
    public int GetDoc() {
        return handle;
    }

    public int CountPages() {
        return handle == 0 ? 0 : pageSizes.size();
    }

    public float GetPageSizeX(int page) {
        return size(page)[0];
    }

    public float GetPageSizeY(int page) {
        return size(page)[1];
    }

    /** The part of the page at (x, y) of size w x h, with the page scaled by sx, sy. */
    public Bitmap getPageBitmap(int page, int x, int y, int w, int h, float sx, float sy, int rotate) {
        return drawPage(page, x, y, Math.max(1, w), Math.max(1, h), sx, sy);
    }

    /** The whole page in a w x h bitmap. */
    public Bitmap getPageBitmap(int page, int w, int h, float sx, float sy, int rotate) {
        return drawPage(page, 0, 0, Math.max(1, w), Math.max(1, h), sx, sy);
    }

    public void close() {
        handle = 0;
    }

    private float[] size(int page) {
        if (page < 0 || page >= pageSizes.size()) {
            return new float[] {DEFAULT_WIDTH, DEFAULT_HEIGHT};
        }
        return pageSizes.get(page);
    }

    private Bitmap drawPage(int page, int x, int y, int w, int h, float sx, float sy) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w * sx - 1, y + h * sy - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12f, Math.min(w, h) / 10f));
        canvas.drawText(String.valueOf(page + 1), x + w * sx / 2f, y + h * sy / 2f, paint);
        return bitmap;
    }

    private static byte[] readFile(String path) throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        File file = new File(path);
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), 1 << 26)));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Adds the inflated (and, in a protected file, decrypted) object streams to the searched text. */
    private static void appendObjectStreams(String raw, byte[] data, Security security, StringBuilder text) {
        Matcher obj = OBJ.matcher(raw);
        while (obj.find()) {
            int dictStart = obj.end();
            int streamKey = raw.indexOf("stream", dictStart);
            int nextObj = raw.indexOf(" obj", dictStart);
            if (streamKey < 0 || (nextObj >= 0 && nextObj < streamKey)) {
                continue;
            }
            String dict = raw.substring(dictStart, streamKey);
            if (!dict.contains("/ObjStm") || !dict.contains("/FlateDecode")) {
                continue;
            }
            int start = streamKey + "stream".length();
            if (start < raw.length() && raw.charAt(start) == '\r') {
                start++;
            }
            if (start < raw.length() && raw.charAt(start) == '\n') {
                start++;
            }
            int end = raw.indexOf("endstream", start);
            if (end < 0) {
                continue;
            }
            byte[] bytes = Arrays.copyOfRange(data, start, end);
            try {
                if (security != null) {
                    bytes = security.decrypt(bytes, Integer.parseInt(obj.group(1)), Integer.parseInt(obj.group(2)));
                }
                text.append('\n').append(new String(inflate(bytes), StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                // a stream that can't be read adds nothing
            }
        }
    }

    private static byte[] inflate(byte[] bytes) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            // keeps what was inflated so far
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** The size of each page, in the order of the page objects; the page tree's /Count wins. */
    private static List<float[]> readPages(String text) {
        float[] inherited = null;
        int count = -1;
        Matcher pages = PAGES.matcher(text);
        while (pages.find()) {
            String dict = enclosingDict(text, pages.start());
            Matcher c = COUNT.matcher(dict);
            if (c.find()) {
                count = Math.max(count, Integer.parseInt(c.group(1)));
            }
            if (inherited == null) {
                inherited = mediaBox(dict);
            }
        }
        if (inherited == null) {
            inherited = mediaBox(text);
        }
        if (inherited == null) {
            inherited = new float[] {DEFAULT_WIDTH, DEFAULT_HEIGHT};
        }
        List<float[]> sizes = new ArrayList<float[]>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            float[] box = mediaBox(enclosingDict(text, page.start()));
            sizes.add(box != null ? box : inherited);
        }
        if (count >= 0) {
            while (sizes.size() > count) {
                sizes.remove(sizes.size() - 1);
            }
            while (sizes.size() < count) {
                sizes.add(inherited);
            }
        }
        return sizes;
    }

    private static float[] mediaBox(String dict) {
        Matcher m = MEDIABOX.matcher(dict);
        if (!m.find()) {
            return null;
        }
        try {
            float x0 = Float.parseFloat(m.group(1));
            float y0 = Float.parseFloat(m.group(2));
            float x1 = Float.parseFloat(m.group(3));
            float y1 = Float.parseFloat(m.group(4));
            float w = Math.abs(x1 - x0);
            float h = Math.abs(y1 - y0);
            return w > 0 && h > 0 ? new float[] {w, h} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The dictionary "<< ... >>" around a position, or a short window when none is found. */
    private static String enclosingDict(String text, int pos) {
        int depth = 0;
        int start = -1;
        for (int i = pos; i > 0; i--) {
            if (text.charAt(i) == '>' && text.charAt(i - 1) == '>') {
                depth++;
                i--;
            } else if (text.charAt(i) == '<' && text.charAt(i - 1) == '<') {
                if (depth == 0) {
                    start = i - 1;
                    break;
                }
                depth--;
                i--;
            }
        }
        if (start < 0) {
            return text.substring(pos, Math.min(text.length(), pos + 512));
        }
        depth = 0;
        for (int i = start; i < text.length() - 1; i++) {
            if (text.charAt(i) == '<' && text.charAt(i + 1) == '<') {
                depth++;
                i++;
            } else if (text.charAt(i) == '>' && text.charAt(i + 1) == '>') {
                depth--;
                i++;
                if (depth == 0) {
                    return text.substring(start, i + 1);
                }
            }
        }
        return text.substring(start, Math.min(text.length(), start + 4096));
    }

    /** The standard security handler: password check and stream decryption. */
    private static final class Security {
        private int revision;
        private int keyLength = 5;
        private int permissions;
        private byte[] owner;
        private byte[] user;
        private byte[] ownerKey;
        private byte[] userKey;
        private byte[] id = new byte[0];
        private boolean encryptMetadata = true;
        private boolean aes;
        private byte[] fileKey;

        static Security read(String raw) {
            int at = raw.lastIndexOf("/Encrypt");
            if (at < 0) {
                return null;
            }
            String dict;
            Matcher ref = Pattern.compile("/Encrypt\\s*(\\d+)\\s+(\\d+)\\s+R").matcher(raw);
            if (ref.find(at)) {
                Matcher def = Pattern.compile("(?<!\\d)" + ref.group(1) + "\\s+" + ref.group(2) + "\\s+obj\\b").matcher(raw);
                if (!def.find()) {
                    return null;
                }
                dict = enclosingDict(raw, raw.indexOf("<<", def.end()) + 2);
            } else {
                dict = enclosingDict(raw, raw.indexOf("<<", at) + 2);
            }
            Security s = new Security();
            s.revision = intValue(dict, "/R", 2);
            s.permissions = intValue(dict, "/P", 0);
            s.keyLength = s.revision >= 3 ? intValue(dict, "/Length", 40) / 8 : 5;
            s.owner = stringValue(dict, "/O");
            s.user = stringValue(dict, "/U");
            s.ownerKey = stringValue(dict, "/OE");
            s.userKey = stringValue(dict, "/UE");
            s.encryptMetadata = !dict.matches("(?s).*/EncryptMetadata\\s*false.*");
            s.aes = dict.contains("/AESV2") || s.revision >= 5;
            int idAt = raw.lastIndexOf("/ID");
            if (idAt >= 0) {
                int open = raw.indexOf('[', idAt);
                if (open >= 0) {
                    byte[] first = parseString(raw, open + 1);
                    if (first != null) {
                        s.id = first;
                    }
                }
            }
            if (s.owner == null || s.user == null) {
                return null;
            }
            if (s.revision >= 5) {
                s.keyLength = 32;
            }
            return s;
        }

        boolean authenticate(String password) {
            try {
                if (revision >= 5) {
                    byte[] pw = password.getBytes(StandardCharsets.UTF_8);
                    if (pw.length > 127) {
                        pw = Arrays.copyOf(pw, 127);
                    }
                    byte[] noUser = new byte[0];
                    if (Arrays.equals(hash(pw, Arrays.copyOfRange(user, 32, 40), noUser), Arrays.copyOf(user, 32))) {
                        fileKey = aesNoIv(hash(pw, Arrays.copyOfRange(user, 40, 48), noUser), userKey);
                        return true;
                    }
                    byte[] u48 = Arrays.copyOf(user, 48);
                    if (Arrays.equals(hash(pw, Arrays.copyOfRange(owner, 32, 40), u48), Arrays.copyOf(owner, 32))) {
                        fileKey = aesNoIv(hash(pw, Arrays.copyOfRange(owner, 40, 48), u48), ownerKey);
                        return true;
                    }
                    return false;
                }
                byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
                if (checkUser(pw)) {
                    return true;
                }
                return checkUser(userPasswordFromOwner(pw));
            } catch (Exception e) {
                return false;
            }
        }

        private static byte[] padded(byte[] pw) {
            byte[] out = new byte[32];
            int n = Math.min(32, pw.length);
            System.arraycopy(pw, 0, out, 0, n);
            System.arraycopy(PAD, 0, out, n, 32 - n);
            return out;
        }

        private boolean checkUser(byte[] pw) throws NoSuchAlgorithmException {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(padded(pw));
            md5.update(owner, 0, Math.min(32, owner.length));
            md5.update(new byte[] {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16),
                    (byte) (permissions >> 24)});
            md5.update(id);
            if (revision >= 4 && !encryptMetadata) {
                md5.update(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
            }
            byte[] key = Arrays.copyOf(md5.digest(), keyLength);
            if (revision >= 3) {
                for (int i = 0; i < 50; i++) {
                    key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key), keyLength);
                }
            }
            boolean ok;
            if (revision == 2) {
                ok = Arrays.equals(rc4(key, PAD), Arrays.copyOf(user, 32));
            } else {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(PAD);
                md.update(id);
                byte[] x = rc4(key, md.digest());
                for (int i = 1; i <= 19; i++) {
                    x = rc4(xor(key, i), x);
                }
                ok = Arrays.equals(x, Arrays.copyOf(user, 16));
            }
            if (ok) {
                fileKey = key;
            }
            return ok;
        }

        private byte[] userPasswordFromOwner(byte[] pw) throws NoSuchAlgorithmException {
            byte[] key = MessageDigest.getInstance("MD5").digest(padded(pw));
            if (revision >= 3) {
                for (int i = 0; i < 50; i++) {
                    key = MessageDigest.getInstance("MD5").digest(key);
                }
            }
            key = Arrays.copyOf(key, keyLength);
            byte[] x = Arrays.copyOf(owner, 32);
            if (revision == 2) {
                return rc4(key, x);
            }
            for (int i = 19; i >= 0; i--) {
                x = rc4(xor(key, i), x);
            }
            return x;
        }

        byte[] decrypt(byte[] bytes, int objNum, int gen) throws Exception {
            if (fileKey == null) {
                return bytes;
            }
            byte[] key;
            if (revision >= 5) {
                key = fileKey;
            } else {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(fileKey);
                md5.update(new byte[] {(byte) objNum, (byte) (objNum >> 8), (byte) (objNum >> 16), (byte) gen,
                        (byte) (gen >> 8)});
                if (aes) {
                    md5.update(new byte[] {0x73, 0x41, 0x6C, 0x54});
                }
                key = Arrays.copyOf(md5.digest(), Math.min(fileKey.length + 5, 16));
            }
            if (!aes) {
                return rc4(key, bytes);
            }
            if (bytes.length < 16) {
                return new byte[0];
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOf(bytes, 16)));
            return cipher.doFinal(bytes, 16, bytes.length - 16);
        }

        /** Revision 5 and 6 password hash (ISO 32000-2, algorithm 2.B; revision 5 is one SHA-256). */
        private byte[] hash(byte[] pw, byte[] salt, byte[] udata) throws Exception {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(pw);
            sha256.update(salt);
            sha256.update(udata);
            byte[] k = sha256.digest();
            if (revision == 5) {
                return k;
            }
            byte[] e = new byte[0];
            for (int round = 0; round < 64 || (e[e.length - 1] & 0xFF) > round - 32; round++) {
                int unit = pw.length + k.length + udata.length;
                byte[] k1 = new byte[unit * 64];
                for (int i = 0; i < 64; i++) {
                    System.arraycopy(pw, 0, k1, i * unit, pw.length);
                    System.arraycopy(k, 0, k1, i * unit + pw.length, k.length);
                    System.arraycopy(udata, 0, k1, i * unit + pw.length + k.length, udata.length);
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 16), "AES"),
                        new IvParameterSpec(Arrays.copyOfRange(k, 16, 32)));
                e = cipher.doFinal(k1);
                int sum = 0;
                for (int i = 0; i < 16; i++) {
                    sum += e[i] & 0xFF;
                }
                String algorithm = sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512";
                k = MessageDigest.getInstance(algorithm).digest(e);
            }
            return Arrays.copyOf(k, 32);
        }

        private static byte[] aesNoIv(byte[] key, byte[] data) throws Exception {
            if (data == null || data.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data, 0, 32);
        }

        private static byte[] xor(byte[] key, int value) {
            byte[] out = new byte[key.length];
            for (int i = 0; i < key.length; i++) {
                out[i] = (byte) (key[i] ^ value);
            }
            return out;
        }

        private static byte[] rc4(byte[] key, byte[] data) {
            int[] s = new int[256];
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
            byte[] out = new byte[data.length];
            for (int n = 0, i = 0, j = 0; n < data.length; n++) {
                i = (i + 1) & 0xFF;
                j = (j + s[i]) & 0xFF;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
            }
            return out;
        }

        private static int intValue(String dict, String key, int fallback) {
            Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(-?\\d+)(?!\\s+\\d+\\s+R)").matcher(dict);
            return m.find() ? (int) Long.parseLong(m.group(1)) : fallback;
        }

        private static byte[] stringValue(String dict, String key) {
            Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*(?=[(<])").matcher(dict);
            return m.find() ? parseString(dict, m.end()) : null;
        }
    }

    /** A literal "(...)" or hex "<...>" string at a position (blanks before it are skipped). */
    private static byte[] parseString(String text, int pos) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        char first = text.charAt(pos);
        if (first == '<') {
            StringBuilder hex = new StringBuilder();
            for (int i = pos + 1; i < text.length() && text.charAt(i) != '>'; i++) {
                if (Character.digit(text.charAt(i), 16) >= 0) {
                    hex.append(text.charAt(i));
                }
            }
            if (hex.length() % 2 == 1) {
                hex.append('0');
            }
            for (int i = 0; i < hex.length(); i += 2) {
                out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return out.toByteArray();
        }
        if (first != '(') {
            return null;
        }
        int depth = 1;
        for (int i = pos + 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char e = text.charAt(++i);
                switch (e) {
                    case 'n': out.write('\n'); break;
                    case 'r': out.write('\r'); break;
                    case 't': out.write('\t'); break;
                    case 'b': out.write('\b'); break;
                    case 'f': out.write('\f'); break;
                    case '\r':
                        if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                            i++;
                        }
                        break;
                    case '\n': break;
                    default:
                        if (e >= '0' && e <= '7') {
                            int value = e - '0';
                            for (int k = 0; k < 2 && i + 1 < text.length() && text.charAt(i + 1) >= '0'
                                    && text.charAt(i + 1) <= '7'; k++) {
                                value = value * 8 + (text.charAt(++i) - '0');
                            }
                            out.write(value & 0xFF);
                        } else {
                            out.write(e);
                        }
                }
            } else if (c == '(') {
                depth++;
                out.write(c);
            } else if (c == ')') {
                if (--depth == 0) {
                    break;
                }
                out.write(c);
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
