/*
 * Builds the content view for the restore-defaults confirmation. It inflates the
 * default_set_dialog layout, colors the title and message through ThemeResources, and adds the
 * inflated view as its only child. The width comes from OrientationUtils and the height wraps the
 * content.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.view.OrientationUtils;
import com.evnoto.client.R;

/**
 * 点击恢复默认设置蒙板
 */
public final class DefaultSettingDialog extends RelativeLayout
{
    private TextView titleView;

    private TextView messageView;
    
    private TextView lineLayout;

    private View view = null;

    public DefaultSettingDialog(Context context)
    {
        super(context);
        
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflated without a parent; its sizing comes from the params passed to addView below.
        view = inflater.inflate(R.layout.default_set_dialog, null);
        
        // Once added to a RelativeLayout only the width and height are carried over; the panel
        // type, flags and pixel format are window settings.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                OrientationUtils.getOrientationSize(context),
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                135168,
                PixelFormat.TRANSPARENT);
        
         titleView = (TextView) view.findViewById(R.id.defaultSettingTitle);
         titleView.setTextColor(ThemeResources.getThemeColor(R.color.blue));
         lineLayout = (TextView) view.findViewById(R.id.line_layout);
         messageView = (TextView) view.findViewById(R.id.defaultSettingMessage);
         messageView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
         
         addView(view, params);
    }
    
}
