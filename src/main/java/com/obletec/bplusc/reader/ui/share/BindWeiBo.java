package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.LoadingDialog;

/**
 * Binds the Sina Weibo account (OAuth through the Weibo SDK) or, when bound, unbinds it by
 * revoking the saved token. One button toggles between the two.
 */
public class BindWeiBo extends CMActivity {

    /** Whether a Weibo account is bound. */
    boolean isBound;

    /** The token of the last authorization. */
    com.sina.weibo.sdk.a.a_2 accessToken;

    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;

    private TextView stateView;

    private Button toggleButton;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        accessToken = AppPrefs.getWeiboToken();
        isBound = AppPrefs.isBindWeibo() && accessToken.c().length() > 0;

        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("\u65b0\u6d6a\u5fae\u535a");
        title.setTextSize(20);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        stateView = new TextView(this);
        stateView.setPadding(0, padding, 0, padding);
        root.addView(stateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        toggleButton = new Button(this);
        toggleButton.setOnClickListener(new WeiboBindToggleListener(this));
        root.addView(toggleButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        updateBindState();
    }

    /**
     * Shows the binding state on the screen.
     */
    final void updateBindState() {
        stateView.setText(isBound ? "\u5df2\u7ed1\u5b9a" : "\u672a\u7ed1\u5b9a");
        toggleButton.setText(isBound ? "\u89e3\u9664\u7ed1\u5b9a" : "\u7ed1\u5b9a");
    }

    /**
     * Starts the Weibo authorization; WeiboAuthListener saves the token.
     */
    final void bind() {
        com.sina.weibo.sdk.a.b_2 authInfo = new com.sina.weibo.sdk.a.b_2(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new com.sina.weibo.sdk.a.a.a_2(this, authInfo);
        ssoHandler.a(new WeiboAuthListener(this));
    }

    /**
     * Revokes the saved token; WeiboUnbindListener clears the binding when the revoke succeeds.
     */
    final void unbind() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        new WeiboRevokeOauthRequest(AppPrefs.getWeiboToken()).revokeOauth(new WeiboUnbindListener(this, (byte) 0));
    }

    final void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
