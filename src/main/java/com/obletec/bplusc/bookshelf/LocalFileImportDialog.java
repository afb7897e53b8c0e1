/*
 * Modal progress dialog used during import, remove and other bookshelf operations. It is a
 * titleless, transparent window holding an animated spinner image and a message picked by a type
 * code. The frame animation starts on window focus changes and stops in dismiss, so it plays again
 * whenever the dialog is shown again. The search key is swallowed by ImportDialogKeyListener.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * 导入本地导入页面提示Dialog
 * 
 */
public final class LocalFileImportDialog extends Dialog
{
    private ImageView processImage = null;

    private TextView messageText = null;

    private Context context = null;

    private AnimationDrawable processAnimation = null;

    public LocalFileImportDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout importAllLayout = (RelativeLayout) inflater.inflate(R.layout.local_file_all_import_dialog, null);

        this.processImage = (ImageView) importAllLayout.findViewById(R.id.process_img);
        // The spinner's background must be an AnimationDrawable; any other drawable makes this
        // cast throw.
        processAnimation = (AnimationDrawable) this.processImage.getBackground();

        // 取消Dialog的Title区域
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 清除Dialog显示区域的背景
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // This call comes after requestFeature because window features must be requested before
        // content is added.
        setContentView(importAllLayout);

        this.messageText = (TextView) importAllLayout.findViewById(R.id.dialog_message);
        messageText.setTextColor(ThemeResources.getThemeColor(R.color.black));
        int height = (int) context.getResources().getDimension(R.dimen.all_import_dialog_height);

        // 设置dialog的显示区域的长宽
        getWindow().setLayout(width - width / 4, height);

        setOnKeyListener(new ImportDialogKeyListener(this));
    }

    /**
     * 设置帧动画能够播放的逻辑 在onWindowFocusChanged中开始播放，
     * 在dismiss()中关闭播放。如果Dialog在关闭后重新显示，将触发onWindowFocusChanged，此时再播放。
     */
    @Override
    public void onAttachedToWindow()
    {
        // 帧动画不在这里开启
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The animation is started on every focus change, whether focus is gained or lost.
        super.onWindowFocusChanged(hasFocus);

        if (processAnimation != null)
        {
            processAnimation.start();
        }
    }

    @Override
    public void dismiss()
    {
        // The animation is stopped before the window goes away. processAnimation stays null only
        // if onCreate never ran.
        if (processAnimation != null)
        {
            processAnimation.stop();
        }
        super.dismiss();
    }

    public void showMessageForType(int type)
    {
        // show runs first so that, on the first call, onCreate has set messageText before the
        // switch uses it.
        show();
        // Types 1 and 3 share the import text, and 2 and 4 share the remove text. Only 6 and 7 can
        // be cancelled by the user. An unlisted type shows the dialog with its previous text and
        // cancel setting.
        switch (type)
        {
            case 1:
                messageText.setText(context.getString(R.string.dialog_import_all_text));
                this.setCancelable(false);
                break;
            case 2:
                messageText.setText(context.getString(R.string.dialog_remove_all_text));
                this.setCancelable(false);
                break;
            case 3:
                messageText.setText(context.getString(R.string.dialog_import_all_text));
                this.setCancelable(false);
                break;
            case 4:
                messageText.setText(context.getString(R.string.dialog_remove_all_text));
                this.setCancelable(false);
                break;
            case 5:
                messageText.setText(context.getString(R.string.dialog_delete_text));
                this.setCancelable(false);
                break;
            case 6:
                messageText.setText(context.getString(R.string.bookshelf_cloud_baking));
                this.setCancelable(true);
                break;
            case 7:
                messageText.setText(context.getString(R.string.bookshelf_cloud_synchronizing));
                this.setCancelable(true);
                break;
            case 8:
                messageText.setText(context.getString(R.string.dialog_classify_text));
                this.setCancelable(false);
                break;
        }
    }
}
