/*
 * Background step started by PersonalLayout.onResume. With a valid session it requests person info
 * when no portrait URL is stored, or downloads the portrait when the stored URL has no cached
 * file. In every session state it then posts refreshRunnable to the layout's handler, so the
 * header views are updated on that handler's thread rather than on this one.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.PersonInfoLoader;
import com.obletec.bplusc.util.StringUtil;

import java.io.File;

final class PersonalDataThread extends Thread {

    final PersonalLayout owner;

    PersonalDataThread(PersonalLayout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (LoginModel.isSessionValid()) {
            if (StringUtil.isEmpty(AppPrefs.getPersonalPortraitUrl())) {
                //如果头像的url为空则主动从服务器请求数据
                owner.personInfoLoader.requestPersonInfo();
            }
            else {
                //头像url不为空则检测头像是否已缓存，如果未缓存则下载
                File file = PersonInfoLoader.findCachedFile(AppPrefs.getPersonalPortraitUrl());
                if (file == null) {
                    owner.personInfoLoader.downloadHeadImage(AppPrefs.getPersonalPortraitUrl());
                } 
            }
        }
        owner.handler.post(owner.refreshRunnable);
    }
}
