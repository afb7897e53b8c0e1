/*
 * Handles taps on items of the menu popup that MyPageUnloginView builds, dispatching on the
 * numeric tag of the tapped view. Each handled code first dismisses the popup: codes 32 and 33
 * start login, 46 flips the night theme preference, and 85 starts an update check. For 85 it
 * writes loadingView and presenter into the owner, where UpdateResultHandler and
 * UpdateResendListener later read them.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

final class MyPageClickListener implements View.OnClickListener {

    final MyPageUnloginView owner;
    
    MyPageClickListener(MyPageUnloginView myPageUnloginView){
        owner = myPageUnloginView;
    }
    
    @Override
    public final void onClick(final View v) {
        // The tag must be present and hold a decimal integer string; a null tag or non-numeric
        // text throws here, and unknown codes fall to default and do nothing.
        final String code = v.getTag().toString();
        switch (Integer.parseInt(code)) {
            case 32:
            case 33:
                owner.menuPopup.dismiss();
                SuperAbstractActivity parentActivity = owner.mParent;
                LoginManager.getLoginType();
                LoginManager.startLoginActivity(parentActivity,
                        owner.bookshelfCallback);
                break;

            case 46:
                // Read before any change, so the branch below stores the opposite value: false
                // becomes true and true becomes false.
                boolean isChecked = AppPrefs.isNightTheme();
                owner.menuPopup.dismiss();
                
                if (!isChecked) {
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme(true);
                } else {
                    ColorMaskOverlay.getInstance().hideMask();
                    AppPrefs.setNightTheme(false);
                }
                break;
                
            case 85:
                owner.menuPopup.dismiss();
                // The popup is already gone when the network check fails, so the user sees only
                // the toast and no request is sent.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtil.showToastWithDuration(owner.mParent,
                            owner.mParent.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                    return;
                }
                owner.loadingView = new LoadingDialog(owner.mParent, false);
                owner.loadingView.setCancelable(false);
                owner.loadingView.show();

                // The presenter reports back through the owner's handler, an UpdateResultHandler,
                // which dismisses the loading dialog shown just above.
                owner.presenter = new CheckUpdatePresenter(owner.handler);
                owner.presenter.sendRequest((Bundle) null);
                break;
            default:
                break;
        }
    }
}
