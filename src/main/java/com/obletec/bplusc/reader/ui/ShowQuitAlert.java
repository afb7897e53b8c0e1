/*
 * Activity drawn as a dimmed, bottom-anchored panel with a quit button and a cancel button.
 * onCreate styles the window, inflates the layout at full screen width and wires both buttons to
 * onClick. Either press stores the search type and commits preferences; only the quit button also
 * calls LocalMainActivity's exitApp, and every press ends with finish. The back key and
 * touch-downs outside the window close the panel, and the menu key is swallowed.
 */
package com.obletec.bplusc.reader.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.evnoto.client.R;

public class ShowQuitAlert extends CMActivity implements View.OnClickListener {
    private Button quitButton;
    private Button cancelButton;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = 0.95f;
        lp.dimAmount = 0.25f;
        // The window spans the full display width so the panel reaches both edges at the bottom.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // get the size of screen
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int mDisplayWidth = displayMetrics.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDisplayWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_quit_alert, null);
        this.contentView = contentLayout;
        
        // A colour of 0 is fully transparent, so only the inflated layout is drawn, over the
        // dimmed screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
        setContentView(contentView, params);

        // findViewById works only after setContentView above; both ids must exist in
        // show_quit_alert or setting the listeners throws.
        quitButton = (Button) findViewById(R.id.quit);
        cancelButton = (Button) findViewById(R.id.cancelquit);

        quitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes the panel and returns true so the default handling does not also run.
        case KeyEvent.KEYCODE_BACK: {
            finish();
            return true;
        }

        // Menu is consumed and does nothing.
        case KeyEvent.KEYCODE_MENU: {
            return true;
        }

        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            int margin = ViewConfiguration.get(this).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            // A point is outside only beyond the decor view by more than the scaled window touch
            // slop, the same test ReaderDialog uses.
            boolean outofbounds = x < -margin || y < -margin || x > (decorView.getWidth() + margin) || y > (decorView.getHeight() + margin);
            if (outofbounds) {
                // Returns true so the touch that closed the panel goes no further.
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        
        // Runs for both buttons before the id is checked, so cancelling also writes and commits
        // the search type.
        AppPrefs.setSearchType("electronicbook");
        AppPrefs.commit();
        
        switch (v.getId()) {
            case R.id.quit:
                // Only the quit button reaches exitApp; finish below still runs afterwards.
                LocalMainActivity.getInstance().exitApp();
                break;
            default:
                break;
        }
        finish();
    }
}
