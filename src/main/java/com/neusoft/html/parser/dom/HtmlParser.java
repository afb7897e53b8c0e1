/*
 * Turns chapter markup into an element tree in one forward pass. load builds a Parser, whose parse
 * moves a cursor pos along the string, sends markup to startTag and endTag, and buffers plain text
 * until flushText adds it. A stack of open elements decides each new node's parent; html always
 * sits at its bottom once made, and ensureHtml and ensureBody create html and body on demand, so
 * every result has both. Elements come from ElementFactory with an ElementContext of parent and
 * base, and decode expands entities in text and attribute values.
 */
package com.neusoft.html.parser.dom;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.Element;
import com.neusoft.html.dom.node.ElementChild;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.ElementFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses a chapter's HTML or XHTML text into a document of ElementFactory elements. It is
 * forgiving the way book content needs: unclosed p and li end at the next one, void elements
 * need no closing tag, stray end tags are skipped, and content outside a body gets one. Runs of
 * white space in text become one space; text that is only white space is dropped.
 */
public class HtmlParser {

	/**
	 * A start tag with one of these names never opens a scope: open adds it to its parent but does
	 * not push it, so the content that follows becomes its sibling.
	 */
	private static final Set VOID_TAGS = new HashSet(Arrays.asList(new String[] { "br", "img",
			"hr", "meta", "link", "base", "basefont", "input", "col", "area", "param", "source",
			"embed", "wbr", "bgsound" }));

	/**
	 * The content of these tags is skipped unparsed up to the matching end tag, so a '<' inside a
	 * script never starts markup.
	 */
	private static final Set RAW_TAGS = new HashSet(Arrays.asList(new String[] { "script",
			"style" }));

	/**
	 * While head is open and current, tags with these names stay inside head instead of forcing a
	 * body to be created.
	 */
	private static final Set HEAD_TAGS = new HashSet(Arrays.asList(new String[] { "head",
			"title", "meta", "link", "base", "basefont", "style", "script" }));

	/**
	 * Named entities that decode knows, filled once by the static block; any other name is left in
	 * the text as written.
	 */
	private static final Map ENTITIES = new HashMap();

	static {
		String[][] e = { { "amp", "&" }, { "lt", "<" }, { "gt", ">" }, { "quot", "\"" },
				{ "apos", "'" }, { "nbsp", "\u00a0" }, { "mdash", "\u2014" }, { "ndash", "\u2013" },
				{ "hellip", "\u2026" }, { "ldquo", "\u201c" }, { "rdquo", "\u201d" },
				{ "lsquo", "\u2018" }, { "rsquo", "\u2019" }, { "middot", "\u00b7" },
				{ "copy", "\u00a9" }, { "reg", "\u00ae" }, { "times", "\u00d7" },
				{ "ensp", "\u2002" }, { "emsp", "\u2003" }, { "deg", "\u00b0" } };
		for (int i = 0; i < e.length; i++) {
			ENTITIES.put(e[i][0], e[i][1]);
		}
	}

	/**
	 * The result of the last load, held until clear drops it.
	 */
	private Document lastDocument;

	public static HtmlParser create() {
		return new HtmlParser();
	}

	/**
	 * Drops the last parsed document.
	 */
	public void clear() {
		lastDocument = null;
	}

	/**
	 * Parses the text; relative sources resolve against base. getBlock of the result is the html
	 * element, whose getContent is the body.
	 */
	public Document load(String html, String base) {
		// A null text or base is treated as an empty string; empty text still gives a document
		// holding an html element with an empty body.
		Parser p = new Parser(html == null ? "" : html, base == null ? "" : base);
		lastDocument = p.parse();
		return lastDocument;
	}

	/**
	 * Holds the cursor and the open-element stack for one load only, so each call gets a fresh
	 * instance.
	 */
	private static final class Parser {

		private final String src;

		private final String base;

		private int pos;

		private final Document document = new Document(Document.DOCUMENT_TAG);

		/**
		 * Open elements, innermost last; index 0 is html, which is why endTag and closeOpen stop
		 * their searches at index 1 and never pop it.
		 */
		private final List stack = new ArrayList();

		private Element html;

		private Element head;

		private Element body;

		Parser(String src, String base) {
			this.src = src;
			this.base = base;
		}

		private Element current() {
			return (Element) stack.get(stack.size() - 1);
		}

		/**
		 * Returns null when the factory gives a child that is not an Element; open then drops that
		 * tag.
		 */
		private Element create(Document tag, Element parent) {
			ElementContext ctx = new ElementContext(parent, base);
			ElementChild child = ElementFactory.createElement(tag, tag.getTagName(), ctx);
			return child instanceof Element ? (Element) child : null;
		}

		private void ensureHtml() {
			if (html == null) {
				html = create(new Document("html"), null);
				document.setRoot(html);
				stack.add(html);
			}
		}

		/**
		 * Pops everything above html, such as an open head, so the new body becomes html's child
		 * and the current element.
		 */
		private void ensureBody() {
			ensureHtml();
			if (body == null) {
				while (stack.size() > 1) {
					stack.remove(stack.size() - 1);
				}
				body = create(new Document("body"), html);
				html.appendChild(body);
				stack.add(body);
			}
		}

		/**
		 * A '<' starts markup only when followed by '!', '?', '/' or a letter; in "a < b" the '<'
		 * stays text, as does a '<' at the very end.
		 */
		Document parse() {
			int length = src.length();
			StringBuilder text = new StringBuilder();
			while (pos < length) {
				char c = src.charAt(pos);
				if (c == '<' && pos + 1 < length) {
					char n = src.charAt(pos + 1);
					if (n == '!' || n == '?' || n == '/' || Character.isLetter(n)) {
						// Buffered text is flushed before each piece of markup so text nodes keep
						// their order relative to elements.
						flushText(text);
						if (src.startsWith("<!--", pos)) {
							// An unclosed comment swallows the rest of the input, because skipTo
							// then returns the length.
							pos = skipTo("-->", pos + 4);
						} else if (src.startsWith("<![CDATA[", pos)) {
							int end = src.indexOf("]]>", pos + 9);
							end = end < 0 ? length : end;
							// The buffer is empty here, so the CDATA section becomes a text node
							// of its own, still collapsed and decoded by flushText.
							text.append(src, pos + 9, end);
							flushText(text);
							// When no "]]>" was found, end is the length and end + 3 would run
							// past it; the min keeps pos at the length.
							pos = Math.min(length, end + 3);
						} else if (n == '!' || n == '?') {
							// Doctypes and processing instructions are skipped whole.
							pos = skipTo(">", pos + 2);
						} else if (n == '/') {
							endTag();
						} else {
							startTag();
						}
						continue;
					}
				}
				text.append(c);
				pos++;
			}
			flushText(text);
			ensureBody();
			return document;
		}

		/**
		 * Returns the index just past end, or the length when end is absent; on "<!-- x -->y"
		 * searching "-->" lands on the 'y'.
		 */
		private int skipTo(String end, int from) {
			int i = src.indexOf(end, from);
			return i < 0 ? src.length() : i + end.length();
		}

		/**
		 * Lowercases the name and drops a namespace prefix, so "xhtml:P" reads as "p"; a name
		 * whose only colon is last, like "a:", is kept whole. It may return an empty string when
		 * the cursor already sits on a stop character.
		 */
		private String readName() {
			int start = pos;
			while (pos < src.length()) {
				char c = src.charAt(pos);
				if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=') {
					break;
				}
				pos++;
			}
			String name = src.substring(start, pos).toLowerCase();
			int colon = name.indexOf(':');
			return colon >= 0 && colon < name.length() - 1 ? name.substring(colon + 1) : name;
		}

		private void skipSpace() {
			while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
				pos++;
			}
		}

		private void endTag() {
			// Steps past "</".
			pos += 2;
			String name = readName();
			pos = skipTo(">", pos);
			// Searches the open elements from innermost outward and pops the match and everything
			// above it; with html, body, div, p open, "</div>" pops p and div. An end tag that
			// matches nothing is ignored.
			for (int i = stack.size() - 1; i >= 1; i--) {
				Element e = (Element) stack.get(i);
				if (name.equals(e.getTagName())) {
					while (stack.size() > i) {
						stack.remove(stack.size() - 1);
					}
					return;
				}
			}
		}

		private void startTag() {
			pos++;
			String name = readName();
			Document tag = new Document(name);
			boolean selfClosing = false;
			while (pos < src.length()) {
				skipSpace();
				if (pos >= src.length()) {
					break;
				}
				char c = src.charAt(pos);
				if (c == '>') {
					pos++;
					break;
				}
				if (c == '/') {
					selfClosing = true;
					pos++;
					continue;
				}
				String attr = readName();
				// No name could be read, for example at a stray '=' or quote; skipping one
				// character keeps the loop moving forward.
				if (attr.length() == 0) {
					pos++;
					continue;
				}
				skipSpace();
				// An attribute without '=' gets an empty value, as in "<input disabled>".
				String value = "";
				if (pos < src.length() && src.charAt(pos) == '=') {
					pos++;
					skipSpace();
					value = readValue();
				}
				// Values are entity-decoded, so "a&amp;b" is stored as "a&b".
				tag.setAttribute(attr, decode(value));
			}
			open(name, tag, selfClosing || VOID_TAGS.contains(name));
		}

		/**
		 * A quoted value runs to the matching quote, or to the end of the input when the quote
		 * never closes; an unquoted value ends at white space or '>'.
		 */
		private String readValue() {
			if (pos >= src.length()) {
				return "";
			}
			char q = src.charAt(pos);
			if (q == '"' || q == '\'') {
				int end = src.indexOf(q, pos + 1);
				end = end < 0 ? src.length() : end;
				String v = src.substring(pos + 1, end);
				pos = Math.min(src.length(), end + 1);
				return v;
			}
			int start = pos;
			while (pos < src.length() && !Character.isWhitespace(src.charAt(pos))
					&& src.charAt(pos) != '>') {
				pos++;
			}
			return src.substring(start, pos);
		}

		private void open(String name, Document tag, boolean empty) {
			// A repeated html, head or body tag is ignored, attributes included, and head is also
			// ignored once a body exists.
			if ("html".equals(name)) {
				if (html == null) {
					html = create(tag, null);
					document.setRoot(html);
					stack.add(html);
				}
				return;
			}
			if ("head".equals(name)) {
				ensureHtml();
				if (head == null && body == null) {
					head = create(tag, html);
					html.appendChild(head);
					stack.add(head);
				}
				return;
			}
			if ("body".equals(name)) {
				ensureHtml();
				if (body == null) {
					while (stack.size() > 1) {
						stack.remove(stack.size() - 1);
					}
					body = create(tag, html);
					html.appendChild(body);
					stack.add(body);
				}
				return;
			}
			// A head-type tag while head is current stays in head; anything else creates the body
			// first. So "<head><title>" keeps title in head, but "<head><p>" pops head and puts p
			// in a new body.
			if (body == null && !(HEAD_TAGS.contains(name) && head != null && current() == head)) {
				ensureBody();
			}
			if ("p".equals(name) || "li".equals(name)) {
				closeOpen(name);
			}
			Element parent = current();
			Element element = create(tag, parent);
			if (element == null) {
				return;
			}
			parent.appendChild(element);
			// The raw content is found through a lowercased copy, so "</SCRIPT" also matches; it
			// is never added, so the element stays empty and pos jumps past its end tag.
			if (RAW_TAGS.contains(name) && !empty) {
				int end = src.toLowerCase().indexOf("</" + name, pos);
				pos = end < 0 ? src.length() : skipTo(">", end);
				return;
			}
			if (!empty) {
				stack.add(element);
			}
		}

		/** An open p or li ends where the next one starts, unless a block lies between. */
		private void closeOpen(String name) {
			// The search stops at div, body, ul or ol so an li in a nested list does not close the
			// outer li. With html, body, ul, li, p open and a new li arriving, p is passed over,
			// and li and p are both popped.
			for (int i = stack.size() - 1; i >= 1; i--) {
				Element e = (Element) stack.get(i);
				if (name.equals(e.getTagName())) {
					while (stack.size() > i) {
						stack.remove(stack.size() - 1);
					}
					return;
				}
				if ("div".equals(e.getTagName()) || "body".equals(e.getTagName())
						|| "ul".equals(e.getTagName()) || "ol".equals(e.getTagName())) {
					return;
				}
			}
		}

		private void flushText(StringBuilder text) {
			if (text.length() == 0) {
				return;
			}
			String raw = text.toString();
			text.setLength(0);
			// Runs of space, tab, CR, LF and form feed shrink to one space before decoding, so an
			// "&nbsp;" becomes U+00A0 afterwards and is neither collapsed nor removed by trim,
			// which only strips characters up to U+0020.
			String collapsed = decode(raw.replaceAll("[ \\t\\r\\n\\f]+", " "));
			if (collapsed.trim().length() == 0) {
				return;
			}
			// Before any body exists, text inside a head child such as title is dropped, while
			// text at html level or directly in head creates the body.
			if (body == null) {
				if (head != null && current() != html && current() != head) {
					return;
				}
				ensureBody();
			}
			current().appendChild(ElementFactory.createTextNode(collapsed, ""));
		}

		/**
		 * An entity is taken only when a ';' follows within 10 characters of the '&' and the name
		 * is not empty; "&#65;" and "&#x41;" both give "A". On an unknown name or a bad number the
		 * '&' is copied as is and scanning resumes at the next character.
		 */
		private static String decode(String s) {
			if (s.indexOf('&') < 0) {
				return s;
			}
			StringBuilder out = new StringBuilder(s.length());
			int i = 0;
			while (i < s.length()) {
				char c = s.charAt(i);
				int semi = c == '&' ? s.indexOf(';', i) : -1;
				if (semi > i + 1 && semi - i <= 10) {
					String name = s.substring(i + 1, semi);
					String value = null;
					try {
						if (name.startsWith("#x") || name.startsWith("#X")) {
							value = new String(Character.toChars(Integer.parseInt(name.substring(2),
									16)));
						} else if (name.startsWith("#")) {
							value = new String(Character.toChars(Integer.parseInt(name
									.substring(1))));
						} else {
							value = (String) ENTITIES.get(name);
						}
					} catch (RuntimeException e) {
						value = null;
					}
					if (value != null) {
						out.append(value);
						i = semi + 1;
						continue;
					}
				}
				out.append(c);
				i++;
			}
			return out.toString();
		}
	}
}
