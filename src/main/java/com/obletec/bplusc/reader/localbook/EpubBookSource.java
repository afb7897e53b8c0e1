/*
 * load opens the zip and indexes its entry names case-insensitively. It then refuses DRM and walks
 * the OPF, NCX and spine to build text and chapters in one pass, closing the zip at the end. All
 * zip lookups go through entries, so that map must be filled before checkEncryption, findOpfPath
 * or read runs. opfDir is set during load and is the folder hrefs are resolved against, also in
 * resolvePath, which therefore expects load to have run.
 */
package com.obletec.bplusc.reader.localbook;

import android.util.Xml;

import com.obletec.bplusc.reader.parser.impl.ResourcePathResolver;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An epub book: a zip whose META-INF/container.xml names the OPF package. The OPF spine gives the
 * chapter files in reading order; the NCX table of contents gives their titles (else the file's
 * first heading or title). Each chapter file becomes plain text, one paragraph a line. Books with
 * encrypted content (DRM) are refused. Images are extracted to a cache folder on request.
 */
final class EpubBookSource extends BookSource implements ResourcePathResolver {
    /**
     * Group 1 is the tag name, and \1 makes the closing tag match it. DOTALL lets a heading span
     * lines, and the lazy group stops at the nearest matching close.
     */
    private static final Pattern HEADING = Pattern.compile("<(h[1-3]|title)[^>]*>(.*?)</\\1>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches decimal (&#65;), hex (&#x41;) or named (&amp;) references; group 1 is the part
     * between & and ;.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
    /**
     * Maps each lower-cased entry name to the name as stored in the zip, so lookups ignore case.
     */
    private final Map<String, String> entries = new HashMap<String, String>();
    private String opfDir = "";

    EpubBookSource(String path) {
        super(path);
    }

    @Override
    final void load() throws IOException, BookFormatException {
        ZipFile zip = new ZipFile(path);
        try {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                String name = all.nextElement().getName();
                entries.put(name.toLowerCase(), name);
            }
            // Checked before anything is parsed, so a DRM book fails at once with its code.
            checkEncryption(zip);
            String opfPath = findOpfPath(zip);
            if (opfPath == null) {
                throw new IOException("no OPF package in " + path);
            }
            int slash = opfPath.lastIndexOf('/');
            // "OEBPS/content.opf" gives "OEBPS/"; an OPF at the zip root gives an empty folder.
            opfDir = slash >= 0 ? opfPath.substring(0, slash + 1) : "";
            Map<String, String> manifest = new HashMap<String, String>();
            List<String> spine = new ArrayList<String>();
            String tocId = parseOpf(read(zip, opfPath), manifest, spine);
            Map<String, String> titles = new HashMap<String, String>();
            String ncxHref = tocId != null ? manifest.get(tocId) : null;
            // With no toc attribute or no matching item, any .ncx in the manifest is used; if
            // there are several, the last one iterated wins.
            if (ncxHref == null) {
                for (String href : manifest.values()) {
                    if (href.toLowerCase().endsWith(".ncx")) {
                        ncxHref = href;
                    }
                }
            }
            if (ncxHref != null) {
                String ncxPath = resolve(opfDir, ncxHref);
                String ncx = read(zip, ncxPath);
                if (ncx != null) {
                    int ncxSlash = ncxPath.lastIndexOf('/');
                    // NCX src values are relative to the NCX's own folder, which may differ from
                    // opfDir.
                    parseNcx(ncx, ncxSlash >= 0 ? ncxPath.substring(0, ncxSlash + 1) : "", titles);
                }
            }
            StringBuilder book = new StringBuilder();
            // Counts kept chapters only, so skipped spine items leave no gaps in the default
            // numbers.
            int number = 1;
            for (String idref : spine) {
                String href = manifest.get(idref);
                // Spine ids missing from the manifest, unreadable files and files with no text,
                // such as an image-only page, are all skipped.
                if (href == null) {
                    continue;
                }
                String full = resolve(opfDir, href);
                String html = read(zip, full);
                if (html == null) {
                    continue;
                }
                String chapterText = htmlToText(html);
                if (chapterText.length() == 0) {
                    continue;
                }
                // Titles are keyed by full zip path, the same form parseNcx stores.
                String title = titles.get(full);
                if (title == null) {
                    Matcher heading = HEADING.matcher(html);
                    // The fallback is the text of the first h1 to h3 or title element, then a
                    // default title built around the chapter number.
                    title = heading.find() ? htmlToText(heading.group(2)) : "";
                    if (title.length() == 0) {
                        title = "\u7b2c" + number + "\u7ae0";
                    }
                }
                // The line break is added before the start is taken, so each chapter begins after
                // the separator.
                if (book.length() > 0) {
                    book.append('\n');
                }
                // The href stays relative to opfDir, as the manifest gives it.
                addChapter(title, book.length(), href);
                book.append(chapterText);
                number++;
            }
            text = book.toString();
            // Lengths are set only after all the text is in place, so the last chapter runs to the
            // end of the text.
            finishChapters();
        } finally {
            zip.close();
        }
    }

    /**
     * Adobe rights or encrypted chapter files mean DRM. Obfuscated fonts alone are fine.
     */
    private void checkEncryption(ZipFile zip) throws IOException, BookFormatException {
        // Any rights.xml marks the book as protected, whatever it contains.
        if (entries.containsKey("meta-inf/rights.xml")) {
            throw new BookFormatException(ERROR_ENCRYPTED, "epub with rights.xml");
        }
        String encryption = read(zip, "META-INF/encryption.xml");
        if (encryption == null) {
            return;
        }
        // Each URI attribute names an encrypted entry. Fonts (.ttf, .otf, .woff) pass, so
        // fonts/a.otf is fine, while text/ch1.xhtml throws.
        Matcher uri = Pattern.compile("URI\\s*=\\s*[\"']([^\"']+)[\"']").matcher(encryption);
        while (uri.find()) {
            String name = uri.group(1).toLowerCase();
            if (!(name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".woff"))) {
                throw new BookFormatException(ERROR_ENCRYPTED, "encrypted epub entry " + name);
            }
        }
    }

    private String findOpfPath(ZipFile zip) throws IOException {
        String container = read(zip, "META-INF/container.xml");
        if (container != null) {
            // The first full-path attribute names the package. Without a container, or without a
            // match in it, any .opf entry the map yields first is used.
            Matcher m = Pattern.compile("full-path\\s*=\\s*[\"']([^\"']+)[\"']").matcher(container);
            if (m.find()) {
                return m.group(1);
            }
        }
        for (String name : entries.values()) {
            if (name.toLowerCase().endsWith(".opf")) {
                return name;
            }
        }
        return null;
    }

    /**
     * Fills the manifest (id to href) and the spine (ids in order); returns the spine's toc id.
     */
    private static String parseOpf(String opf, Map<String, String> manifest, List<String> spine) throws IOException {
        String tocId = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(opf));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = localName(parser.getName());
                if ("item".equals(name)) {
                    String id = attribute(parser, "id");
                    String href = attribute(parser, "href");
                    if (id != null && href != null) {
                        // Hrefs are URL-decoded so they match zip names; a%20b.html becomes "a
                        // b.html".
                        manifest.put(id, decodeUrl(href));
                    }
                } else if ("itemref".equals(name)) {
                    String idref = attribute(parser, "idref");
                    if (idref != null && !"no".equals(attribute(parser, "linear"))) {
                        spine.add(idref);
                    }
                } else if ("spine".equals(name)) {
                    tocId = attribute(parser, "toc");
                }
            }
        } catch (Exception e) {
            // Parser errors become an IOException, which parseChapters turns into a null chapter
            // list.
            throw new IOException("bad OPF: " + e.getMessage());
        }
        return tocId;
    }

    /**
     * Maps each chapter file (full path, without anchor) to the first navPoint title naming it.
     */
    private static void parseNcx(String ncx, String ncxDir, Map<String, String> titles) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(ncx));
            String label = null;
            boolean inText = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = localName(parser.getName());
                    if ("navPoint".equals(name)) {
                        // Each navPoint starts a new label. Text events inside text elements are
                        // joined, so a label split over several events stays whole.
                        label = null;
                    } else if ("text".equals(name)) {
                        inText = true;
                    } else if ("content".equals(name)) {
                        String src = attribute(parser, "src");
                        if (src != null && label != null) {
                            int hash = src.indexOf('#');
                            String file = resolve(ncxDir, decodeUrl(hash >= 0 ? src.substring(0, hash) : src));
                            // The first title wins, so a nested navPoint pointing into the same
                            // file by anchor keeps the outer title.
                            if (!titles.containsKey(file)) {
                                titles.put(file, label.trim());
                            }
                        }
                    }
                } else if (event == XmlPullParser.TEXT && inText) {
                    label = label == null ? parser.getText() : label + parser.getText();
                } else if (event == XmlPullParser.END_TAG && "text".equals(localName(parser.getName()))) {
                    inText = false;
                }
            }
        } catch (Exception e) {
            // A malformed NCX only loses titles from the failure point on; spine chapters still
            // get heading or default titles.
            e.printStackTrace();
        }
    }

    private static String localName(String name) {
        // "opf:item" gives item, and null stays null.
        int colon = name == null ? -1 : name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static String attribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Matched by local name, so prefixed attributes such as opf:idref are found too.
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static String decodeUrl(String href) {
        try {
            // + is escaped first so URLDecoder keeps it as a plus rather than a space:
            // a+b%20c.html becomes "a+b c.html". Malformed input returns the href unchanged.
            return java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return href;
        }
    }

    /**
     * Joins a relative href to a folder inside the zip, folding "./" and "../".
     */
    static String resolve(String dir, String href) {
        // A leading slash ignores dir. "OEBPS/text/" with "../images/a.jpg" gives
        // "OEBPS/images/a.jpg", and a .. above the root is dropped.
        String joined = href.startsWith("/") ? href.substring(1) : dir + href;
        List<String> parts = new ArrayList<String>();
        for (String part : joined.split("/")) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private String read(ZipFile zip, String name) throws IOException {
        // The lookup ignores case, and a missing entry gives null rather than an exception.
        String real = entries.get(name.toLowerCase());
        if (real == null) {
            return null;
        }
        InputStream in = zip.getInputStream(zip.getEntry(real));
        try {
            return TxtBookSource.decode(TxtBookSource.readAll(in));
        } finally {
            in.close();
        }
    }

    /**
     * Plain text of an XHTML file: block ends become line ends, tags go, entities are decoded,
     * blank lines are dropped.
     */
    static String htmlToText(String html) {
        // Order matters. Head, script, style and comments go before tags are stripped, so their
        // inner text is not kept. br and block closings become line breaks first, so paragraphs
        // survive the stripping.
        String s = html.replaceAll("(?is)<head\\b.*?</head>", "")
                .replaceAll("(?is)<script\\b.*?</script>", "")
                .replaceAll("(?is)<style\\b.*?</style>", "")
                .replaceAll("(?is)<!--.*?-->", "")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</(p|div|h[1-6]|li|tr|blockquote|section|dt|dd)\\s*>", "\n")
                .replaceAll("(?s)<[^>]*>", "");
        // Decoded after stripping, so &lt;p&gt; stays as literal text instead of being removed as
        // a tag.
        s = decodeEntities(s);
        StringBuilder out = new StringBuilder();
        for (String line : s.split("\n")) {
            // Literal no-break spaces count as spaces, so a line holding only them is dropped.
            String trimmed = line.replace('\u00a0', ' ').trim();
            if (trimmed.length() > 0) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(trimmed);
            }
        }
        return out.toString();
    }

    private static String decodeEntities(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x") || e.startsWith("#X")) {
                r = codePoint(e.substring(2), 16);
            } else if (e.startsWith("#")) {
                r = codePoint(e.substring(1), 10);
            } else if ("amp".equals(e)) {
                r = "&";
            } else if ("lt".equals(e)) {
                r = "<";
            } else if ("gt".equals(e)) {
                r = ">";
            } else if ("quot".equals(e)) {
                r = "\"";
            } else if ("apos".equals(e)) {
                r = "'";
            } else if ("nbsp".equals(e)) {
                r = " ";
            } else {
                // Unknown names stay as written.
                r = m.group();
            }
            // quoteReplacement keeps $ and \ in decoded text from being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String codePoint(String digits, int radix) {
        try {
            return new String(Character.toChars(Integer.parseInt(digits, radix)));
        } catch (Exception e) {
            // An invalid or out-of-range number drops the reference.
            return "";
        }
    }

    /**
     * Extracts the image named by path (relative to the package folder, or ending the same way)
     * to a cache folder beside the system temp dir and returns the local file path.
     */
    @Override
    public final String resolvePath(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        String clean = imagePath;
        int hash = clean.indexOf('#');
        if (hash >= 0) {
            clean = clean.substring(0, hash);
        }
        // First tries the path resolved against opfDir. Failing that, it takes the first entry
        // whose name ends with the path minus its ../ steps, so ../Images/A.jpg matches
        // oebps/images/a.jpg.
        String wanted = resolve(opfDir, decodeUrl(clean)).toLowerCase();
        String real = entries.get(wanted);
        if (real == null) {
            String tail = clean.replace("../", "").toLowerCase();
            for (Map.Entry<String, String> e : entries.entrySet()) {
                if (e.getKey().endsWith(tail)) {
                    real = e.getValue();
                    break;
                }
            }
        }
        if (real == null) {
            return null;
        }
        // One folder per book, named from the hash of the book's path. Slashes in the entry name
        // become underscores, so "OEBPS/images/a.jpg" is stored as "OEBPS_images_a.jpg".
        File dir = new File(System.getProperty("java.io.tmpdir"), "epub_" + Integer.toHexString(path.hashCode()));
        File out = new File(dir, real.replace('/', '_'));
        // An existing file is reused without opening the zip.
        if (out.exists()) {
            return out.getAbsolutePath();
        }
        dir.mkdirs();
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            InputStream in = zip.getInputStream(zip.getEntry(real));
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
                in.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write failure gives null.
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
