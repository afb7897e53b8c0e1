/*
 * Turns article HTML into a PaperBean of ordered blocks. The first title element becomes the news
 * title, and the head, script and style sections are removed before BLOCK_PATTERN scans the rest
 * for media tags. Text before each media tag is flushed through addText first, then the tag itself
 * becomes a video or image block. One running counter gives every added block the next orderNum.
 * The parser keeps no state between calls, so the lazily created singleton can parse any number of
 * documents.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.text.Html;

/**
 * Splits the HTML of an offline paper article into blocks, in reading order: paragraphs become a
 * TextBlock each run of text, img tags an ImageBlock and video tags a PaperVideoElement (its src
 * and the src of its source children, with their rate attributes).
 */
public final class PaperParser {
    private static PaperParser instance;
    /**
     * The alternatives are tried in order. A full video element with its closing tag comes first,
     * matched lazily, and DOTALL lets it span lines. Then comes a lone or self-closing video tag,
     * then an img tag. So "<video src='a'><source src='b'></video>" is taken as one match, with
     * its source children inside.
     */
    private static final Pattern BLOCK_PATTERN = Pattern.compile(
            "<video\\b[^>]*>.*?</video>|<video\\b[^>]*/?>|<img\\b[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SRC_PATTERN = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern SOURCE_PATTERN = Pattern.compile("<source\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern RATE_PATTERN = Pattern.compile("\\b(?:rate|data-rate)\\s*=\\s*[\"']([^\"']*)[\"']",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern ALT_PATTERN = Pattern.compile("\\b(?:alt|title)\\s*=\\s*[\"']([^\"']*)[\"']",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE_PATTERN = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAGRAPH_END = Pattern.compile("</p>|<br\\s*/?>|</div>|</h[1-6]>",
            Pattern.CASE_INSENSITIVE);

    private PaperParser() {
    }

    public static synchronized PaperParser getInstance() {
        if (instance == null) {
            instance = new PaperParser();
        }
        return instance;
    }

    /**
     * Returns null for empty content.
     */
    public final PaperBean parse(String content) {
        // Whitespace-only content counts as empty as well, so callers must handle a null bean.
        if (content == null || content.trim().length() == 0) {
            return null;
        }
        PaperBean bean = new PaperBean();
        // The title is read before the head is removed below, because a title element inside head
        // would be lost afterwards.
        Matcher title = TITLE_PATTERN.matcher(content);
        if (title.find()) {
            bean.setNewsTitle(plainText(title.group(1)));
        }
        String body = content.replaceAll("(?is)<head\\b.*?</head>", "")
                .replaceAll("(?is)<script\\b.*?</script>", "")
                .replaceAll("(?is)<style\\b.*?</style>", "");
        // The counter is shared by text and media blocks, so orderNum values run 0, 1, 2 and so on
        // in reading order with no gaps.
        int order = 0;
        int last = 0;
        Matcher matcher = BLOCK_PATTERN.matcher(body);
        while (matcher.find()) {
            // The text between the end of the previous match and the start of this one is added
            // before the media block, which keeps reading order. addText returns the next free
            // number.
            order = addText(bean, body.substring(last, matcher.start()), order);
            String tag = matcher.group();
            // regionMatches starts at index 1 to skip the opening '<', and the true argument makes
            // it ignore case, so "<VIDEO" also counts as a video.
            if (tag.regionMatches(true, 1, "video", 0, 5)) {
                PaperVideoElement video = new PaperVideoElement();
                // Only the opening tag is searched for the element's own src and rate, so a src on
                // a source child is not taken twice. For "<video src='a.mp4' rate='1'><source
                // src='b.mp4'></video>" the sources are a.mp4 with rate 1, then b.mp4 with no
                // rate.
                String openTag = tag.substring(0, tag.indexOf('>') + 1);
                String src = attribute(SRC_PATTERN, openTag);
                if (src != null) {
                    video.addSource(src, attribute(RATE_PATTERN, openTag));
                }
                Matcher sources = SOURCE_PATTERN.matcher(tag);
                while (sources.find()) {
                    String sourceSrc = attribute(SRC_PATTERN, sources.group());
                    if (sourceSrc != null) {
                        video.addSource(sourceSrc, attribute(RATE_PATTERN, sources.group()));
                    }
                }
                video.setBodyTag("video");
                video.setOrderNum(order++);
                bean.addBlock(video);
            } else {
                // An img without a src adds no block and uses no order number. Its tag text is
                // still skipped, because last moves past the match.
                String src = attribute(SRC_PATTERN, tag);
                if (src != null) {
                    ImageBlock image = new ImageBlock();
                    image.setSrc(src);
                    image.setCaption(attribute(ALT_PATTERN, tag));
                    image.setBodyTag("img");
                    image.setOrderNum(order++);
                    bean.addBlock(image);
                }
            }
            last = matcher.end();
        }
        // The text after the last media tag is added here. The returned counter is not needed any
        // more.
        addText(bean, body.substring(last), order);
        return bean;
    }

    private static String attribute(Pattern pattern, String tag) {
        Matcher m = pattern.matcher(tag);
        // Only the first match in the tag is used, and its value is trimmed. null means the
        // attribute is missing, which is not the same as an empty value.
        return m.find() ? m.group(1).trim() : null;
    }

    private static String plainText(String html) {
        // Non-breaking spaces are turned into plain spaces first, so that trim can remove them and
        // a paragraph holding only an nbsp counts as empty.
        return Html.fromHtml(html).toString().replace('\u00a0', ' ').trim();
    }

    /**
     * Adds the text between two media tags as one TextBlock of its non-empty paragraphs.
     */
    private static int addText(PaperBean bean, String html, int order) {
        // Splitting on closing paragraph, div and heading tags and on br tags leaves the opening
        // tags in each part. plainText strips them. For example "<p>A</p><p> </p>B" splits into
        // "<p>A", "<p> " and "B", which gives the paragraphs A and B.
        String[] parts = PARAGRAPH_END.split(html);
        ArrayList<String> paragraphs = new ArrayList<String>();
        for (String part : parts) {
            String text = plainText(part);
            if (text.length() > 0) {
                paragraphs.add(text);
            }
        }
        if (paragraphs.isEmpty()) {
            return order;
        }
        TextBlock block = new TextBlock();
        block.setParagraphs(paragraphs.toArray(new String[paragraphs.size()]));
        block.setBodyTag("p");
        block.setOrderNum(order);
        bean.addBlock(block);
        // The counter moves forward only when a block was actually added. Text with no content
        // leaves it unchanged.
        return order + 1;
    }
}
