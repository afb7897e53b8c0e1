/*
 * Handles the share click in ShareWeiboActivity. Without a network it shows an error and stops. It
 * uses dialogShown as a busy flag, so a repeat click only shows loading. Otherwise it hides the
 * keyboard and sends the share when checkAuthorization allows it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

final class ShareClickListener implements View.OnClickListener
{

    final ShareWeiboActivity activity;

    ShareClickListener(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            // The "-1" message comes from ErrorMessages. ShareWeiboHandler treats the same code as
            // a login-type error.
            ToastUtil.showToastWithDuration(this.activity, ErrorMessages.getErrorMessage("-1"),
                    Toast.LENGTH_SHORT);
            return;
        }
        // BindAuthListener and ShareCallback clear dialogShown, so it stays true from here until
        // an authorization or share callback ends.
        if (this.activity.dialogShown)
        {
            this.activity.showLoading();
        }
        else
        {
            // The flag is set before any other work, so a fast second tap takes the branch above
            // instead of starting a second share.
            this.activity.dialogShown = true;
            final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Both calls hide the soft keyboard before sharing. When checkAuthorization is false nothing is
            // shared, but dialogShown stays set.
            imm.hideSoftInputFromWindow(this.activity.contentEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromInputMethod(this.activity.contentEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            if (ShareWeiboActivity.checkAuthorization(this.activity))
            {
                ShareWeiboActivity.sendWeibo(this.activity);
            }
        }
    }
}
