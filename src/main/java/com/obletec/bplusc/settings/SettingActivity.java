/*
 * Hosts a settings page inside a shared simple-page layout, choosing its content from the
 * "PERSONAL_INT" intent extra; only value 6 creates a page (SettingCustomer). A static
 * currentInstance keeps one live instance: a newly created one finishes the previous. Other intent
 * extras set the title text and whether the secondary back bar appears. Resume, pause and destroy
 * are forwarded to the content page when present, and key events are offered to it before normal
 * dispatch.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenComponent;
import com.evnoto.client.R;

public class SettingActivity extends CMActivity {
    private View secondaryMmBar;
    private MainScreenComponent contentPage;
    private boolean backPressed = false;
    private int pageType = 0;
    private String personalTitle;
    private FrameLayout contentFrame;
    /**
     * Static, so it is overwritten by each instance's onCreate.
     */
    private static boolean showBackMmBar = false;
    private static SettingActivity currentInstance;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Finishing the older instance first leaves only this one recorded.
        if (currentInstance != null && currentInstance != this) {
            currentInstance.finish();
            currentInstance = null;
        }
        currentInstance = this;
        setContentView(R.layout.common_simple_page_layout);

        // A missing extra yields -1, which falls to default and leaves contentPage null.
        pageType = getIntent().getIntExtra("PERSONAL_INT", -1);
        personalTitle = getIntent().getStringExtra("PERSONAL_INT_TITLE");

        switch (pageType) {
        	case 6:
        		contentPage = new SettingCustomer(this);
        		break;
        	default:
        		break;
        }

        showBackMmBar = getIntent().getBooleanExtra("SHOW_BACK_MM_BAR", false);

        secondaryMmBar = findViewById(R.id.common_secondary_mm_bar);
        secondaryMmBar.setOnClickListener(new SettingActivityClickListener(this));
        if (showBackMmBar) {
            // 显示"――返回"栏
            secondaryMmBar.setVisibility(View.VISIBLE);
        }

        contentFrame = (FrameLayout)this.findViewById(R.id.simple_page_content_frameLayout);
        if (!AppPrefs.isNightTheme()) {
            contentFrame.setBackgroundColor(getResources().getColor(R.color.setting_title_bgcolor));
        }else{
            contentFrame.setBackgroundColor(getResources().getColor(R.color.setting_title_bgcolor_night));
        }
        // The page is attached only if it is a View; a null contentPage fails instanceof, so the
        // frame stays empty.
        if (contentPage instanceof View) {
            contentFrame.addView((View)contentPage);
        }
        setTitleBarText(personalTitle);

        setTitleBarBookStoreVisibility(View.VISIBLE);

        context = this;
        try {
            // The flag is looked up by name at run time; getInt(null) reads it as a static
            // constant and adds its value to the window flags.
            Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            getWindow().addFlags(field.getInt(null));
        } catch (NoSuchFieldException e) {
            // Field not available on this platform; leave the flags unchanged
        } catch (IllegalAccessException e) {

        }
    }

    @Override
    public void onResume() {
        if (contentPage != null) {
            contentPage.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (contentPage != null) {
            contentPage.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (contentPage != null) {
            contentPage.onDestroy();
        }
        super.onDestroy();
        // Cleared after destruction so the static field stops referring to a destroyed activity.
        currentInstance = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEventDeal = true;
        // A back-key press finishes immediately and returns true without calling the superclass;
        // other keys go to CMActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        } else {
            isEventDeal = super.onKeyDown(keyCode, event);
        }
        return isEventDeal;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The content page gets the first chance; if it returns true, normal dispatch is skipped.
        if (contentPage != null && contentPage.dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
