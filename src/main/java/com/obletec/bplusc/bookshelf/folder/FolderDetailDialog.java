/*
 * Shows a full-width, untitled, transparent-backed dialog of actions for one folder: rename, a
 * second action wired to FolderDeleteDialog, and close. The constructor only stores the context
 * and the FolderItem, and onCreate builds the view. Each of the three listener fields holds this
 * dialog as its owner, opens a follow-up dialog where it has one, and then dismisses this one. The
 * folder and share icons are resized by screen width, and the title shows the folder record's
 * contentType.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class FolderDetailDialog extends Dialog {

    Context context = null;

    FolderItem folderItem = null;

    /**
     * These are created during field initialisation with this as owner, so they exist before
     * onCreate attaches them to the rows and the close area.
     */
    protected View.OnClickListener renameListener = new FolderRenameClickListener(this);

    protected View.OnClickListener shareListener = new FolderShareClickListener(this);

    protected View.OnClickListener closeListener = new FolderCloseClickListener(this);

    public FolderDetailDialog(Context context, FolderItem folderItem) {
        super(context);

        this.context = context;
        this.folderItem = folderItem;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Touching outside dismisses the dialog. The key listener only swallows the search key, so
        // back still closes it.
        setCanceledOnTouchOutside(true);

        setOnKeyListener(new FolderDetailKeyListener(this));

        DisplayMetrics tmpDM = context.getResources().getDisplayMetrics();
        int w = tmpDM.widthPixels;
        // The content is given the full screen width in pixels, which matches the MATCH_PARENT
        // window width set next.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.folder_detial_dialog, null);

        ImageView folderImage = (ImageView) layout.findViewById(R.id.folder_image);
        ImageView shareImage = (ImageView) layout.findViewById(R.id.share_image);
        
        LinearLayout renameLayout = (LinearLayout) layout.findViewById(R.id.folder_rename_layout);
        LinearLayout shareLayout = (LinearLayout) layout.findViewById(R.id.share_layout);
        
        renameLayout.setOnClickListener(renameListener);
        shareLayout.setOnClickListener(shareListener);

        Drawable imgDrawable = ThemeResources.getDrawable(R.drawable.folder_image);
        // Icon size steps by screen width: up to 320 px gives half size, 321 to 719 gives two
        // thirds, 720 to 800 keeps the intrinsic size, and above 800 gives one and a half. For
        // example, a 90 px icon on a 480 px screen becomes 90 * 2 / 3 = 60.
        if (tmpDM.widthPixels <= 320) {
            ViewGroup.LayoutParams imgParams = folderImage.getLayoutParams();
            imgParams.height = imgDrawable.getIntrinsicHeight() / 2;
            imgParams.width = imgDrawable.getIntrinsicWidth() / 2;

            folderImage.setLayoutParams(imgParams);
            // shareImage receives the same LayoutParams object as folderImage, so both icons end
            // up the same size.
            shareImage.setLayoutParams(imgParams);
        } else {
        	if (tmpDM.widthPixels < 720) {
        		ViewGroup.LayoutParams imgParams = folderImage.getLayoutParams();
                imgParams.height = imgDrawable.getIntrinsicHeight() * 2 / 3;
                imgParams.width = imgDrawable.getIntrinsicWidth() * 2 / 3;

                folderImage.setLayoutParams(imgParams);
                shareImage.setLayoutParams(imgParams);
        	} else {
                if (tmpDM.widthPixels > 800) {
                	ViewGroup.LayoutParams imgParams = folderImage.getLayoutParams();
                    imgParams.height = imgDrawable.getIntrinsicHeight() * 3 / 2;
                    imgParams.width = imgDrawable.getIntrinsicWidth() * 3 / 2;

                    folderImage.setLayoutParams(imgParams);
                    shareImage.setLayoutParams(imgParams);
                } else {
                	ViewGroup.LayoutParams imgParams = folderImage.getLayoutParams();
                	imgParams.height = imgDrawable.getIntrinsicHeight();
                	imgParams.width = imgDrawable.getIntrinsicWidth();

                	folderImage.setLayoutParams(imgParams);
                	shareImage.setLayoutParams(imgParams);
                }
        	}
        }

        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout, lp);

        TextView textTitle = (TextView) layout.findViewById(R.id.title);
        textTitle.setTextColor(ThemeResources.getThemeColor(R.color.blue));
        // The title shows the folder record's contentType, so folderItem and its folderRecord must
        // be non-null here.
        textTitle.setText(folderItem.folderRecord.contentType);

        TextView textRename = (TextView) layout.findViewById(R.id.rename);
        textRename.setTextColor(ThemeResources.getThemeColor(R.color.black));
        textRename.setPadding(0, 0, 0, 0);
        // The text for the second action is looked up under the delete id. Its row's listener,
        // shareListener, opens FolderDeleteDialog.
        TextView textShare = (TextView) layout.findViewById(R.id.delete);
        textShare.setTextColor(ThemeResources.getThemeColor(R.color.black));
        textShare.setPadding(0, 0, 0, 0);
        RelativeLayout closeLayout = (RelativeLayout) layout.findViewById(R.id.close_layout);
        Button btnClose = (Button) layout.findViewById(R.id.close);
        btnClose.setPadding(0, 0, 0, 0);
        closeLayout.setOnClickListener(closeListener);
    }
}
