/*
 * Handles taps on the menu-key popup built in PersonalLayout.dispatchKeyEvent: the tapped item's
 * tag, parsed as an integer, picks the action. Tag 46 flips the theme flag and overlay. Tags 32
 * and 33 dismiss the popup and start the login activity. Other values do nothing.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.Logger;

/**
 * Handles clicks on the items of the popup menu.
 *
 */
final class TagClickListener implements View.OnClickListener {
    final PersonalLayout owner;

    TagClickListener(PersonalLayout owner) {
        this.owner = owner;
    }

    public void onClick(View v) {

        Logger.info("dev", "PersonalLayout v.getTag().toString():" + v.getTag().toString());
        // Tags must be numeric strings; a non-numeric tag throws NumberFormatException out of
        // onClick.
        switch (Integer.parseInt(v.getTag().toString())) {
            // 日间/夜间模式切换
            case 46:
                boolean isLight = AppPrefs.isNightTheme();
                owner.popup.dismiss();
                // With the flag false, applyDayMode runs and the flag becomes true; with it true,
                // applyMode runs and it becomes false, so each tap flips the stored value.
                if (!isLight) {
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme(true);
                } else {
                    ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setNightTheme(false);

                }
                break;
            // 登录
            case 32:
            case 33:
                owner.popup.dismiss();
                LoginManager.getLoginType();
                LoginManager.startLoginActivity(owner.context, null);
            default:
                break;
        }
    }
}
