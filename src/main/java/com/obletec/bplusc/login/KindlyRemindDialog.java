/*
 * Shows a bottom-aligned, dimmed prompt built on ReaderDialog with a bind button and a cancel
 * button, and reports back to a caller through a shared Handler. checkPaymentStatus is static and
 * works through the static instance, callbackHandler and requestCode. It can only get past its
 * early checks after onCreate has stored an instance, and until then it sends requestCode straight
 * away. onBindFinished and onActivityResult also send the stored requestCode to the stored
 * handler, then record the binding outcome in AppPrefs.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class KindlyRemindDialog extends CMActivity {
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams layoutParams;

    private LayoutInflater inflater;
    private TextView messageView;
    private Button bindButton;
    private Button cancelButton;

    static Handler callbackHandler;
    static int requestCode;

    int dialogState = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The window spans the full display width, is 95% opaque, and dims what lies behind it to
        // a quarter.
        lp.dimAmount = 0.25f;
        lp.alpha = 0.95f;
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        inflater = LayoutInflater.from(this);
        layoutParams = new LinearLayout.LayoutParams(getApplicationContext().getResources().getDisplayMetrics().widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.kindly_remind_view, null);
        messageView = (TextView) rootLayout.findViewById(R.id.kindly_remind_msg);
        messageView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        bindButton = (Button) rootLayout.findViewById(R.id.kindly_remind_bind);
        bindButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
        cancelButton = (Button) rootLayout.findViewById(R.id.kindly_remind_cancel);
        cancelButton.setTextColor(ThemeResources.getThemeColor(R.color.cmalertdialog_cancelbtn_text_color));

        ReaderDialog builder = new ReaderDialog(KindlyRemindDialog.this, 2);

        builder.setCancelListener(new DialogCloseListener(this));

        builder.addContentView(rootLayout).setPositiveButton(R.string.button_confirm, new BindPaymentClickListener(this, builder))
                .setNegativeButton(R.string.button_cancel, new DialogConfirmClickListener(this, builder));
        builder.show();
        // Stored last, so checkPaymentStatus keeps taking its early path until this dialog has
        // been fully built.
        instance = this;
    }

    private static KindlyRemindDialog instance = null;

    /**
     * Marks the remind as shown and clears both bind flags, then notifies the stored handler with
     * the stored request code if a handler was set.
     */
    public final void onBindFinished() {
        AppPrefs.init(this);

        AppPrefs.setKindlyRemind(true);
        AppPrefs.setBindNumber(false);
        AppPrefs.setBindState(false);
        if (callbackHandler != null)
            callbackHandler.sendEmptyMessage(requestCode);
    }

    public static void checkPaymentStatus(Handler callbackHandler, int requestCode) {
        // Saved before any check, so the early-return path and later callbacks all use this code.
        KindlyRemindDialog.requestCode = requestCode;

        // Login type 1, an invalid session or no created dialog ends the check at once with a
        // notification, and the handler is not stored on this path.
        if (LoginModel.getInstance(instance).getLoginType() == 1 || !LoginModel.isSessionValid() || instance == null) {
            if (callbackHandler != null)
                callbackHandler.sendEmptyMessage(requestCode);
            return;
        }

        KindlyRemindDialog.callbackHandler = callbackHandler;

        AppPrefs.init(instance);

        LoginModel.getInstance(instance);

        LoginModel.getInstance(instance);

        String msisdn = AppPrefs.getEptAccountNumber();
        String displayMsisdn;

        try {
            // The login msisdn is URL-decoded as UTF-8 before it is compared with the stored
            // account number; a missing msisdn compares as an empty string.
            displayMsisdn = (LoginModel.getMsisdn() != null) ? URLDecoder.decode(LoginModel.getMsisdn(), "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            displayMsisdn = "";
            e.printStackTrace();
        }

        if ((msisdn == null || msisdn.equals(displayMsisdn)) && (BindPaymentNumber.getInstance() != null)) {
            if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(KindlyRemindDialog.requestCode);
            }
        } else {
            if (callbackHandler != null)
                callbackHandler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter requestCode shadows the field, so the caller is notified with the stored
        // static code rather than this result's code.
        if (callbackHandler != null)
            callbackHandler.sendEmptyMessage(KindlyRemindDialog.requestCode);

        // Any returned Intent is treated as bound: the number from the PAYMENTMUNSTR extra is
        // saved and the flag is set. No Intent clears the flag. The changes are committed before
        // the activity finishes.
        if (data != null) {
            AppPrefs.setBindPhonenumber(data.getStringExtra("PAYMENTMUNSTR"));
            AppPrefs.setBindNumber(true);
        } else {
            AppPrefs.setBindNumber(false);
        }

        AppPrefs.commit();
        finish();
    }
}
