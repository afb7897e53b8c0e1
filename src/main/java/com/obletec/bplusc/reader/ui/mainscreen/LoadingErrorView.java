/*
 * Full-screen error panel that swallows every touch and, on a menu-key press, rebuilds a menu
 * chosen by login type and attaches it to the activity's window. Its lifecycle and page methods do
 * nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;

import java.util.HashMap;

public class LoadingErrorView extends LinearLayout implements MainScreenComponent {

    SuperAbstractActivity activity;

    /**
     * The context must be a SuperAbstractActivity; any other context makes this cast throw during
     * inflation.
     */
    public LoadingErrorView(Context context, AttributeSet attrs) {
	super(context, attrs);

	activity = (SuperAbstractActivity) context;
    }

    @Override
    public void onFinishInflate() {
	super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// Returns true without calling super, so no touch reaches child views or anything underneath.
	return true;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    CenterMenuView dialogView;

    private ToolbarMenuConfig dialogConfig;

    protected OnClickListener retryClickListener = new LoadingErrorMenuClickListener(this);

    LoginCallback loginCallback = new LoadingErrorLoginCallback(this);

    private int errorCode;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	// Only menu-key down events act; every key event, including ones ignored here, returns true
	// and so is reported as handled.
	if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
		&& event.getAction() == KeyEvent.ACTION_DOWN) {
	    // A menu already open is dismissed first so each press builds a fresh one.
	    if (dialogView != null) {
	        dialogView.dismiss();
	        dialogView = null;
	    }

	    // 按菜单键时创建菜单视图
	    if (dialogView == null) {
		// Login type indexes the switch map with a minus-one offset, so type 1 reads slot 0; a
		// mapped 1 loads menu 40, a mapped 2 menu 41, and any other value keeps the previous
		// errorCode, 0 at first.
		switch (LoadingErrorSwitchMap.loginTypes[LoginManager.getLoginType() - 1]) {
		case 1:
		    errorCode = 40;
		    break;
		case 2:
		    errorCode = 41;
		    break;
		}
		dialogConfig = new ToolbarMenuConfig();
		dialogConfig.loadMenu(errorCode);
		dialogView = new CenterMenuView(activity,
		        dialogConfig.getIconIds(), dialogConfig.getTitleIds(),
		        dialogConfig.getActionCodes());
		dialogView.setVisibility(View.VISIBLE);
		switch (LoadingErrorSwitchMap.loginTypes[LoginManager.getLoginType() - 1]) {
		case 1:
		    dialogView.enableItem(0);
		    break;
		case 2:
		    dialogView.enableItem(0);
		    break;
		}
		windowManager = this.activity.getWindowManager();
		dialogView.show(windowManager);
		// Width comes from OrientationUtils for the activity, height wraps the content, and the
		// panel is placed bottom-centre with a transparent pixel format.
		layoutParams = new WindowManager.LayoutParams(OrientationUtils
		        .getOrientationSize(this.activity),
		        WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
		        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
		        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
		                | WindowManager.LayoutParams.FLAG_DITHER,
		        PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		dialogView.setItemClickListener(retryClickListener);
	    }
	    // Added to the window only when it has no parent, so a view already attached is not added
	    // twice.
	    if (dialogView.getParent() == null) {
		windowManager.addView(dialogView, layoutParams);
	    }

	}
	return true;
    }

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    LoginCallback logoutCallback = new LoadingErrorLogoutCallback(this);

    @Override
    public void setResumed(boolean resumed) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
	return false;
    }

    @Override
    public void updatePageVariables(HashMap pageVars) {
    }

    @Override
    public void savePageVariables() {
    }

    @Override
    public void sendRequest() {
    }
}
