/*
 * Maps tag names to element constructors that take (Document, String, ElementContext) and builds
 * elements from them by reflection. Unknown names fall back to the entry stored under the key
 * "null". The static block fills the shared registry once, when the class is loaded, so every
 * later createElement call sees the same entries. The factory also builds text nodes directly. It
 * relays image elements and background images to one static listener; while that listener is
 * unset, they are dropped.
 */
package com.neusoft.html.elements;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ContentNode;
import com.neusoft.html.dom.node.ElementChild;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.dom.node.TextNode;
import com.neusoft.html.elements.block.BoxedElement;
import com.neusoft.html.elements.block.LineBreak;
import com.neusoft.html.elements.block.NoteElement;
import com.neusoft.html.elements.block.ImageElement;
import com.neusoft.html.elements.block.HtmlElement;
import com.neusoft.html.elements.block.ParagraphElement;
import com.neusoft.html.elements.block.SpanElement;
import com.neusoft.html.elements.block.VideoElement;
import com.neusoft.html.elements.block.RuleElement;
import com.neusoft.html.elements.block.HeadElement;
import com.neusoft.html.elements.block.TextBox;
import com.neusoft.html.elements.block.math.MathElement;
import com.neusoft.html.elements.inline.text.StyledText;
import com.neusoft.html.elements.text.TextElement;
import com.neusoft.html.elements.misc.AudioElement;
import com.neusoft.html.elements.misc.BaseElement;
import com.neusoft.html.elements.misc.BaseFontElement;
import com.neusoft.html.elements.misc.BgSoundElement;
import com.neusoft.html.elements.misc.LinkElement;
import com.neusoft.html.elements.misc.MetaElement;
import com.neusoft.html.elements.misc.NoFramesElement;
import com.neusoft.html.elements.misc.ScriptElement;
import com.neusoft.html.elements.misc.StyleElement;
import com.neusoft.html.elements.misc.TitleElement;
import com.neusoft.html.elements.misc.XmlElement;
import com.neusoft.html.elements.support.style.BackgroundImage;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates elements by tag name and forwards images and backgrounds to the
 * registered listener.
 */
public class ElementFactory {
	/**
	 * Shared by every caller: maps a tag name to the public three-argument constructor of its
	 * element class. It is filled only by the private register method, which runs only from the
	 * static initializer.
	 */
	private static final Map constructors = new HashMap();

	/**
	 * One process-wide receiver. While it is null, addElement and addBackground do nothing.
	 */
	private static ElementListener listener = null;

	public static String factoryName = "HtmlElementFactory";

	static {

		initRegistry();

		// put default one
		register(DefaultElement.class, "null");

		register(BoxedElement.class, "body");
		register(HeadElement.class, "head");
		register(HtmlElement.class, "html");
		register(ParagraphElement.class, "p");
		register(SpanElement.class, "span");
		register(ImageElement.class, "img");

        register(VideoElement.class, "video");
		register(AudioElement.class, "audio");
		register(NoteElement.class, "div");
		register(RuleElement.class, "hr");

		register(LineBreak.class, "br");
		register(MathElement.class, "math");
		register(BaseFontElement.class, "basefont");
		register(BaseElement.class, "base");
		register(BgSoundElement.class, "bgsound");
		register(LinkElement.class, "link");
		register(MetaElement.class, "meta");
		register(NoFramesElement.class, "noframes");
		register(StyleElement.class, "style");
		register(TitleElement.class, "title");
		register(ScriptElement.class, "script");
		register(XmlElement.class, "xml");

	}

	static void initRegistry() {

	}

	/**
	 * Returns null when doc is null, or when reflection fails; in that case the exception is
	 * printed, not thrown. For example, "IMG" looks up "img" and yields an ImageElement, while
	 * "table" finds no entry and yields a DefaultElement. The name is passed to the constructor as
	 * given, not lower-cased. A null name with a non-null doc throws NullPointerException from
	 * toLowerCase.
	 */
	public static ElementChild createElement(Document doc, String name, ElementContext context) {
		Constructor c;
		if (doc != null) {
			// The lookup key is the name argument in lower case, so registered keys must be
			// lower case.
			c = (Constructor) constructors.get(name.toLowerCase());
			if (c == null) {
				// If the "null" default itself failed to register, c is still null here. The
				// newInstance call below then throws NullPointerException, which the catch
				// swallows, so the method returns null.
				c = (Constructor) constructors.get("null");
			}
			try {
				// Arguments must match the registered signature in order. A constructor that
				// throws arrives wrapped in InvocationTargetException and also ends in a null
				// result.
				return (ElementChild) c.newInstance(new Object[] { doc, name,
						context });
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Looks up the public constructor (Document, String, ElementContext). A class without one is
	 * reported on the error stream and left out of the registry, so its tag falls back to the
	 * default element. Registering the same tag twice keeps the later constructor.
	 */
	private static void register(Class elementClass, String tagName) {
		try {
			Constructor constructor = elementClass
					.getConstructor(new Class[] { Document.class, String.class,
							ElementContext.class });
			constructors.put(tagName, constructor);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Creates a <CODE>TextElement</CODE>.
	 * 
	 * @param text
	 *            text of the element.
	 */
	public static TextElement createFontNode(String text, String style) {
		return new TextElement(text, style);
	}

	/**
	 * Creates a <CODE>StyledText</CODE>.
	 * 
	 * @param text
	 *            text of the element.
	 */
	public static ContentNode createStyledNode(String text, String style) {
		return new StyledText(text, style);
	}

	/**
	 * Creates a <CODE>TextBox</CODE>.
	 * 
	 * @param text
	 *            text of the element.
	 */
	public static TextNode createTextNode(String text, String style) {
		return new TextBox(text, style);
	}

	public static void addElement(ImageElement img) {
		if (listener != null)
			listener.addElement(img);
	}

	/**
	 * The listener is a plain static field with no synchronization. All elements built through
	 * this class report to whichever listener was set last, and passing null turns forwarding off.
	 */
	public static void setListener(ElementListener elementListener) {
		listener = elementListener;
	}

	/**
	 * StyledElement.parseStyles and parseStylesScaled call this once per call for each element
	 * that has a background-image value, each time with a new BackgroundImage.
	 */
	public static void addBackground(BackgroundImage bg) {
		if (listener != null)
			listener.addBackground(bg);
	}

}
