/*
 * Imports one book, enters edit mode from the shelf menu, selects the book, and moves it into a
 * new folder named through the folder dialog. The shelf must then show the folder and no longer
 * show the book at its top level, and the folder's own screen must list the book. The folder's
 * long-press menu is closed once, then used to rename the folder, then to delete it with the
 * delete-the-books-too box left unticked. After the delete, the book is back on the top level. The
 * folder helper finds a folder among the shelf's items by its name.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnoto.client.AppStartTest;
import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.obletec.bplusc.bookshelf.folder.FolderDetailListActivity;
import com.obletec.bplusc.bookshelf.folder.FolderItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8: in edit mode, a selected book is moved into a new folder, which then opens to show it; the
 * folder is renamed and deleted from its long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfFolderTest {

  @Test
  public void selectedBookGoesIntoANewFolder() throws Exception {
    File book = TestSupport.sdCardFile("qiuye.txt", "第一章 秋夜\n风从山口吹下来。\n");
    LocalMainActivity main = AppStartTest.startApp();
    // The shelf block is the view whose items the waits and lookups below search.
    LocalBookShelfView view = main.bookshelfView.getShelfBlock();
    TestSupport.importThroughMenu(main, book);
    // The book is looked up by its file among the shelf's LocalBookItems; the import lands
    // asynchronously.
    TestSupport.idleUntil("the book on the shelf", 10_000, () -> TestSupport.find(view, LocalBookItem.class, book) != null);

    // the shelf menu's 整理书架 (83) enters edit mode; a tap selects the book
    LocalBookItem item = TestSupport.find(view, LocalBookItem.class, book);
    // The item is fetched before edit mode so its checked flag can be read after the tap.
    TestSupport.fingerTap(TestSupport.menuItem(main, 83));
    TestSupport.fingerTap(TestSupport.cell(main.getWindow().getDecorView(), "qiuye"));
    // In edit mode a tap on the cell selects the book instead of opening it.
    assertTrue(item.checked);
    LinearLayout bar = (LinearLayout) TestSupport.field(view, "bottomBar");
    // Index 1 of bottomBar's children is the move button, so this step depends on the bar's child
    // order.
    TestSupport.fingerTap(bar.getChildAt(1)); // move to folder
    Dialog folders = ShadowDialog.getLatestDialog();
    assertNotNull(folders);
    // The folder list dialog offers add_folder, which opens the naming dialog.
    TestSupport.fingerTap(folders.findViewById(R.id.add_folder));
    Dialog name = ShadowDialog.getLatestDialog();
    ((EditText) name.findViewById(R.id.folder_name)).setText("秋天");
    TestSupport.fingerTap(name.findViewById(R.id.button_ok));

    // Creating the folder and moving the book both have to finish, hence the longer 30 s limit.
    TestSupport.idleUntil("the folder on the shelf", 30_000, () -> folder(view, "秋天") != null);
    // A further half second of idling lets the shelf settle before the check that the book has
    // left the top level.
    TestSupport.idleFor(500);
    // the book now lives in the folder, not on the shelf's top level
    assertEquals(null, TestSupport.find(view, LocalBookItem.class, book));

    // a tap on the folder opens its screen, which lists the book
    Intent open = TestSupport.tapShelfCellUntilStarted(main, "秋天", () -> TestSupport.nextStarted(FolderDetailListActivity.class));
    // Robolectric records the start without launching the screen, so the screen is built from the
    // captured intent.
    FolderDetailListActivity detail = Robolectric.buildActivity(FolderDetailListActivity.class, open).setup().get();
    // The folder screen's folderPresenter field, read by name, is the shelf view that lists the
    // folder's books.
    LocalBookShelfView inside = (LocalBookShelfView) TestSupport.field(detail, "folderPresenter");
    TestSupport.idleUntil("the book in the folder", 10_000, () -> TestSupport.find(inside, LocalBookItem.class, book) != null);

    // a long press on the folder: 关闭, then rename it, then delete it; the shelf shows each without resuming
    View decor = main.getWindow().getDecorView();
    TestSupport.longPress(TestSupport.cell(decor, "秋天"));
    Dialog menu = ShadowDialog.getLatestDialog();
    // close_layout only dismisses the menu, which the next assertion checks.
    TestSupport.fingerTap(menu.findViewById(R.id.close_layout));
    assertFalse(menu.isShowing());
    TestSupport.longPress(TestSupport.cell(decor, "秋天"));
    // A second long press opens the menu again; the rename row opens a naming dialog like the one
    // used to create the folder.
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.folder_rename_layout));
    Dialog rename = ShadowDialog.getLatestDialog();
    ((EditText) rename.findViewById(R.id.folder_name)).setText("冬天");
    TestSupport.fingerTap(rename.findViewById(R.id.button_ok));
    // The shelf must show the new name without the main activity being resumed.
    TestSupport.idleUntil("the renamed folder on the shelf", 10_000, () -> folder(view, "冬天") != null);
    TestSupport.longPress(TestSupport.cell(decor, "冬天"));
    // The row tapped here opens the delete dialog that the steps below work on.
    TestSupport.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.share_layout));
    // the choice to delete the books too is a row that ticks its box; left unticked, the book comes back
    Dialog delete = ShadowDialog.getLatestDialog();
    CheckBox books = delete.findViewById(R.id.checkbox);
    // Tapping the row toggles the box, so two taps return it to unticked, which keeps the books.
    TestSupport.fingerTap(delete.findViewById(R.id.checkBox_layout));
    assertTrue(books.isChecked());
    TestSupport.fingerTap(delete.findViewById(R.id.checkBox_layout));
    assertFalse(books.isChecked());
    // The OK button is labelled with the shared confirm string.
    assertEquals(delete.getContext().getString(R.string.button_confirm), ((TextView) delete.findViewById(R.id.button_ok)).getText().toString());
    TestSupport.fingerTap(delete.findViewById(R.id.button_ok));
    // The folder must disappear and its book return to the shelf's top level.
    TestSupport.idleUntil("the folder gone and its book back", 10_000,
        () -> folder(view, "冬天") == null && TestSupport.find(view, LocalBookItem.class, book) != null);
  }

  /**
   * Returns the first FolderItem whose folderRecord.contentType equals name, or null when none
   * matches; the folder's name is read from contentType.
   */
  private static FolderItem folder(LocalBookShelfView view, String name) {
    for (ShelfItem item : TestSupport.items(view)) {
      if (item instanceof FolderItem && name.equals(((FolderItem) item).folderRecord.contentType)) {
        return (FolderItem) item;
      }
    }
    return null;
  }
}
