/*
 * Edit-mode bar with two equal-width buttons that act on the checked books in the bound shelf
 * list. Delete opens a batch-delete confirmation through ShelfOperationManager, and move opens
 * FolderListDialog; both report back through barListener. The bar reads the checked flags straight
 * from the shared ShelfItem list, so whoever changes them must call updateSelection before labels
 * and enabled state catch up.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;
import com.obletec.bplusc.bookshelf.folder.FolderListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架编辑模式的底栏：删除选中的书、把选中的书移到文件夹
 */
public class LocalBookShelfBottomBar extends LinearLayout {

    /** 书架的文件夹操作回调 */
    FolderActionCallback callbackHandler;
    /** 底栏自己的回调：操作完成后隐藏底栏并通知书架 */
    private final FolderActionCallback barListener = new LocalBookShelfBottomBarListener(this);
    /**
     * Taken by reference in bindItems; checked flags are read and cleared in place on the shelf's
     * own items.
     */
    private List items = new ArrayList();
    private Button deleteButton;
    private Button moveButton;

    public LocalBookShelfBottomBar(Context context) {
        super(context);
        init(context);
    }

    public LocalBookShelfBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        deleteButton = new Button(context);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed at click time, so the dialog gets the current selection; with nothing
                // selected no dialog opens.
                List selected = selectedBooks();
                if (!selected.isEmpty()) {
                    // A new manager for every click; the prompt embeds the count, so three
                    // selected books produce a question naming 3.
                    new ShelfOperationManager(context, barListener).showBatchDeleteDialog(selected,
                            "确定删除选中的" + selected.size() + "本书吗？");
                }
            }
        });
        // Width 0 with weight 1 splits the bar evenly between the two buttons.
        addView(deleteButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        moveButton = new Button(context);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List selected = selectedBooks();
                if (!selected.isEmpty()) {
                    new FolderListDialog(context, selected, barListener).show();
                }
            }
        });
        addView(moveButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        // Called only after both buttons exist, because updateSelection sets text and enabled
        // state on each of them.
        updateSelection();
    }

    public final void setFolderCallback(FolderActionCallback callback) {
        this.callbackHandler = callback;
    }

    public final void bindItems(List shelfItems) {
        // A null list becomes an empty one, and binding also makes the bar visible.
        this.items = shelfItems == null ? new ArrayList() : shelfItems;
        setVisibility(VISIBLE);
        updateSelection();
    }

    /**
     * 取消全部选择
     */
    public final void reset() {
        // Clears every item, including checked folders and other entries that selectedBooks leaves
        // out.
        for (int i = 0; i < items.size(); i++) {
            ((ShelfItem) items.get(i)).checked = false;
        }
        updateSelection();
    }

    private List selectedBooks() {
        List selected = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            ShelfItem item = (ShelfItem) items.get(i);
            // Only type 0 LocalBookItem entries count; other checked items never reach delete or
            // move.
            if (item.checked && item.type == 0 && item instanceof LocalBookItem) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * 按选中数量刷新按钮
     */
    public final void updateSelection() {
        int count = selectedBooks().size();
        // The count appears in brackets after the label, for example 2 when two books are checked;
        // with none, the plain label shows.
        deleteButton.setText(count > 0 ? "删除(" + count + ")" : "删除");
        moveButton.setText("移动到");
        // With nothing selected both buttons are disabled, so the empty checks in their handlers
        // act as a second guard.
        deleteButton.setEnabled(count > 0);
        moveButton.setEnabled(count > 0);
    }
}
