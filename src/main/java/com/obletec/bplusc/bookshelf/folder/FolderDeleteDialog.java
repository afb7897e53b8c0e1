/*
 * Bottom-anchored confirmation dialog for deleting one folder. The constructor sets window
 * attributes and creates the click listeners. onCreate inflates the layout, fills in the title and
 * the quoted folder name, and wires those listeners to the checkbox row and the buttons.
 * DeleteOkListener reads folderInfo and the checkbox state on confirm, so folderInfo must hold the
 * folder record and its item list before the dialog is shown.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class FolderDeleteDialog extends Dialog {
    /**
     * Used for resources and inflation, and by DeleteDialogCallback for broadcasts.
     */
    Context context;
    /**
     * Must have a non-null folderRecord and items list, since onCreate and DeleteOkListener
     * dereference both.
     */
    FolderItem folderInfo;
    protected View.OnClickListener checkBoxClickListener;
    protected View.OnClickListener okClickListener;
    protected View.OnClickListener cancelClickListener;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new DialogBackKeyListener(this));
        // The content gets the full display width in pixels, and the window is set to match its
        // parent's width and wrap its height.
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setLayout(-1, -2);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.folder_delete_dialog, null);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, or the
        // framework throws.
        getWindow().requestFeature(1);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout, lParams);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
        titleText.setText(this.context.getResources().getString(R.string.delete_folder));
        String hint = this.context.getResources().getString(R.string.delete_folder_hint);
        String folderName = this.folderInfo.folderRecord.contentType;
        TextView folderNameText = (TextView) layout.findViewById(R.id.folder_name);
        folderNameText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        // For a folder named Novels this reads as the hint, two spaces, the name in quotes, two
        // spaces and a question mark.
        folderNameText.setText(hint + "  \"" + folderName + "\"  ?");
        // The "also delete books" option only matters when the folder is not empty
        RelativeLayout checkBoxLayout = (RelativeLayout) layout.findViewById(R.id.checkBox_layout);
        if (this.folderInfo.items.size() > 0) {
            checkBoxLayout.setVisibility(View.VISIBLE);
        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }
        Button okButton = (Button) layout.findViewById(R.id.button_ok);
        okButton.setPadding(0, 0, 0, 0);
        Button cancelButton = (Button) layout.findViewById(R.id.button_cancel);
        cancelButton.setPadding(0, 0, 0, 0);
        // Listeners are attached here rather than in the constructor, because these views exist
        // only after setContentView.
        checkBoxLayout.setOnClickListener(this.checkBoxClickListener);
        cancelButton.setOnClickListener(this.cancelClickListener);
        okButton.setOnClickListener(this.okClickListener);
    }

    public FolderDeleteDialog(Context context, FolderItem itemInfo) {
        super(context);
        this.checkBoxClickListener = new CheckBoxClickListener(this);
        this.okClickListener = new DeleteOkListener(this);
        this.cancelClickListener = new DeleteCancelListener(this);
        this.context = context;
        this.folderInfo = itemInfo;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the screen behind by 25%; addFlags(FLAG_DIM_BEHIND) below is what makes
        // dimAmount apply.
        lp.dimAmount = 0.25f;
        lp.alpha = 0.95f;
        // The full display width matches the content width set in onCreate.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);
    }
}
