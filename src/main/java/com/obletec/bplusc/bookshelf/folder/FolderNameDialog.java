/*
 * Bottom-anchored dialog for entering a folder name, used either to create a folder holding
 * selected books or to rename an existing folder. The constructors record the mode, data and
 * listeners. onCreate styles the window, inflates the form and wires up the clear button, text
 * watcher and buttons. ConfirmClickListener reads these fields to do the work; for creation it
 * stores loadingDialog and completionHandler, which CreateFolderHandler clears once the background
 * task reports back.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalFileImportDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.List;

public final class FolderNameDialog extends Dialog {
    Context context;
    /**
     * Assigned just before background creation starts, and set back to null when it completes.
     */
    LocalFileImportDialog loadingDialog;
    /**
     * Null until onCreate runs, so the listeners that read it work only after the dialog has been
     * shown.
     */
    EditText nameEdit;
    FolderItem folder;
    FolderActionCallback callback;
    ImageButton clearButton;
    /**
     * Created on demand by ConfirmClickListener and cleared by CreateFolderHandler;
     * CreateFolderTask posts to it only while it is set.
     */
    Handler completionHandler;
    /**
     * Raw list of the books to move; only the create-mode constructors set it.
     */
    List selectedItems;
    // 1 = create a folder for the selected items, 2 = rename an existing folder
    int mode;
    protected View.OnClickListener clearClickListener;
    protected TextWatcher nameWatcher;
    protected View.OnClickListener okClickListener;
    protected View.OnClickListener cancelClickListener;

    public FolderNameDialog(Context context, List itemList) {
        this(context, itemList, null);
    }

    public FolderNameDialog(Context context, List itemList, FolderActionCallback callback) {
        super(context);
        this.clearClickListener = new ClearTextListener(this);
        this.nameWatcher = new NameTextWatcher(this);
        this.okClickListener = new ConfirmClickListener(this);
        this.cancelClickListener = new CancelClickListener(this);
        this.context = context;
        this.selectedItems = itemList;
        this.mode = 1;
        // The rename constructor sets callback to null, so a caller-supplied callback comes only
        // through this constructor.
        this.callback = callback;
    }

    public FolderNameDialog(Context context, FolderItem folderInfo) {
        // The byte argument only selects the private constructor; its value is never read.
        this(context, folderInfo, (byte) 0);
    }

    private FolderNameDialog(Context context, FolderItem folderInfo, byte flag) {
        super(context);
        this.clearClickListener = new ClearTextListener(this);
        this.nameWatcher = new NameTextWatcher(this);
        this.okClickListener = new ConfirmClickListener(this);
        this.cancelClickListener = new CancelClickListener(this);
        this.context = context;
        this.folder = folderInfo;
        this.mode = 2;
        this.callback = null;
    }

    /**
     * Asks the bookshelf to reload via the refresh_bookshelf_broadcast action; called after
     * creation completes and after a rename.
     */
    final void refreshBookshelf() {
        Intent intent = new Intent("refresh_bookshelf_broadcast");
        this.context.sendBroadcast(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        getWindow().requestFeature(1);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = 0.95f;
        lp.dimAmount = 0.25f;
        // Full display width together with bottom gravity makes the dialog a strip along the
        // screen's lower edge.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new SearchKeyListener(this));
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.folder_new_dialog, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout, lParams);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
        titleText.setText(this.context.getResources().getString(R.string.new_folder_title));
        this.nameEdit = (EditText) layout.findViewById(R.id.folder_name);
        // Only the left padding comes from resources; the other sides are forced to zero.
        int padding = (int) this.context.getResources().getDimension(R.dimen.folder_name_editText_padding);
        this.nameEdit.setPadding(padding, 0, 0, 0);
        this.clearButton = (ImageButton) layout.findViewById(R.id.clean);
        this.clearButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.local_search_delete_btn_icon));
        this.clearButton.setOnClickListener(this.clearClickListener);
        // The watcher is added after clearButton is assigned, because its callback changes that
        // button's visibility.
        this.nameEdit.addTextChangedListener(this.nameWatcher);
        Button okButton = (Button) layout.findViewById(R.id.button_ok);
        okButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
        okButton.setPadding(0, 0, 0, 0);
        Button cancelButton = (Button) layout.findViewById(R.id.button_cancel);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setOnClickListener(this.cancelClickListener);
        okButton.setOnClickListener(this.okClickListener);
    }
}
