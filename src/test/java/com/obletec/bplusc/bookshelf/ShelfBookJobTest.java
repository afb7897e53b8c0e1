package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J7: an imported book shows its title, local search finds it, and a single delete keeps the file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfBookJobTest {

  @Test
  public void importedBookShowsItsTitleIsFoundAndLeavesWithoutItsFile() throws Exception {
    File book = new File(Environment.getExternalStorageDirectory(), "山居笔记.txt");
    book.getParentFile().mkdirs();
    Files.write(book.toPath(), "第一章 春雨\n山里的春雨来得很轻。\n".getBytes(StandardCharsets.UTF_8));

    LocalMainActivity main = AppStartTest.startApp();
    ShelfImportTest.importThroughMenu(main, book);
    View decor = main.getWindow().getDecorView();
    // the edit bar (删除 | 移动到) shows only in edit mode
    assertEquals(View.GONE, decor.findViewById(R.id.local_bottom_bar_layout).getVisibility());
    TestSupport.idleUntil("the title on the shelf", 10_000, () -> layout(decor) && TestSupport.showsText(decor, "山居笔记"));

    // title bar search -> local search popup; part of the title finds the book
    decor.findViewById(R.id.titlebar_button_search).performClick();
    LocalSearchBarPopup search = (LocalSearchBarPopup) field(field(main.bookshelfView, "searchHelper"), "popupWindow");
    endAnimation(search.getContentView().findViewById(R.id.shadow));
    search.searchEditText.setText("居笔");
    assertEquals(1, search.totalRecordCount);
    assertEquals("山居笔记", ((LocalBookItem) search.resultItems.get(0)).bookInfo.checksum);
    // tapping the result opens the file in the local reader
    layout(search.getContentView());
    search.resultGridView.performItemClick(search.resultGridView.getChildAt(0), 0, 0);
    Intent open = TestSupport.nextStarted(com.obletec.bplusc.reader.localbook.LocalBookReader.class);
    assertNotNull(open);
    assertEquals(book.getAbsolutePath(), open.getStringExtra("filePath"));
    search.dismiss();

    // long press -> detail dialog (title) -> 删除 -> the confirmation offers the file choice; confirm without it
    cell(decor, "山居笔记").performLongClick();
    Dialog detail = ShadowDialog.getLatestDialog();
    assertTrue(detail instanceof LocalBookDetailDialog);
    assertEquals("山居笔记", ((TextView) detail.findViewById(R.id.bookname)).getText().toString());
    detail.findViewById(R.id.delete_layout).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertEquals(View.VISIBLE, confirm.findViewById(R.id.DialogLinearLayout_checkbox).getVisibility());
    assertTrue(TestSupport.showsText(confirm.findViewById(R.id.DialogLinearLayout_checkbox), "同时删除本地文件"));
    assertTrue(click(confirm.getWindow().getDecorView(), main.getString(R.string.button_confirm)));
    TestSupport.idleUntil("the book off the shelf", 10_000,
        () -> !BookFileUtils.isImported(book.getAbsolutePath()));
    assertTrue("the user's file stays", book.exists());
    TestSupport.idleUntil("the title gone", 10_000, () -> layout(decor) && !TestSupport.showsText(decor, "山居笔记"));
  }

  /** Lays out the window as a frame would, so the shelf list makes its cells. */
  public static boolean layout(View decor) {
    decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 480, 800);
    return true;
  }

  /** The shelf cell that shows the title. */
  public static BookItemLayout cell(View root, String title) {
    if (root instanceof BookItemLayout && TestSupport.showsText(root, title)) {
      return (BookItemLayout) root;
    }
    if (root instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
        BookItemLayout found = cell(((android.view.ViewGroup) root).getChildAt(i), title);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs a started view animation to its end as frames would. */
  static void endAnimation(View view) {
    Animation animation = view.getAnimation();
    long now = AnimationUtils.currentAnimationTimeMillis();
    animation.getTransformation(now, new Transformation());
    animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
    TestSupport.idleFor(50);
  }

  static boolean click(View root, String text) {
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
      return root.performClick();
    }
    if (root instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
        if (click(((android.view.ViewGroup) root).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }
}
