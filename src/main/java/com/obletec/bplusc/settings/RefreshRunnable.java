/*
 * Refreshes the personal page header from login state, stored preferences and the portrait cache.
 * PersonalDataThread posts it through the layout's handler, so it runs on that handler's thread.
 * The steps match PersonalReceiver's header update. A valid session shows name, id and portrait.
 * Login type 4 without a session shows the logged-out state and clears the stored account. No
 * network forces the logged-out state last.
 */
package com.obletec.bplusc.settings;

import android.graphics.BitmapFactory;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.PersonInfoLoader;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.io.File;

final class RefreshRunnable implements Runnable {
    final PersonalLayout owner;
    RefreshRunnable(PersonalLayout owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        // Stays empty unless the session is valid and the parser instance exists; an empty value
        // shows as blank id text.
        String accountName = "";
        // Every Throwable is swallowed, so a failing step leaves the header partly updated with
        // nothing logged.
        try {
            if (LoginModel.isSessionValid()) {
                if (AuthenticateXmlParser.instance != null) {
                    accountName = AuthenticateXmlParser.instance.accountName;
                }
            }

            if (LoginModel.isSessionValid()) {
                //显示右箭头
                owner.userIdTxt.setVisibility(View.VISIBLE);
                owner.rightArrow.setVisibility(View.VISIBLE);
                owner.loginBtn.setVisibility(View.GONE);

                //用户名
                if (!StringUtil.isEmpty(AppPrefs.getCmccRemUserName())) {
                    owner.userNameTxt.setText(AppPrefs.getCmccRemUserName());
                }
                else {
                    owner.userNameTxt.setText("");
                }
                    
                //用户ID
                if (!StringUtil.isEmpty(accountName)) {
                    owner.userIdTxt.setText(accountName);
                }
                else {
                    owner.userIdTxt.setText("");
                }
                    
                //用户头像
                if (!StringUtil.isEmpty(AppPrefs.getPersonalPortraitUrl())) {
                    File file = PersonInfoLoader.findCachedFile(AppPrefs.getPersonalPortraitUrl());
                    if (file != null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Halves width and height on decode, so a 600x600 portrait is decoded as
                        // 300x300.
                        opts.inSampleSize = 2;
                        owner.faceImg.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), opts));
                    }
                    else {
                        owner.faceImg.setImageResource(R.drawable.personal_face_default);
                    }
                }
                else {
                    owner.faceImg.setImageResource(R.drawable.personal_face_default);
                }
            }
            else if(LoginModel.getOrCreate().getLoginType() == 4) {
                //未登录状态
                owner.showUnlandedState();
                AppPrefs.setMUserAccount("");
                AppPrefs.commit();
                owner.faceImg.setImageResource(R.drawable.personal_face_default);
            }

            // Runs after the branches above, so it overrides a logged-in header whenever the
            // network is down.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                //未登录状态
                owner.showUnlandedState();
                owner.faceImg.setImageResource(R.drawable.personal_face_default);
            }
        } catch (Throwable t) {
        }

    }
}
