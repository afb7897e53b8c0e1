/*
 * Shows a full-width dialog at the bottom of the screen with a backup row and a sync row. A tap on
 * either row logs a tracking event, highlights that row's label, sends message 2 or 3 to the
 * handler given through setCallbackHandler, and dismisses the dialog. 200 ms later
 * CloudDialogHandler sets both labels back to black. setCallbackHandler must be called before the
 * first tap, because onClick uses the handler unchecked.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

public final class CloudSyncDialog extends Dialog implements View.OnClickListener {
	
    /**
     * Package-visible so CloudDialogHandler can reset their colors.
     */
    TextView bakText;
    TextView syncText;
    private Context context;
    private LinearLayout bakLayout;
    private LinearLayout syncLayout;
    private ImageView bakIcon;
    private ImageView sysIcon;
    private Handler callbackHandler;
    private Handler colorHandler = new CloudDialogHandler(this);

    public CloudSyncDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Android requires requestFeature before setContentView adds any content, so this order
        // must stay.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        
        // Color 0 makes the window background fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
        setContentView(R.layout.bookshelf_cloud_dialog);
        bakLayout =  (LinearLayout) findViewById(R.id.cloud_bak_layout);
        syncLayout =  (LinearLayout) findViewById(R.id.cloud_sync_layout);
        bakIcon =  (ImageView) findViewById(R.id.cloud_bak_icon);
        sysIcon =  (ImageView) findViewById(R.id.cloud_sys_icon);
        
        bakLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        
        Drawable drawable = ThemeResources.getDrawable(R.drawable.cloud_bak_icon);
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Icons are scaled from the backup drawable's intrinsic size by screen width: half up to
        // 320 px, two thirds below 720, one and a half above 800, and unchanged from 720 to 800.
        // Example: width 480 with a 90 px icon gives 60 px. Both icons receive the same
        // LayoutParams object.
        if (metrics.widthPixels <= 320) {
        	ViewGroup.LayoutParams lp = bakIcon.getLayoutParams();
            lp.height = drawable.getIntrinsicHeight()/2;
            lp.width = drawable.getIntrinsicWidth()/2;
            bakIcon.setLayoutParams(lp);
            sysIcon.setLayoutParams(lp);
		} else if (metrics.widthPixels < 720) {
			ViewGroup.LayoutParams lp = bakIcon.getLayoutParams();
            lp.height = drawable.getIntrinsicHeight()*2/3;
            lp.width = drawable.getIntrinsicWidth()*2/3;
            bakIcon.setLayoutParams(lp);
            sysIcon.setLayoutParams(lp);
		} else if (metrics.widthPixels > 800){
            ViewGroup.LayoutParams lp = bakIcon.getLayoutParams();
            lp.height = drawable.getIntrinsicHeight()*3/2;
            lp.width = drawable.getIntrinsicWidth()*3/2;
            bakIcon.setLayoutParams(lp);
            sysIcon.setLayoutParams(lp);
        } else {
        	ViewGroup.LayoutParams lp = bakIcon.getLayoutParams();
            lp.height = drawable.getIntrinsicHeight();
            lp.width = drawable.getIntrinsicWidth();
            bakIcon.setLayoutParams(lp);
            sysIcon.setLayoutParams(lp);
		}
        
        bakText =  (TextView) findViewById(R.id.cloud_bak);
        bakText.setTextColor(ThemeResources.getThemeColor(R.color.black));
        syncText =  (TextView) findViewById(R.id.cloud_sync);
        syncText.setTextColor(ThemeResources.getThemeColor(R.color.black));
        
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        // FLAG_DIM_BEHIND lets dimAmount 0.25 darken the screen behind, alpha 0.95 leaves the
        // dialog slightly see-through, and the width spans the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wl.alpha = 0.95f;
        
        
        wl.dimAmount = 0.25f;
        wl.width = display.getWidth();
        
        window.setAttributes(wl);
        
	    Window mywindow = getWindow();
	    mywindow.setGravity(Gravity.BOTTOM);
	    mywindow.setWindowAnimations(R.style.mystyle);
	    
	    // A touch outside cancels the dialog without sending any message to the callback handler.
	    this.setCanceledOnTouchOutside(true);
    }
    
    public final void setCallbackHandler(Handler handler) {
    	this.callbackHandler = handler;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_bak_layout:
            	logEvent("bs_menu_cloudCopy","");
            	bakText.setTextColor(ThemeResources.getThemeColor(R.color.bookshelf_sort_txt_selected));
            	// 2 is sent for the backup row and 3 for the sync row.
            	this.callbackHandler.sendEmptyMessage(2);
            	break;
            case R.id.cloud_sync_layout:
            	logEvent("bs_menu_cloudReset","");
            	syncText.setTextColor(ThemeResources.getThemeColor(R.color.bookshelf_sort_txt_selected));
            	this.callbackHandler.sendEmptyMessage(3);
            	break;
        }
        // The reset runs even after dismiss, because onCreate sets the label colors only once per
        // dialog; a click on any other view only gets this reset and the dismiss.
        colorHandler.sendEmptyMessageDelayed(0, 200);
        dismiss();
    }
    
    /**
     * Passes the event name and value to TrackHelper along with the dialog's context.
     */
    private void logEvent(String event, String value) {
    	TrackHelper.getInstance();
    	TrackHelper.onEvent(context, event, value);
    }
}
