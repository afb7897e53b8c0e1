/*
 * Shows a full-screen, non-cancelable login-failed alert with retry and cancel buttons from its
 * own activity. Only the first activity created while the static instance is empty builds the
 * alert. An optional custom view and message, held in static fields, are added when they are not
 * null. dismissInstance closes the registered activity from anywhere.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

public class NoContextAlertDialog extends CMActivity {

    private static View customView;
    private static String customMessage;

    static Handler handler;

    public final String titleKey = "title_view";
    public final String viewKey = "view";
    public final String posiClickKey = "on_posi_click";
    public final String negaClickKey = "on_nega_click";
    public final String messageKey = "message";

    ReaderDialog alertBuilder;

    public static void dismissInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    public static NoContextAlertDialog instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("cc", "onCreate");

        // A later activity created while another is registered returns here without building any
        // alert.
        if (instance == null) {
            instance = this;
        } else {
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        alertBuilder = new ReaderDialog(this, 2);
        alertBuilder.setTitleText(R.string.login_failed);

        try {
            if (customView != null)
                alertBuilder.addContentView(customView);
            if (customMessage != null)
                alertBuilder.setMessageText(customMessage);
            alertBuilder.setPositiveButton(R.string.button_retry, new DialogConfirmListener(this));
            alertBuilder.setNegativeButton(R.string.button_cancel, new DialogCancelListener(this));
            alertBuilder.setCancelable(false);
            alertBuilder.show();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this activity is the registered one, so closing an unregistered
        // duplicate leaves the live alert reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("cc", "dispatchKeyEvent event: " + event.getAction() + "#KEYCODE_BACK: " + KeyEvent.KEYCODE_BACK + "#KeyCode: " + event.getKeyCode());

        // The activity is finished on every back event, both down and up, and the event still goes
        // on to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.dispatchKeyEvent(event);
    }
}
