/*
 * Lets the user pick a folder for one or several books. Either constructor loads all folder
 * records, and in single-book mode it also reads the book's shelfFolderId as its current folder.
 * onCreate builds a full-width untitled view, lists the folders in a fully expanded list inside a
 * ScrollView, and wires the content, add and close handlers. Picking a row marks it, dismisses the
 * dialog, shows a message through LocalFileImportDialog and starts a MoveToFolderRunnable thread.
 * That thread writes the folder's contentId into each selected book and then sends message 8 to
 * handler.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.bookshelf.LocalFileImportDialog;
import com.obletec.bplusc.database.form.FormKey;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

public final class FolderListDialog extends Dialog implements AdapterView.OnItemClickListener {

    Context context = null;

    /**
     * Replaced by BookShelfManager.getFolders in either constructor. onItemClick indexes it by
     * list position, so it must line up with the adapter's rows.
     */
    List<FormKey> folderRecords = new ArrayList<FormKey>();

    List<LocalBookItem> selectedBooks = new ArrayList<LocalBookItem>();

    FolderActionCallback changeListener = null;

    TextView contentText = null;

    ScrollView scrollView = null;

    private MyListView listView = null;

    /**
     * Set by whichever constructor is used: true for the list constructor, false for the
     * single-book one.
     */
    boolean multiSelect;

    private boolean hasCurrentFolder;

    /**
     * Holds a folder contentId, not a display name, and onItemClick compares it with the clicked
     * record's contentId. It stays null in multi-select mode.
     */
    String currentFolderName;

    /**
     * The previously marked row. When it is set, onItemClick resets its name colour and hides its
     * icon before marking the new row.
     */
    FolderItemHolder holder;

    /**
     * Created lazily on the first folder pick, before the worker thread starts, so it is already
     * set when the runnable checks it.
     */
    Handler handler;
    
    LocalFileImportDialog refresher;

    protected View.OnClickListener contentClickListener = new FolderListContentClickListener(this);

    protected View.OnClickListener addClickListener = new FolderListAddClickListener(this);

    protected View.OnClickListener closeClickListener = new FolderListCloseClickListener(this);

    /**
     * Single book mode. The book's shelfFolderId is read as its current folder; a non-empty value
     * sets hasCurrentFolder.
     */
    public FolderListDialog(Context context, LocalBookItem selectedBook,
            FolderActionCallback updateListener) {
        super(context);

        this.context = context;
        this.multiSelect = false;
        this.selectedBooks.add(selectedBook);

        folderRecords = BookShelfManager.getInstance(context).getFolders();

        currentFolderName = selectedBook.bookInfo.shelfFolderId;
        // A non-empty shelfFolderId means the book already sits in a folder.
        hasCurrentFolder = !StringUtil.isEmpty(currentFolderName) ? true : false;

        changeListener = updateListener;

    }

    public FolderListDialog(Context context, List<LocalBookItem> selectedBooks,
            FolderActionCallback updateListener) {
        super(context);

        this.context = context;
        this.multiSelect = true;
        // The caller's list is kept by reference, not copied, so the add and move handlers see any
        // later changes to it.
        this.selectedBooks = selectedBooks;

        folderRecords = BookShelfManager.getInstance(context).getFolders();

        hasCurrentFolder = false;

        changeListener = updateListener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCanceledOnTouchOutside(true);

        setOnKeyListener(new FolderListKeyListener(this));

        DisplayMetrics tmpDM = context.getResources().getDisplayMetrics();
        int w = tmpDM.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window and the content both take the full screen width in pixels. requestFeature
        // below still comes before setContentView, as Android requires.
        getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.folder_list_dialog, null);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout, lp);

        LinearLayout contentTextLayout = (LinearLayout) layout
                .findViewById(R.id.folder_content_text_layout);
        contentTextLayout.setOnClickListener(contentClickListener);
        TextView titlieText = (TextView) layout.findViewById(R.id.title);
        titlieText.setText(context.getResources().getString(R.string.button_classify));
        contentText = (TextView) layout.findViewById(R.id.folder_content_text);

        Drawable finishDrawable = context.getResources().getDrawable(
                R.drawable.local_bookshelf_folder_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here
        // from screen width: up to 320 px gives half size, below 720 gives two thirds, above 800
        // gives one and a half, and any other width keeps the intrinsic size.
        if (tmpDM.widthPixels <= 320) {
            finishDrawable.setBounds(0, 0, finishDrawable.getIntrinsicWidth() / 2,
                    finishDrawable.getIntrinsicHeight() / 2);
        } else if (tmpDM.widthPixels < 720) {
            finishDrawable.setBounds(0, 0, (finishDrawable.getIntrinsicWidth() * 2) / 3,
                    (finishDrawable.getIntrinsicHeight() * 2) / 3);
        } else if (tmpDM.widthPixels > 800) {
            finishDrawable.setBounds(0, 0, finishDrawable.getIntrinsicWidth() * 3 / 2,
                    finishDrawable.getIntrinsicHeight() * 3 / 2);
        } else {
            finishDrawable.setBounds(0, 0, finishDrawable.getIntrinsicWidth(),
                    finishDrawable.getIntrinsicHeight());
        }
        // An exact 1440 px width overrides the earlier choice: the 3/2 bounds set above are
        // replaced by twice the intrinsic size.
        if (tmpDM.widthPixels == 1440) {
            finishDrawable.setBounds(0, 0, finishDrawable.getIntrinsicWidth() * 2,
                    finishDrawable.getIntrinsicHeight() * 2);
        }
        contentText.setCompoundDrawables(null, null, finishDrawable, null);

        scrollView = (ScrollView) layout.findViewById(R.id.folder_list_scrollview);

        listView = (MyListView) layout.findViewById(R.id.folder_list);
        listView.setParentScrollView(scrollView);

        FolderListAdapter adapter = new FolderListAdapter(this);
        listView.setAdapter(adapter);

        // This must run after setAdapter, because it reads the adapter. It returns early when no
        // adapter is set.
        measureListHeight(listView);

        Button btnRemove = (Button) layout.findViewById(R.id.remove_folder);
        Button btnAdd = (Button) layout.findViewById(R.id.add_folder);
        // Both branches hide btnRemove. hasCurrentFolder only decides whether contentText itself
        // also gets contentClickListener.
        if (hasCurrentFolder) {
            btnRemove.setVisibility(View.GONE);
            contentText.setOnClickListener(contentClickListener);
        } else {
            btnRemove.setVisibility(View.GONE);
        }
        btnRemove.setPadding(0, 0, 0, 0);
        btnAdd.setPadding(0, 0, 0, 0);

        RelativeLayout closelayout = (RelativeLayout) layout.findViewById(R.id.close_layout);
        closelayout.setOnClickListener(closeClickListener);

        Button btnCancel = (Button) layout.findViewById(R.id.close);
        btnCancel.setPadding(0, 0, 0, 0);

        btnAdd.setOnClickListener(addClickListener);

        listView.setOnItemClickListener(this); 
        
        // Posted so that the scroll to the top runs after layout has given the expanded list its
        // full height.
        scrollView.post(new ScrollToTopRunnable(this));
    }

    // 按全部列表项的高度设置列表高度，使其在 ScrollView 中完整显示
    private static void measureListHeight(MyListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = adapter.getCount();
        // Each row is built fresh with no recycled view and measured without constraints. The sum
        // of the row heights plus count - 1 dividers becomes the list height. For example, three
        // 60 px rows with a 2 px divider give 180 + 2 * 2 = 184. With no rows the divider term is
        // -1, which gives minus one divider height.
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = (totalHeight + list.getDividerHeight()
                * (adapter.getCount() - 1));
        list.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the current folder does nothing only when there is a single book. In
        // multi-select mode every row goes ahead.
        FormKey folderRecord = folderRecords.get(position);

        if (!multiSelect) {
            if (folderRecord.contentId.equals(currentFolderName)) {
                return;
            }
        }

        if (holder != null) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.iconView.setBackgroundDrawable(null);
            holder.iconView.setVisibility(View.GONE);
        }

        TextView nameView = (TextView) view.findViewById(R.id.name);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        nameView.setTextColor(context.getResources().getColor(R.color.black));
        Drawable finishDrawable = context.getResources().getDrawable(
                R.drawable.local_bookshelf_folder_selected);
        // The checkmark leaves the top content row and moves to the clicked row's icon.
        contentText.setCompoundDrawables(null, null, null, null);
        iconView.setBackgroundDrawable(finishDrawable);
        iconView.setVisibility(View.VISIBLE);
        // The dialog is dismissed before the move starts, but the runnable still reads
        // selectedBooks and context through this object.
        dismiss();

        if (handler == null) {
            this.handler = new DismissHandler(this);
        }
        
        if ( this.refresher == null ) {
            this.refresher = new LocalFileImportDialog(context);
        }
        // The message shown uses type 8, and the worker thread signals completion to handler with
        // message 8.
        this.refresher.showMessageForType(8);
        Thread thread = new Thread(new MoveToFolderRunnable(this, folderRecord));
        thread.start();
    }

    final void refreshBookshelf() {
        // Called by FolderListContentClickListener after a single book's folder is cleared and
        // saved.
        Intent intent = new Intent("refresh_bookshelf_broadcast");
        context.sendBroadcast(intent);
    }
}
