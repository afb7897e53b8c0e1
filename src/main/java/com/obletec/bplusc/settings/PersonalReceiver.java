/*
 * Reacts to the broadcasts PersonalLayout registers for; it runs on the main thread, since it is
 * registered without a handler. UPDATE_HEADER asks the person-info loader for fresh data.
 * UPDATE_HEADER and AUTHENTICATE_SUCCESS both redraw the header with the same steps as
 * RefreshRunnable. The other action checks have empty bodies and change nothing.
 */
package com.obletec.bplusc.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.PersonInfoLoader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.io.File;

final class PersonalReceiver extends BroadcastReceiver {
    final PersonalLayout owner;
    PersonalReceiver(PersonalLayout owner) {
        super();
        this.owner = owner;
    }
    
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logger.error("dev", "first~~~~~~~~~~~~PersonalLayout BroadcastReceiver action: " + action);
        if ("android.net.conn.CONNECTIVITY_CHANGEcom.evnoto.client".equalsIgnoreCase(action)) {
        } else if("action_identity_changecom.evnoto.client".equalsIgnoreCase(action)) {
        } else if("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client".equalsIgnoreCase(action)) {
        } else if("WEATHER_REFRESH_ACTION_NEWSPAPER_ETcom.evnoto.client".equalsIgnoreCase(action)) {
        }

        //添加人像：如果消息是UPDATE_HEADER，则进行刷新人像的操作
        if ("UPDATE_HEADERcom.evnoto.client".equals(action)) {
            Logger.error("dev",
                "UPDATE_HEADER  action enter, and mRequestPersonInfo.requestPersonMsg() call");
            // Relies on personInfoLoader being set; PersonalLayout creates it in its constructor
            // and nulls it only after unregistering this receiver.
            owner.personInfoLoader.requestPersonInfo();
        }


        //从服务器读取到用户的信息：AUTHENTICATE_SUCCESS表示登录成功，UPDATE_HEADER means personinfo refresh
        if ("AUTHENTICATE_SUCCESScom.evnoto.client".equals(action)
            || "UPDATE_HEADERcom.evnoto.client".equals(action))
        {
            Logger.error("dev",
                "AUTHENTICATE_SUCCESS or  UPDATE_PERSONAL_INFO action enter , updatePersonalData() call");
            Logger.info("personalInfo", "AUTHENTICATE_SUCCESScom.evnoto.client");
            // Stays empty unless the session is valid and the parser instance exists; an empty
            // value shows as blank id text.
            String accountName = "";
            // The whole update sits inside a Throwable catch, so a failure such as a view already
            // nulled by release() silently drops the remaining steps.
            try {
                if (LoginModel.isSessionValid()) {
                    if (AuthenticateXmlParser.instance != null) {
                        accountName = AuthenticateXmlParser.instance.accountName;
                    }
                }

                // Logged-in branch: it shows the id and arrow, hides the login button, and fills
                // name, id and portrait, each falling back to empty text or the default image.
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
                            // A sample size of 2 halves each dimension on decode, so an 800x800
                            // portrait becomes a 400x400 bitmap using a quarter of the memory.
                            opts.inSampleSize = 2;
                            owner.faceImg.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), opts));
                        }
                        else {
                            // A URL whose file is not cached yet shows the default face;
                            // PersonalDataThread starts that download on the next resume.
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
                    // Reached only with no session and login type 4. Besides the logged-out
                    // header, it clears the stored account and commits; any other type without a
                    // session leaves the header unchanged.
                    AppPrefs.setMUserAccount("");
                    AppPrefs.commit();
                    owner.faceImg.setImageResource(R.drawable.personal_face_default);
                }

                // Checked last and regardless of session, so with no network the logged-out header
                // overrides even the logged-in branch above.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    //未登录状态
                    owner.showUnlandedState();
                    owner.faceImg.setImageResource(R.drawable.personal_face_default);
                }
            } catch (Throwable t) {
            }

        }

        if ("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAYcom.evnoto.client".equalsIgnoreCase(action)) {
        }

    }
}
