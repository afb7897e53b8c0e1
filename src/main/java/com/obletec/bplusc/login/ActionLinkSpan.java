/*
 * Clickable text span used in the login-failure dialogs. A click first cancels the shared
 * LoginDialogs.dialog if it is showing, then starts an activity chosen by the action code given at
 * construction. The span draws itself in the link color with no underline.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.layout.WLanRegister;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * Login action span.
 */
final class ActionLinkSpan extends ClickableSpan
{

    /**
     * Used both to start the target activity and to resolve the link color, so it must still be
     * valid while the span's text is on screen.
     */
    private Context context;

    private int action = -1;

    public ActionLinkSpan(Context context, int action)
    {
        this.context = context;
        this.action = action;
    }

    /**
     * The onClick method.
     * 
     * @param view
     *            The View.
     */
    @Override
    public void onClick(View view)
    {
        // The dialog is cancelled before any activity starts so it does not stay over the new
        // screen. LoginDialogs.dialog is assigned before a span can be tapped, because
        // showLoginFailedDialog assigns it before showing the text.
        if (LoginDialogs.dialog.isShowing())
        {
            LoginDialogs.dialog.cancel();
        }

        // Action 1 opens LoginActivity with clearEditText set and action 2 opens WLanRegister. Any
        // other value, including the field's initial -1, only closes the dialog.
        switch (action)
        {
        case 1:
            Logger.error("ryo park", "open LoginActivity activityAlertDialogForLogin:886");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("clearEditText", true);
            context.startActivity(intent);
            break;
        case 2:
            Intent registerIntent = new Intent(context, WLanRegister.class);
            context.startActivity(registerIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Updates the draw state.
     * 
     * @param paint
     *            The paint.
     */
    @Override
    public void updateDrawState(TextPaint paint)
    {
        paint.setColor(context.getResources().getColor(R.color.offline_dns_dialog_link_color));
        paint.setUnderlineText(false); // 去掉下划线
    }
}
