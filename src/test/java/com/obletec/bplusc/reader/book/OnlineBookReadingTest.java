package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.LoginTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.evnoto.client.wxapi.WXEntryActivity;
import com.neusoft.reader.ui.pageflip.FadeFlip;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageCurlAnimation;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.neusoft.reader.ui.pageflip.ScrollFlip;
import com.neusoft.reader.ui.pageflip.SlideFlip;
import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderExitHint;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.reader.recentlyread.NoteBookActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.web.JSWebView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J12, J15, J16: the store page asks for a chapter (startCommonReader) and BookReader shows it from the portal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineBookReadingTest {

  /** Logs in, opens the read tab and sends the page's JS action; returns the Intent the app builds for the reader. */
  static Intent storeAsksFor(String action, String json) throws Exception {
    return storeAsksFor(action, json, BookReader.class);
  }

  /** Logs in, opens the read tab and sends the page's JS action; returns the Intent the app builds for the screen. */
  static Intent storeAsksFor(String action, String json, Class<?> screen) throws Exception {
    LocalMainActivity main = AppStartTest.startApp();
    LoginTest.login();
    TestSupport.fingerTap(main.bottomNavigationView.findViewWithTag("TAB_TAG_READ"));
    TestSupport.idleFor(500);
    JSWebView page = TestSupport.findView(main.webPage, JSWebView.class);
    assertNotNull("the store page's web view", page);
    TestSupport.callPage(page, action, json);
    AtomicReference<Intent> started = new AtomicReference<>();
    TestSupport.idleUntil(screen.getSimpleName() + " to be started", 10_000,
        () -> {
          if (started.get() == null) {
            started.set(TestSupport.nextStarted(screen));
          }
          return started.get() != null;
        });
    return started.get();
  }

  static final String FIRST_BOOK =
      "{\"contentID\":\"400000001\",\"contentType\":\"1\",\"chapterID\":\"500000101\",\"contentName\":\"山居笔记\"}";

  /** 星河旅人's first chapter, three pages long. */
  static final String LONG_CHAPTER =
      "{\"contentID\":\"400000002\",\"contentType\":\"1\",\"chapterID\":\"500000201\",\"contentName\":\"星河旅人\"}";

  /** The data file's first book from the store, at its first chapter (one page long). */
  private static BookReader openFirstChapter() throws Exception {
    return open(storeAsksFor("startCommonReader", FIRST_BOOK)).get();
  }

  /** The reader the store's request started, once its first page shows with the book's notes (their answer redraws the page). */
  private static ActivityController<BookReader> open(Intent intent) {
    ActivityController<BookReader> controller = TestSupport.openReader(BookReader.class, intent);
    TestSupport.idleUntil("the book's notes", 30_000, () -> controller.get().getBookNotes() != null);
    return controller;
  }

  /** The ids of shown buttons and tappable texts under root that show no words (a check box's label is beside it). */
  static String blank(View root) {
    java.util.List<String> ids = new java.util.ArrayList<>();
    collectBlank(root, ids);
    return ids.toString();
  }

  private static void collectBlank(View view, java.util.List<String> ids) {
    if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() == 0
        && (view instanceof Button || view.isClickable()) && !(view instanceof android.widget.CheckBox)) {
      ids.add(view.getResources().getResourceEntryName(view.getId()));
    }
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      collectBlank(((android.view.ViewGroup) view).getChildAt(i), ids);
    }
  }

  /** A finger at the page's centre, which shows the bars (or hides them). */
  private static void fingerOnPageCentre(BookReader reader) {
    float x = reader.centerRect.centerX(), y = reader.centerRect.centerY();
    TestSupport.touch(reader, x, y, 0, x, y);
  }

  /** A finger at the page's centre to show the bars, then on the tools bar's button with the tag (title or bottom bar). */
  private static void toolsBarButton(BookReader reader, ReaderAction tag) {
    fingerOnPageCentre(reader);
    TestSupport.fingerTap(reader.toolsBar.findViewWithTag(tag));
  }

  @Test
  public void chapterIsShownWithItsTitleOnceAndTurnsOnToTheNext() throws Exception {
    BookReader reader = openFirstChapter();
    assertTrue(TestSupport.pageText(reader), TestSupport.pageText(reader).startsWith("第一章 春雨山里的春雨来得很轻"));
    // turning on from the chapter's last page goes to chapter 2, and back from there to chapter 1
    TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
    TestSupport.idleUntil("chapter 2", 10_000, () -> TestSupport.pageText(reader).startsWith("第二章 夏夜"));
    assertFalse("the wait dialog closes with the page", reader.waitDialog.isShowing());
    TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_UP);
    TestSupport.idleUntil("chapter 1 again", 10_000, () -> TestSupport.pageText(reader).startsWith("第一章 春雨"));
  }

  /** J12: the title bar's 加入书架 puts the book on the shelf at the shown chapter, kept by that chapter's id (the shelf opens it by that). */
  @Test
  public void bookPutOnTheShelfKeepsTheShownChapter() throws Exception {
    Intent intent = storeAsksFor("startCommonReader", FIRST_BOOK);
    // not on the shelf, where the sign-in puts the book last read in another case
    ShelfBookmarkDao.getInstance().deleteBookmark("400000001");
    BookReader reader = open(intent).get();
    TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
    TestSupport.idleUntil("chapter 2", 10_000, () -> TestSupport.pageText(reader).startsWith("第二章 夏夜"));
    toolsBarButton(reader, ReaderAction.ADDTOBOOKSHELF);
    TestSupport.idleUntil("the book on the shelf", 10_000, () -> ShelfBookmarkDao.getInstance().isOnShelf("400000001"));
    assertEquals("500000102", ShelfBookmarkDao.getInstance().getBookmark("400000001").chapterId);
  }

  /** J14 in the book reader: a bigger font (the 字体 panel's A+, tapped with a finger) lays the shown page out again. */
  @Test
  public void fontChangeLaysThePageOutAgain() throws Exception {
    BookReader reader = openFirstChapter();
    // turned back from chapter 2 into chapter 1 first, the new layout stays at the same place
    TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
    TestSupport.idleUntil("chapter 2", 10_000, () -> TestSupport.pageText(reader).startsWith("第二章 夏夜"));
    TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_UP);
    TestSupport.idleUntil("chapter 1 again", 10_000, () -> TestSupport.pageText(reader).startsWith("第一章 春雨"));
    int offset = reader.getCurrentOffset();
    toolsBarButton(reader, ReaderAction.FONTSIZE);
    assertEquals("[]", blank(reader.displaySettingView));
    Object before = reader.currentPage.getPageContent();
    int size = reader.fontSize;
    TestSupport.fingerTap(reader.displaySettingView.findViewWithTag(ReaderAction.INCREASEBUTTON));
    assertEquals(size + 2, reader.fontSize);
    assertFalse("the reader stays open", reader.isFinishing());
    assertTrue("a new layout", before != reader.currentPage.getPageContent());
    assertEquals(offset, reader.getCurrentOffset());
    assertTrue(TestSupport.pageText(reader), TestSupport.pageText(reader).startsWith("第一章 春雨山里的春雨"));
    // J12: the layout tapped (紧凑, 宽松, 标准) is the one shown checked, also when the panel opens again
    int[] layouts = {R.id.reader_display_setting_format_compact, R.id.reader_display_setting_format_loose,
        R.id.reader_display_setting_format_standard, R.id.reader_display_setting_format_user_defined};
    float x = reader.centerRect.centerX();
    for (int tapped = 0; tapped < 3; tapped++) {
      TestSupport.fingerTap(reader.displaySettingView.findViewById(layouts[tapped]));
      TestSupport.touch(reader, x, 100, 0, x, 100); // a finger beside the panel closes it
      toolsBarButton(reader, ReaderAction.FONTSIZE);
      for (int i = 0; i < layouts.length; i++) {
        assertEquals("layout " + i + " after " + tapped, i == tapped,
            ((android.widget.CompoundButton) reader.displaySettingView.findViewById(layouts[i])).isChecked());
      }
    }
  }

  /** The choices picked with a finger in the more settings (opened from the tools bar), back in the reader; returns that screen. */
  private static ReaderSettingMoreActivity pickPageMode(BookReader reader, int... choices) {
    toolsBarButton(reader, ReaderAction.FONTSIZE);
    TestSupport.fingerTap(reader.displaySettingView.findViewById(R.id.reader_display_setting_more_layout));
    AtomicReference<Intent> open = new AtomicReference<>();
    TestSupport.idleUntil("the more settings", 10_000, () -> {
      reader.chapterMenu.computeScroll(); // a frame slides the panel shut, which opens the settings
      open.compareAndSet(null, TestSupport.nextStarted(ReaderSettingMoreActivity.class));
      return open.get() != null;
    });
    reader.onPause();
    ActivityController<ReaderSettingMoreActivity> more = Robolectric.buildActivity(ReaderSettingMoreActivity.class, open.get()).setup();
    for (int choice : choices) {
      TestSupport.fingerTap(more.get().findViewById(choice));
    }
    TestSupport.fingerTap(more.get().findViewById(R.id.back_layout_button));
    assertTrue(more.get().isFinishing());
    more.pause().stop().destroy();
    reader.onResume();
    return more.get();
  }

  private static Class<?> flip(BookReader reader) throws Exception {
    Field flipper = PageFlipWidget.class.getDeclaredField("flipper");
    flipper.setAccessible(true);
    return flipper.get(reader.pageFlipWidget).getClass();
  }

  /** J14: each page-turn choice of the more settings gives its own flip, and the last one holds when the book is opened again. */
  @Test
  public void pageModeFromMoreSettingsHoldsInTheReader() throws Exception {
    ActivityController<BookReader> first = open(storeAsksFor("startCommonReader", FIRST_BOOK));
    BookReader reader = first.get();
    // the screen-off choices show their words and take a finger too
    TextView threeMinutes = pickPageMode(reader, R.id.reader_display_setting_pagemode_none, R.id.reader_setting_bright3_btn)
        .findViewById(R.id.reader_setting_bright3_btn);
    assertEquals("3分钟", threeMinutes.getText().toString());
    assertEquals(3 * 60 * 1000, com.obletec.bplusc.account.AppPrefs.getScreenOffTimeout());
    assertEquals(FadeFlip.class, flip(reader));
    pickPageMode(reader, R.id.reader_display_setting_pagemode_simulate);
    assertEquals(PageCurlAnimation.class, flip(reader));
    pickPageMode(reader, R.id.reader_display_setting_pagemode_smooth);
    assertEquals(ScrollFlip.class, flip(reader));
    pickPageMode(reader, R.id.reader_display_setting_pagemode_translate);
    assertEquals(SlideFlip.class, flip(reader));
    leave(first);
    assertEquals(SlideFlip.class, flip(reopen(FIRST_BOOK).get()));
  }

  /** Leaves the reader through the title bar's back and the exit hint's 退出. */
  private static void leave(ActivityController<BookReader> reader) {
    toolsBarButton(reader.get(), ReaderAction.LEAVEREADERPAGE);
    ReaderExitHint exit = Robolectric.buildActivity(ReaderExitHint.class, TestSupport.nextStarted(ReaderExitHint.class)).setup().get();
    TestSupport.fingerTap(exit.findViewById(R.id.exit_button));
    assertTrue(reader.get().isFinishing());
    reader.pause().stop().destroy();
  }

  /** The book opened (again) from the store page that is shown. */
  private static ActivityController<BookReader> reopen(String book) throws Exception {
    TestSupport.callPage(TestSupport.findView(LocalMainActivity.getInstance().webPage, JSWebView.class), "startCommonReader", book);
    return open(TestSupport.nextStarted(BookReader.class));
  }

  /** J16: a bookmark pulled down on the page shows in the catalog's bookmark tab; the catalog lists chapters when first opened. */
  @Test
  public void pulledBookmarkAndChaptersShowInTheCatalog() throws Exception {
    BookReader reader = openFirstChapter();
    reader.chapterBodyView.computeScroll(); // a frame, which would slide a list that was opened
    assertFalse("the catalog stays closed at start", reader.chapterBodyView.isChapterListOpen());
    float x = reader.centerRect.centerX();
    TestSupport.touch(reader, x, 20, 0, x, 420);
    assertEquals(1, reader.bookmarks.size());

    // the tools bar's contents button opens the catalog
    toolsBarButton(reader, ReaderAction.CONTENTSBUTTON);
    View chapters = reader.chapterListView.findViewById(R.id.chapterlist_layout);
    TestSupport.idleUntil("the chapters", 10_000, () -> TestSupport.showsText(chapters, "第三章 秋山"));
    tap(reader, chapters, "第三章 秋山");
    TestSupport.idleUntil("chapter 3 from the catalog", 10_000, () -> TestSupport.pageText(reader).startsWith("第三章 秋山"));

    // the bars stay shown after the catalog's jump
    TestSupport.fingerTap(reader.toolsBar.bottomBar.findViewWithTag(ReaderAction.CONTENTSBUTTON));
    catalogFrames(reader);
    TestSupport.fingerTap(reader.chapterListView.findViewById(R.id.bookmark));
    View bookmarks = reader.chapterListView.findViewById(R.id.bookmark_list);
    TestSupport.idleUntil("the bookmark", 10_000, () -> TestSupport.showsText(bookmarks, "第一章 春雨"));
    tap(reader, bookmarks, "第一章 春雨");
    TestSupport.idleUntil("chapter 1 from the bookmark", 10_000, () -> TestSupport.pageText(reader).startsWith("第一章 春雨"));
  }

  /** J16: the store's chapter list of a 130-chapter comic shows its rows above the page bar; 下一页 and a row take a finger. */
  @Test
  public void longChapterListShowsItsRowsAboveThePageBar() throws Exception {
    Activity list = Robolectric.buildActivity(com.obletec.bplusc.reader.BookChapterList.class, storeAsksFor("startChapterList",
        "{\"contentID\":\"400000007\",\"contentName\":\"百回山海\",\"contentType\":\"2\"}",
        com.obletec.bplusc.reader.BookChapterList.class)).setup().get();
    View page = list.getWindow().getDecorView();
    TestSupport.idleUntil("the first rows", 10_000, () -> TestSupport.showsText(page, "第2话"));
    TestSupport.fingerTap(TestSupport.shown(page, "下一页"));
    TestSupport.idleUntil("the second page", 10_000, () -> TestSupport.showsText(page, "第102话"));
    View row = TestSupport.shown(page, "第102话");
    int[] at = new int[2];
    row.getLocationOnScreen(at);
    TestSupport.touch(list, at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2, 0, at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2);
    Intent open = TestSupport.nextStarted(BookReader.class);
    assertNotNull("the chapter opened", open);
    assertEquals("500700102", open.getStringExtra("CHAPTER_ID_TAG"));
  }

  /** J16: a serialized comic's chapter list opens with its latest chapter, shown by its name. */
  @Test
  public void chapterListNamesTheLatestChapter() throws Exception {
    Activity list = Robolectric.buildActivity(com.obletec.bplusc.reader.BookChapterList.class, storeAsksFor("startChapterList",
        "{\"contentID\":\"400000007\",\"contentName\":\"百回山海\",\"contentType\":\"2\"}",
        com.obletec.bplusc.reader.BookChapterList.class)).setup().get();
    View page = list.getWindow().getDecorView();
    TestSupport.idleUntil("the first rows", 10_000, () -> TestSupport.showsText(page, "第2话"));
    assertTrue("the latest chapter's row", TestSupport.showsText(page, "第130话"));
  }

  /** J16: a book's chapter list from the store tells when its latest chapter was updated. */
  @Test
  public void chapterListShowsWhenTheLatestChapterWasUpdated() throws Exception {
    Activity list = Robolectric.buildActivity(ChapterListActivity.class, storeAsksFor("startChapterList",
        "{\"contentID\":\"400000001\",\"contentName\":\"山居笔记\",\"contentType\":\"1\"}", ChapterListActivity.class))
        .setup().get();
    View page = list.getWindow().getDecorView();
    String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    TestSupport.idleUntil("the latest chapter's update time", 10_000, () -> TestSupport.showsText(page, "更新时间：" + today));
  }

  /** Frames, as the screen draws them while a page turns or a pulled page slides back. */
  private static void frames(BookReader reader) {
    android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
        reader.pageFlipWidget.getWidth(), reader.pageFlipWidget.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 100; i++) {
      reader.pageFlipWidget.computeScroll();
      reader.pageFlipWidget.draw(canvas);
      reader.bookmarkView.computeScroll();
      TestSupport.idleFor(20);
    }
  }

  /** J12: in each page-turn mode a bookmark pulled down on pages 2 and 3 is that page's, and the page stays. */
  @Test
  public void pulledBookmarkKeepsItsPageInEachMode() throws Exception {
    BookReader reader = open(storeAsksFor("startCommonReader", LONG_CHAPTER)).get();
    int[] modes = {R.id.reader_display_setting_pagemode_none, R.id.reader_display_setting_pagemode_simulate,
        R.id.reader_display_setting_pagemode_smooth, R.id.reader_display_setting_pagemode_translate};
    for (int m = 0; m < modes.length; m++) {
      pickPageMode(reader, modes[m]);
      Set<Object> marked = new HashSet<>();
      for (int page = 2; page <= 3; page++) {
        TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        frames(reader);
        String shown = TestSupport.pageText(reader);
        assertTrue(shown, shown.startsWith(page == 2 ? "第二天" : "她说等回到家乡"));
        float x = reader.centerRect.centerX();
        TestSupport.touch(reader, x, 20, 0, x, 420);
        frames(reader);
        assertEquals("page " + page + ", mode " + m, shown, TestSupport.pageText(reader));
        marked.add(String.valueOf(reader.getCurrentOffset()));
      }
      // the first pulls mark pages 2 and 3, the next mode's pulls take those marks off again
      Set<Object> marks = new HashSet<>();
      reader.bookmarks.forEach(b -> marks.add(((Map<?, ?>) b).get("location")));
      assertEquals("mode " + m, m % 2 == 0 ? marked : Collections.emptySet(), marks);
      TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_UP);
      frames(reader);
      TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_UP);
      frames(reader);
    }
  }

  /** Frames, as the screen draws them while the catalog slides. */
  private static void catalogFrames(BookReader reader) {
    for (int i = 0; i < 20; i++) {
      reader.chapterBodyView.computeScroll();
      TestSupport.idleFor(20);
    }
  }

  /** A finger on the shown text under root, after a frame lays the window out and slides the catalog; then frames close it. */
  private static void tap(BookReader reader, View root, String text) {
    View decor = reader.getWindow().getDecorView();
    for (int i = 0; i < 20; i++) {
      reader.chapterBodyView.computeScroll();
      decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, decor.getWidth(), decor.getHeight());
      TestSupport.idleFor(20);
    }
    View row = TestSupport.shown(root, text);
    int[] at = new int[2];
    row.getLocationOnScreen(at);
    TestSupport.touch(reader, at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2, 0, at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2);
    catalogFrames(reader);
  }

  /** The shown selection's note (笔记), tapped with a finger and saved with the given words; returns the selected text the note holds. */
  private static String saveNote(BookReader reader, String words) {
    ShareToolBar menu = TestSupport.findView(reader.contentView, ShareToolBar.class);
    assertEquals(View.VISIBLE, menu.getVisibility());
    Button note = TestSupport.findView(menu, Button.class);
    assertEquals("笔记", note.getText().toString());
    TestSupport.fingerTap(note);
    Intent edit = TestSupport.nextStarted(BookNoteEditActivity.class);
    assertNotNull("the note editor", edit);
    saveIn(Robolectric.buildActivity(BookNoteEditActivity.class, edit).setup().get(), words);
    return edit.getStringExtra("digest");
  }

  /** The note editor's words, typed into its field and saved with 保存, each tapped with a finger. */
  private static void saveIn(BookNoteEditActivity editor, String words) {
    TextView field = editor.findViewById(R.id.booknote_edit_conent_text);
    TestSupport.fingerTap(field);
    assertTrue("the field takes typing", field.hasFocus() && field.onCheckIsTextEditor());
    field.setText(words);
    TestSupport.fingerTap(editor.findViewById(R.id.booknote_edit_save_button));
    TestSupport.idleUntil("the note saved", 10_000, editor::isFinishing);
  }

  /** My notes, opened from the store page as the user does. */
  private static NoteBookActivity myNotes() throws Exception {
    JSWebView page = TestSupport.findView(LocalMainActivity.getInstance().webPage, JSWebView.class);
    TestSupport.callPage(page, "startUserNotes", "{}");
    Intent open = TestSupport.nextStarted(NoteBookActivity.class);
    assertNotNull(open);
    return Robolectric.buildActivity(NoteBookActivity.class, open).setup().get();
  }

  /** J15: a long press selects a character, a drag of its end handle widens that over lines; the note holds the text. */
  @Test
  public void noteFromASelectionShowsInMyNotes() throws Exception {
    BookReader reader = openFirstChapter();
    TestSupport.touch(reader, 60, 90, 1500, 60, 90);
    assertEquals("里", reader.contentView.getCurrentText());
    int[] at = new int[2];
    reader.contentView.endHandle.getLocationOnScreen(at);
    // the end handle's part below the line, dragged two lines down
    TestSupport.touch(reader, at[0] + 20, at[1] + 50, 0, at[0] + 120, at[1] + 130);
    assertEquals("里的春雨来得很轻，落在松针上几乎没有声音。清晨推开木门，", saveNote(reader, "石阶上的青苔"));
    View notes = myNotes().getWindow().getDecorView();
    TestSupport.idleUntil("the note in my notes", 10_000, () -> TestSupport.showsText(notes, "石阶上的青苔"));
  }

  /** J15: a note deleted in my notes (long press, 删除) leaves the list at once and stays gone on reopening. */
  @Test
  public void deletedNoteLeavesMyNotes() throws Exception {
    BookReader reader = openFirstChapter();
    TestSupport.touch(reader, 60, 90, 1500, 60, 90);
    saveNote(reader, "删去的笔记");
    TestSupport.touch(reader, 120, 90, 1500, 120, 90);
    saveNote(reader, "留下的笔记");
    NoteBookActivity page = myNotes();
    View notes = page.getWindow().getDecorView();
    noteAction(page, "删去的笔记", "删除");
    // the reload's answer comes over the network: wait on it, not on the clock
    TestSupport.idleUntil("the note gone", 10_000, () -> !TestSupport.showsText(notes, "删去的笔记"));
    assertTrue(TestSupport.showsText(notes, "留下的笔记"));
    View again = myNotes().getWindow().getDecorView();
    TestSupport.idleUntil("my notes again", 10_000, () -> TestSupport.showsText(again, "留下的笔记"));
    assertFalse(TestSupport.showsText(again, "删去的笔记"));
  }

  /** J15: my notes' menu (menu key, 清空消息) asks to delete all notes, and 确定 leaves none. */
  @Test
  public void menuClearsAllMyNotes() throws Exception {
    BookReader reader = openFirstChapter();
    TestSupport.touch(reader, 60, 90, 1500, 60, 90);
    saveNote(reader, "清空的笔记");
    NoteBookActivity page = myNotes();
    View notes = page.getWindow().getDecorView();
    TestSupport.idleUntil("the note in my notes", 10_000, () -> TestSupport.showsText(notes, "清空的笔记"));
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    View menu = ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews().stream()
        .filter(v -> v instanceof CenterMenuView).findFirst().get();
    String clear = page.getString(R.string.menu_clear_message);
    TestSupport.idleUntil("the menu laid out", 5_000, () -> TestSupport.shown(menu, clear) != null);
    TestSupport.fingerTap(TestSupport.shown(menu, clear));
    View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertNotNull(TestSupport.shown(ask, "确定删除全部笔记吗？"));
    TestSupport.fingerTap(TestSupport.button(ask, "确定"));
    TestSupport.idleUntil("no notes", 10_000, () -> page.findViewById(R.id.content_empty).isShown());
    assertFalse(TestSupport.showsText(notes, "清空的笔记"));
  }

  /** My notes' row showing text, held down, and the action picked with a finger in the dialog that opens. */
  private static void noteAction(NoteBookActivity page, String text, String action) {
    View notes = page.getWindow().getDecorView();
    TestSupport.idleUntil("the note in my notes", 10_000, () -> TestSupport.showsText(notes, text));
    ExpandableListView list = TestSupport.findView(notes, ExpandableListView.class);
    View row = IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt)
        .filter(v -> TestSupport.showsText(v, text)).findFirst().get();
    TestSupport.longPress(row);
    // a finger on the action's row of the dialog's list (the list takes the touch and clicks the row)
    TestSupport.fingerTap(TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
  }

  /** J15/J34: a note from the portal keeps its passage and words apart: 编辑 shows each, saving keeps both, sharing carries each once. */
  @Test
  public void reloadedNoteKeepsPassageAndWords() throws Exception {
    BookReader reader = openFirstChapter();
    TestSupport.touch(reader, 60, 90, 1500, 60, 90);
    assertEquals("里", saveNote(reader, "木门外的细雨"));
    noteAction(myNotes(), "木门外的细雨", "编辑");
    BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class,
        TestSupport.nextStarted(BookNoteEditActivity.class)).setup().get();
    assertEquals("里", ((TextView) editor.findViewById(R.id.booknote_edit_digest_text)).getText().toString());
    assertEquals("木门外的细雨", ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).getText().toString());
    saveIn(editor, "雨停了");
    noteAction(myNotes(), "雨停了", "查看");
    TestSupport.idleUntil("the share dialog", 10_000, () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
    assertEquals("里雨停了", ((ShareDialog) ShadowDialog.getLatestDialog()).bookName);
  }

  /** J15: after a note is saved the page it was made on stays shown, and a second note from it quotes that page. */
  @Test
  public void savedNoteLeavesThePageShown() throws Exception {
    BookReader reader = open(storeAsksFor("startCommonReader", LONG_CHAPTER)).get();
    String shown = TestSupport.pageText(reader);
    TestSupport.touch(reader, 60, 90, 1500, 60, 90);
    assertEquals("船", saveNote(reader, "启航"));
    assertEquals(shown, TestSupport.pageText(reader));
    assertTrue("the shown page is drawn", PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT).getTag() == reader.currentPage);
    TestSupport.touch(reader, 120, 90, 1500, 120, 90);
    assertEquals("港", saveNote(reader, "港口"));
  }

  /** The catalog's 笔记 tab (目录 in the tools bar, then 笔记), tapped with a finger; returns its list. */
  private static android.view.ViewGroup notesTab(BookReader reader) {
    toolsBarButton(reader, ReaderAction.CONTENTSBUTTON);
    catalogFrames(reader);
    TestSupport.fingerTap(reader.chapterListView.findViewById(R.id.booknote));
    return reader.chapterListView.findViewById(R.id.booknote_list);
  }

  /** The shown page's note annotations, each as its passage and note. */
  private static Set<String> annotations(BookReader reader) {
    Set<String> found = new HashSet<>();
    java.util.List<?> all = ((com.neusoft.html.layout.nodes.PageNode) reader.currentPage.getPageContent()).getAnnotations();
    for (Object a : all == null ? Collections.emptyList() : all) {
      if (a instanceof com.neusoft.html.view.annotion.BookNoteAnnotation) {
        found.add(((com.neusoft.html.view.annotion.BookNoteAnnotation) a).getDigest() + "/"
            + ((com.neusoft.html.view.annotion.BookNoteAnnotation) a).getContent());
      }
    }
    return found;
  }

  /** J15: notes saved on two pages come back when the book opens again: 笔记 lists each with its passage, each page carries its own, and one deleted there, or in the reading it was saved in, stays gone. */
  @Test
  public void notesComeBackWhenTheBookOpensAgain() throws Exception {
    ActivityController<BookReader> first = open(storeAsksFor("startCommonReader", LONG_CHAPTER));
    TestSupport.touch(first.get(), 60, 90, 1500, 60, 90);
    String one = saveNote(first.get(), "首页的笔记");
    TestSupport.press(first.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
    frames(first.get());
    TestSupport.touch(first.get(), 60, 90, 1500, 60, 90);
    String two = saveNote(first.get(), "次页的笔记");
    // a third note, deleted from 笔记 in the same reading: the portal drops that one alone
    TestSupport.touch(first.get(), 120, 90, 1500, 120, 90);
    saveNote(first.get(), "删去的笔记");
    android.view.ViewGroup now = notesTab(first.get());
    TestSupport.idleUntil("the new note", 10_000, () -> TestSupport.showsText(now, "删去的笔记"));
    TestSupport.longPress(IntStream.range(0, now.getChildCount()).mapToObj(now::getChildAt).filter(v -> TestSupport.showsText(v, "删去的笔记")).findFirst().get());
    TestSupport.fingerTap(TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
    TestSupport.idleUntil("the third note gone", 10_000, () -> !TestSupport.showsText(now, "删去的笔记"));
    TestSupport.press(first.get(), KeyEvent.KEYCODE_BACK); // back shuts the catalog, as frames slide it
    catalogFrames(first.get());
    leave(first);
    ActivityController<BookReader> again = reopen(LONG_CHAPTER);
    BookReader reader = again.get();
    assertTrue(annotations(reader).contains(one + "/首页的笔记"));
    TestSupport.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
    frames(reader);
    assertTrue(annotations(reader).contains(two + "/次页的笔记"));
    android.view.ViewGroup list = notesTab(reader);
    TestSupport.idleUntil("both notes", 10_000, () -> TestSupport.showsText(list, "首页的笔记") && TestSupport.showsText(list, "次页的笔记"));
    assertFalse(TestSupport.showsText(list, "删去的笔记"));
    View row = null;
    for (String[] note : new String[][] {{one, "首页的笔记"}, {two, "次页的笔记"}}) {
      row = IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt)
          .filter(v -> TestSupport.showsText(v, note[1])).findFirst().get();
      assertEquals(note[0], ((TextView) row.findViewById(R.id.booknote_digest_text)).getText().toString());
      assertEquals(note[1], ((TextView) row.findViewById(R.id.booknote_note_text)).getText().toString());
      assertTrue(((TextView) row.findViewById(R.id.booknote_updatetime_text)).getText().toString().matches("\\d{4}\\.\\d\\d\\.\\d\\d"));
    }
    // the shown page's note held down and deleted there, then the book left and opened again
    TestSupport.longPress(row);
    TestSupport.fingerTap(TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
    TestSupport.idleUntil("the note gone", 10_000, () -> !TestSupport.showsText(list, "次页的笔记"));
    assertFalse(annotations(reader).contains(two + "/次页的笔记"));
    TestSupport.fingerTap(reader.chapterListView.findViewById(R.id.back_to_reader));
    catalogFrames(reader);
    fingerOnPageCentre(reader); // the bars the catalog left shown
    leave(again);
    View last = notesTab(reopen(LONG_CHAPTER).get());
    TestSupport.idleUntil("the kept note", 10_000, () -> TestSupport.showsText(last, "首页的笔记"));
    assertFalse(TestSupport.showsText(last, "次页的笔记"));
  }

  /** J17: the title bar's "more" panel asks the portal for a month ticket; buying one takes the ticket's code. */
  @Test
  public void moreOffersTheMonthTicketToBuyByItsCode() throws Exception {
    BookReader reader = openFirstChapter();
    toolsBarButton(reader, ReaderAction.MOREBUTTON);
    assertEquals("[]", blank(reader.moreView));
    TestSupport.fingerTap(reader.moreView.findViewWithTag(ReaderAction.TICKETBUTTON));
    // the stand-in has no tickets to spend (7107): the reader offers to buy one
    TestSupport.idleUntil("the buy dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.monthticket_ok) != null);
    assertEquals("[]", blank(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.monthticket_ok));
    Intent buy = TestSupport.nextStarted(BuyMonthticket.class);
    assertNotNull(buy);
    assertEquals("MT400000001", buy.getStringExtra("TICKETCODE"));
    // the buy is refused for the empty balance (7114): the refusal shows and the loading closes
    BuyMonthticket page = Robolectric.buildActivity(BuyMonthticket.class, buy).setup().get();
    Dialog offer = ShadowDialog.getLatestDialog();
    TestSupport.fingerTap(page.findViewById(R.id.buy_monthticket_btn));
    TestSupport.idleUntil("the refusal", 20_000, () -> ShadowDialog.getLatestDialog() != offer
        && TestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "书券余额不足"));
    assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
  }

  /** J18: the "more" panel's 详情 opens the book's detail page in the store. */
  @Test
  public void moreDetailOpensTheBooksPage() throws Exception {
    BookReader reader = openFirstChapter();
    toolsBarButton(reader, ReaderAction.MOREBUTTON);
    TestSupport.fingerTap(reader.moreView.findViewWithTag(ReaderAction.DETAILBUTTON));
    Intent page = TestSupport.nextStarted(com.obletec.bplusc.web.CommonWebPage.class);
    assertNotNull("the detail page", page);
    assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("400000001"));
  }

  /**
   * J18, J34: the title bar's 分享 shows the book's share dialog: 微信好友 sends the book with its own description to
   * WeChat (its success reported once), 取消 closes it; its 评论 opens the book's comment list.
   */
  @Test
  public void titleBarSharesAndOpensComments() throws Exception {
    BookReader reader = openFirstChapter();
    assertEquals("一部关于山中四季的短篇散文集。", shareToWeChat(reader));
    assertFalse(reader.dialog.isShowing());
    toolsBarButton(reader, ReaderAction.SHAREBUTTON);
    TestSupport.fingerTap(reader.dialog.getWindow().getDecorView().findViewById(R.id.share_list_negative_button_layout));
    assertFalse(reader.dialog.isShowing());
    toolsBarButton(reader, ReaderAction.COMMENTBUTTON);
    Intent page = TestSupport.nextStarted(com.obletec.bplusc.web.CommonWebPage.class);
    assertNotNull("the comment list", page);
    assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("400000001"));
  }

  private static int shareReports() {
    return TestSupport.portalLog().split("feedbackShare", -1).length - 1;
  }

  /** The title bar's 分享, then 微信好友 in its dialog; WeChat answers. Returns the description sent, once its one report came. */
  private static String shareToWeChat(BookReader reader) throws Exception {
    int reports = shareReports();
    toolsBarButton(reader, ReaderAction.SHAREBUTTON);
    assertTrue("the share dialog", ShadowDialog.getLatestDialog() instanceof ShareDialog && reader.dialog.isShowing());
    View shares = reader.dialog.getWindow().getDecorView();
    assertTrue(TestSupport.showsText(shares, "微信好友") && TestSupport.showsText(shares, "朋友圈"));
    TestSupport.fingerTap(shares.findViewById(R.id.share_to_wx));
    WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class,
        TestSupport.nextStarted(WXEntryActivity.class)).setup().get();
    TestSupport.idleUntil("the share sent", 10_000, share::isFinishing);
    // WeChat's answer comes back through WXEntryActivity
    Robolectric.buildActivity(WXEntryActivity.class,
        TestSupport.nextStarted(WXEntryActivity.class)).setup();
    assertEquals(reader.getString(R.string.wx_share_success), TestSupport.latestToastText());
    TestSupport.idleUntil("the share report", 10_000, () -> shareReports() > reports);
    TestSupport.idleFor(2000);
    assertEquals(reports + 1, shareReports());
    Field sent = WXEntryActivity.class.getDeclaredField("description");
    sent.setAccessible(true);
    return (String) sent.get(share);
  }

  /** J18: the title bar's back button leaves through the exit hint, whose exit closes the reader. */
  @Test
  public void backLeavesThroughTheExitHint() throws Exception {
    BookReader reader = openFirstChapter();
    toolsBarButton(reader, ReaderAction.LEAVEREADERPAGE);
    Intent hint = TestSupport.nextStarted(ReaderExitHint.class);
    assertNotNull("the exit hint", hint);
    ReaderExitHint exit = Robolectric.buildActivity(ReaderExitHint.class, hint).setup().get();
    assertEquals("[]", blank(exit.getWindow().getDecorView()));
    assertTrue(TestSupport.showsText(exit.getWindow().getDecorView(), "不再提示"));
    TestSupport.fingerTap(exit.findViewById(R.id.exit_button));
    assertTrue(reader.isFinishing());
  }

  /** J18: the shown star dialog (评分), given four stars and sent with 提交; the portal's answer shows. */
  private static void scoreFour() {
    TestSupport.idleFor(200);
    ReaderDialog stars = (ReaderDialog) ShadowDialog.getLatestDialog();
    assertTrue("the star dialog is shown", stars.isShowing());
    TestSupport.findView(stars.getWindow().getDecorView(), android.widget.RatingBar.class).setRating(4);
    assertEquals("提交", stars.getOkButton().getText().toString());
    TestSupport.fingerTap(stars.getOkButton());
    TestSupport.idleUntil("the score's answer", 10_000, () -> TestSupport.toastShown("评分成功"));
  }

  /** J18: the exit hint's 评分 opens the star dialog, which stays to take the score. */
  @Test
  public void exitHintScoreIsSubmitted() throws Exception {
    toolsBarButton(openFirstChapter(), ReaderAction.LEAVEREADERPAGE);
    org.robolectric.android.controller.ActivityController<ReaderExitHint> exit =
        Robolectric.buildActivity(ReaderExitHint.class, TestSupport.nextStarted(ReaderExitHint.class)).setup();
    TestSupport.fingerTap(exit.get().findViewById(R.id.mark_button));
    TestSupport.idleFor(200);
    if (exit.get().isFinishing()) {
      exit.pause().stop().destroy(); // as Android ends a finished activity
    }
    scoreFour();
  }

  /** J18: the store's recommend-to-a-friend sends the typed number to the portal; the sent note shows and the screen closes. */
  @Test
  public void recommendToAFriendIsSent() throws Exception {
    Intent open = storeAsksFor("startRecommendApp", "{}", com.obletec.bplusc.reader.RecommendBook.class);
    Activity page = Robolectric.buildActivity(com.obletec.bplusc.reader.RecommendBook.class, open).setup().get();
    ((TextView) page.findViewById(R.id.recommendbook_friendsnum)).setText("13800000002");
    TestSupport.fingerTap(page.findViewById(R.id.recommendbook_send));
    TestSupport.idleUntil("the sent note", 10_000, () -> TestSupport.toastShown("发送成功"));
    assertTrue(page.isFinishing());
  }
}
