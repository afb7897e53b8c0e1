/*
 * Imports a text book through the menu after six others whose names share 居. Search must then
 * count seven matches with the menu-imported book first, send the keyword to the store page, and
 * open the book's path in the local reader. Long-press dialogs lead to a new-folder dialog that
 * cancels, and to a delete confirmation that offers to delete the file too. Confirming with that
 * left unticked must take the book off the shelf and keep the file on storage. The second test
 * builds a zip whose folder entry precedes the book and checks that unzipFile extracts the book
 * and returns its path.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J7: an imported book shows its title, local search finds it, and a single delete keeps the file. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBookJobTest {

  @Test
  public void importedBookShowsItsTitleIsFoundAndLeavesWithoutItsFile() throws Exception {
    File book = TestSupport.sdCardFile("山居笔记.txt", "第一章 春雨\n山里的春雨来得很轻。\n");
    LocalMainActivity main = AppStartTest.startApp();
    // six more whose names share 居: with more than six matches the search pins its button to the bottom
    for (int i = 1; i <= 6; i++) {
      // These six are imported directly, before the menu import, so the search below has seven
      // matches in all.
      BookFileUtils.importFile(TestSupport.sdCardFile("居" + i + ".txt", "第一章\n"), main);
    }
    TestSupport.importThroughMenu(main, book);
    View decor = main.getWindow().getDecorView();
    // the edit bar (删除 | 移动到) shows only in edit mode
    assertEquals(View.GONE, decor.findViewById(R.id.local_bottom_bar_layout).getVisibility());
    // The title is polled after a layout pass, because the shelf fills in after the import.
    TestSupport.idleUntil("the title on the shelf", 10_000, () -> TestSupport.layoutWindow(decor) != null && TestSupport.showsText(decor, "山居笔记"));

    // title bar search -> local search popup; part of the title finds the book
    TestSupport.fingerTap(decor.findViewById(R.id.titlebar_button_search));
    // Both fields are read by name, so renaming searchHelper or popupWindow breaks this lookup.
    LocalSearchBarPopup search = (LocalSearchBarPopup) TestSupport.field(TestSupport.field(main.bookshelfView, "searchHelper"), "popupWindow");
    // The popup's shadow view animates as it opens; ending that animation lets the steps below run
    // at once.
    TestSupport.endAnimation(search.getContentView().findViewById(R.id.shadow));
    // The count is asserted right after with no idle, so setting the text must run the search on
    // this call.
    search.searchEditText.setText("居");
    // Seven is the six 居 files plus 山居笔记.
    assertEquals(7, search.totalRecordCount);
    // The menu-imported book is expected at index 0, ahead of the six imported earlier.
    assertEquals("山居笔记", ((LocalBookItem) search.resultItems.get(0)).bookInfo.contentName);
    // 去书城看看 searches the store; tapping the result opens the file in the local reader
    TestSupport.fingerTap(search.getContentView().findViewById(R.id.goto_bookstore_button));
    // The keyword typed into the search box, 居, must be passed on unchanged to the store's search
    // page.
    assertEquals("居", TestSupport.nextStarted(com.obletec.bplusc.websearch.WebSearchResultPage.class).getStringExtra("Keyword"));
    // Child 0 of the result grid is the book checked at index 0 above.
    TestSupport.fingerTap(search.resultGridView.getChildAt(0));
    Intent open = TestSupport.nextStarted(com.obletec.bplusc.reader.localbook.LocalBookReader.class);
    assertNotNull(open);
    assertEquals(book.getAbsolutePath(), open.getStringExtra("filePath"));
    // The popup is closed so that the long presses below reach the shelf cells.
    search.dismiss();

    // long press -> 分类 offers a new folder (there is none yet); 取消 leaves it
    TestSupport.longPress(TestSupport.cell(decor, "山居笔记"));
    // With no folder on the shelf yet, the 分类 row leads straight to the new-folder naming dialog.
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.folder_layout));
    Dialog folder = ShadowDialog.getLatestDialog();
    assertTrue(folder instanceof com.obletec.bplusc.bookshelf.folder.FolderNameDialog);
    TestSupport.fingerTap(folder.findViewById(R.id.button_cancel));
    // 取消 closes the naming dialog without creating a folder.
    assertFalse(folder.isShowing());
    // long press -> detail dialog (title) -> 删除 -> the confirmation offers the file choice; confirm without it
    TestSupport.longPress(TestSupport.cell(decor, "山居笔记"));
    Dialog detail = ShadowDialog.getLatestDialog();
    assertTrue(detail instanceof LocalBookDetailDialog);
    assertEquals("山居笔记", ((TextView) detail.findViewById(R.id.bookname)).getText().toString());
    // Tapping 删除 in the detail dialog opens the confirmation, which becomes the latest dialog.
    TestSupport.fingerTap(detail.findViewById(R.id.delete_layout));
    Dialog confirm = ShadowDialog.getLatestDialog();
    // The row holding the delete-the-file choice is visible for a single imported book.
    assertEquals(View.VISIBLE, confirm.findViewById(R.id.DialogLinearLayout_checkbox).getVisibility());
    assertTrue(TestSupport.showsText(confirm.findViewById(R.id.DialogLinearLayout_checkbox), "同时删除本地文件"));
    // click looks for a view showing the confirm string and reports whether it tapped one; the
    // file checkbox stays unticked.
    assertTrue(TestSupport.click(confirm.getWindow().getDecorView(), main.getString(R.string.button_confirm)));
    // Removal finishes after the click returns, so the test polls isImported before it checks the
    // file.
    TestSupport.idleUntil("the book off the shelf", 10_000,
        () -> !BookFileUtils.isImported(book.getAbsolutePath()));
    // With the box unticked, only the shelf entry goes and the file stays on storage.
    assertTrue("the user's file stays", book.exists());
    TestSupport.idleUntil("the title gone", 10_000, () -> TestSupport.layoutWindow(decor) != null && !TestSupport.showsText(decor, "山居笔记"));
  }

  /** A zipped download opened from the shelf unpacks its book even when the archive lists the book's folder first. */
  @Test
  public void zippedDownloadWithAFolderEntryUnpacksItsBook() throws Exception {
    TestSupport.sdCardWithRoom();
    AppStartTest.startApp();
    // The file is created empty and then overwritten by the zip stream below.
    File zip = TestSupport.sdCardFile("山居.zip", "");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // The folder entry has no data and comes first; unzipFile must make the folder and still
      // find the text file listed after it.
      out.putNextEntry(new ZipEntry("山居/"));
      out.putNextEntry(new ZipEntry("山居/山居笔记.txt"));
      out.write("第一章 春雨\n".getBytes(StandardCharsets.UTF_8));
    }
    // The returned path must point to the extracted book inside the 山居 folder, not to the folder
    // entry.
    String path = LocalBookShelfUtil.unzipFile(zip.getAbsolutePath());
    assertNotNull(path);
    assertTrue(path.endsWith("/山居/山居笔记.txt"));
    // The extracted bytes must equal what was written into the entry, decoded as UTF-8.
    assertEquals("第一章 春雨\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
  }
}
