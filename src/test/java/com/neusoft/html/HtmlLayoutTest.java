/*
 * Exercises the XHTML layout engine through MebReadPannel under Robolectric with native graphics,
 * so text is measured by a real font engine. Each test parses a document into LayoutContent with
 * parseHtmlDocument and then walks it with nextPage, passing each page's end offset as the next
 * page's start. The tests check that pages tile the content without gaps, that characters never
 * move upward within a page, that text stays clear of floated images, and that font size changes
 * the page count. They also check that prePage rebuilds the previous page, that a self-closing
 * head script keeps the body text, and that the word count matches the shown page.
 */
package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.reader.core.LayoutContent;
import com.neusoft.reader.core.Page;
import com.neusoft.reader.core.ParseOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J13: the layout engine parses a chapter's XHTML and cuts it into pages, as ChapterPager asks it to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured by the real font engine
public class HtmlLayoutTest {

  /**
   * Each paragraph opens with its own number, so chapter(30) yields 第1段 through 第30段 and tests can
   * find the first and last paragraphs in the paged text.
   */
  private static String chapter(int paragraphs) {
    StringBuilder body = new StringBuilder();
    for (int i = 1; i <= paragraphs; i++) {
      body.append("<p>第").append(i).append("段：山里的春雨来得很轻，落在松针上几乎没有声音。清晨推开木门，石阶上已经长出了一层薄薄的青苔。</p>");
    }
    return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>第一章 春雨</title></head><body><h2>第一章 春雨</h2>"
        + body + "</body></html>";
  }

  /**
   * Every panel gets the same layout scale and font size 24, so two panels differ only in what a
   * test changes afterwards, as the large panel's font size does.
   */
  private static MebReadPannel panel() {
    MebReadPannel panel = new MebReadPannel(RuntimeEnvironment.getApplication());
    panel.setLayoutScale(320, 480, 16, 16, 16, 16);
    panel.setFontSize(24);
    return panel;
  }

  @Test
  public void chapterIsCutIntoContiguousPages() {
    MebReadPannel panel = panel();
    LayoutContent content = panel.parseHtmlDocument(chapter(30), ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    assertNotNull(content);
    int length = content.getContentLength();
    // Each paragraph's text is longer than 40 characters, so 30 of them must exceed 30 * 40 = 1200
    // characters of content.
    assertTrue(length > 30 * 40);
    int pages = 0;
    int position = 0;
    StringBuilder text = new StringBuilder();
    // Each page must start exactly where the previous one ended and must end beyond that point.
    // The cap of 500 pages stops the loop if paging ever fails to advance.
    while (position < length) {
      Page page = panel.nextPage(content, position, false);
      assertNotNull("page at " + position, page);
      assertEquals(position, page.getStartInData());
      assertTrue(page.getEndInData() > position);
      text.append(page.getPageCharacterContent());
      position = page.getEndInData();
      pages++;
      assertTrue("runaway paging", pages < 500);
    }
    // The last page must end exactly at the content length, with nothing skipped or overrun.
    assertEquals(length, position);
    assertTrue("pages: " + pages, pages > 3);
    assertTrue(text.indexOf("第1段") >= 0);
    assertTrue(text.indexOf("第30段") > text.indexOf("第1段"));
  }

  /** A div around two paragraphs: the paragraph after it is laid out below the div's last line, not over it. */
  @Test
  public void paragraphAfterADivStartsBelowIt() {
    MebReadPannel panel = panel();
    String p = "山里的春雨来得很轻，落在松针上几乎没有声音。清晨推开木门，石阶上已经长出了一层薄薄的青苔。";
    LayoutContent content = panel.parseHtmlDocument("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>第一章</title></head><body><div><p>"
        + p + p + "</p><p>" + p + "</p></div><p>" + p + "</p></body></html>", ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    for (int position = 0, pages = 0; position < content.getContentLength(); pages++) {
      PageNode page = (PageNode) panel.nextPage(content, position, false);
      float top = -1;
      for (Object c : page.getContentPageLines()) {
        // top starts at -1, so the first character always passes. After that, each character's top
        // must be at or below the one before it in page-line order.
        assertTrue("a character laid out above the one before it", ((CharNode) c).getBox().top >= top);
        top = ((CharNode) c).getBox().top;
      }
      // This checks that every page advances, and limits the walk to 20 pages.
      assertTrue(page.getEndInData() > position && pages < 20);
      position = page.getEndInData();
    }
  }

  /** A paragraph that opens with a floated image is laid out clear of the image note floated before it. */
  @Test
  public void paragraphAfterAFloatingImageNoteDoesNotOverlapIt() {
    MebReadPannel panel = panel();
    String p = "山里的春雨来得很轻，落在松针上几乎没有声音。清晨推开木门，石阶上已经长出了一层薄薄的青苔。";
    LayoutContent content = panel.parseHtmlDocument("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>第一章</title></head><body>"
        + "<div class=\"left\"><img src=\"a.png\" style=\"width:40%\"/><br/></div><p><img class=\"left\" src=\"b.png\" style=\"width:30%\"/>"
        + p + "</p></body></html>", ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    PageNode page = (PageNode) panel.nextPage(content, 0, false);
    // The note is the first child of the page's first child, which is the div carrying the class
    // left.
    LayoutItem note = (LayoutItem) ((LayoutItem) page.getChildren().get(0)).getChildren().get(0);
    assertTrue(note.isFloating());
    LayoutBox image = ((LayoutItem) note.getFlatChildren().get(0)).getBox();
    // RectF.intersects is true only when the image and a character box overlap with positive area.
    RectF imageRect = new RectF(image.left, image.top, image.left + image.getWidth(), image.top + image.getHeight());
    for (Object c : page.getContentPageLines()) {
      LayoutBox b = ((CharNode) c).getBox();
      assertFalse("text laid out over the note's image", imageRect.intersects(b.left, b.top, b.left + b.getWidth(), b.top + b.getHeight()));
    }
  }

  @Test
  public void largerFontGivesMorePagesAndPagingBackReturnsTheSamePage() {
    MebReadPannel small = panel();
    MebReadPannel large = panel();
    large.setFontSize(40);
    String html = chapter(20);
    LayoutContent a = small.parseHtmlDocument(html, ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    LayoutContent b = large.parseHtmlDocument(html, ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    // At font size 40, fewer characters fit on each page than at 24, so the same chapter needs
    // more pages.
    assertTrue(countPages(large, b) > countPages(small, a));

    Page first = small.nextPage(a, 0, false);
    Page second = small.nextPage(a, first.getEndInData(), false);
    // Paging back from the second page's start must rebuild the first page with both the same
    // start and the same end.
    Page back = small.prePage(a, second.getStartInData(), false);
    assertEquals(first.getStartInData(), back.getStartInData());
    assertEquals(first.getEndInData(), back.getEndInData());
  }

  /** A self-closing script in the head (XHTML) holds no content: the body's text is still read. */
  @Test
  public void selfClosingScriptKeepsTheChapterText() {
    MebReadPannel panel = panel();
    LayoutContent content = panel.parseHtmlDocument("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>第一章</title>"
        + "<script type=\"text/javascript\" src=\"book.js\"/></head><body><p>山里的春雨来得很轻。</p></body></html>",
        ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    assertTrue(panel.nextPage(content, 0, false).getPageCharacterContent().contains("山里的春雨来得很轻。"));
  }

  /** The shown page's word count is the number of characters on it. */
  @Test
  public void shownPageWordCountIsItsCharacters() {
    MebReadPannel panel = panel();
    LayoutContent content = panel.parseHtmlDocument(chapter(20), ParseOptions.PARSE_MEB_BOOK, false, 0, null, true);
    Page page = panel.nextPage(content, 0, false);
    // getCurPageWordCount counts the page set here, so setPageContent must come first.
    panel.setPageContent(page);
    assertEquals(page.getPageCharacterContent().length(), panel.getCurPageWordCount());
  }

  /**
   * This uses the same contiguous walk as the first test but makes no checks. It depends on each
   * nextPage call ending past p; otherwise the loop never ends.
   */
  private static int countPages(MebReadPannel panel, LayoutContent content) {
    int pages = 0;
    for (int p = 0; p < content.getContentLength(); pages++) {
      p = panel.nextPage(content, p, false).getEndInData();
    }
    return pages;
  }
}
