/*
 * Handles init-flow results for the owner. Code 1 makes the loading fragment cancellable, resumes
 * after an upgrade, requests the boot logo, then initialises ObleTecManager with the pay MSISDN
 * and registers the owner's balance and task-finish listeners. Code 3 goes to handleInitError;
 * other codes are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bootlogo.BootLogoManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.util.Logger;
import com.ophone.dm.android.ObleTecManager;

/**
 * 初始化流程 Handler
 */
final class LoginInitHandler extends Handler {
    final IntentDispatcher owner;

    LoginInitHandler(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The fragment may not exist yet, so cancellability is turned on only when it
                // does.
                if(this.owner.loadingFragment != null) {
                    this.owner.loadingFragment.setCancellable(true);
                }

                this.owner.resumeAfterUpgrade();
                // 登录完成后查询本企业的启动图，下次启动时欢迎页显示
                BootLogoManager.getInstance().requestBootLogo();
                try {
                    // Listeners are registered only after init returns; if init throws, the stack
                    // trace is printed and neither listener is set.
                    ObleTecManager.init(CMActivity.getCurrentActivity(), "YOUR_OBLETEC_APP_KEY", AuthenticateXmlParser.instance.payMsisdn);
                    // Clears the offwall click flag each time init succeeds.
                    AppPrefs.setClickOffwall(false);
                    Logger.info("LocalLoginUtil", "LoginModel.Instance(mContext).getPaymsisdn()" + AuthenticateXmlParser.instance.payMsisdn);
                    ObleTecManager.getInstance(HttpUtils.getContext()).setOnPBalanceListenenr(this.owner.balanceListener);
                    ObleTecManager.getInstance(HttpUtils.getContext()).setOnTaskFinishCallBackListener(this.owner.taskFinishListener);
                    return;
                }
                catch(Exception evt) {
                    evt.printStackTrace();
                    return;
                }
            case 3:
                IntentDispatcher.handleInitError(this.owner);
                break;
            default:
                break;
        }
    }
}
