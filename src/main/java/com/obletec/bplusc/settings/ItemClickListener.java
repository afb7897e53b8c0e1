/*
 * Routes taps on the personal page to where they lead. The login button and the switch-enterprise
 * row are recognised by view id. Every other row carries a numeric tag that indexes
 * PersonalLayout's items list, and the MainMenuItem found there is dispatched by its menuId. Most
 * targets go to LoginManager.loginWithCallback wrapped in a LoginCallback from this package.
 * menuId 10 instead launches an external reader package or opens its download page, and reports
 * which one happened through PersonalLayout.sendInvokeRequest.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.MainMenuItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.layout.SelectCustomerActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ItemClickListener implements View.OnClickListener {
    final PersonalLayout owner;

    ItemClickListener(PersonalLayout owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        // The id checks come before tag parsing because PersonalLayout gives these two views no
        // numeric tag.
        if (v.getId() == R.id.user_login_btn) {
          Intent intent = new Intent(owner.context, LoginActivity.class);
          owner.context.startActivity(intent);
          return;
        }
        if (v.getId() == R.id.switch_enterprise_layout) {
            Intent intent = new Intent(owner.context, SelectCustomerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("enterpriseList", ErrorMessages.getEnterpriseList());
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
            return;
        }

        // An unparseable tag leaves the index at 0, so the tap is handled as the first row's item.
        int index = 0;
        try {
            index = Integer.parseInt(v.getTag().toString());
        } catch (NumberFormatException e) {
          // DO NOTHING
        }

        // Tags 0 to 6 match the indexes PersonalLayout passed to setItemText, so a row opens the
        // item whose title it shows; e.g. the recently-read row has tag 2 and reads items.get(2).
        MainMenuItem data = (MainMenuItem) owner.items.get(index);
        switch (data.menuId) {
            case 4: {
                // 阅读记录
                if (!LoginModel.isSessionValid()) {
                    // Without a session the callback is LoginSuccessAction, which opens recently
                    // read only from onLoginSuccess; with a session OpenRecentlyReadAction is
                    // passed, which opens it from execute.
                    LoginManager.loginWithCallback(owner.context, new LoginSuccessAction(owner,
                        data));
                } else {
                    LoginManager.loginWithCallback(owner.context, new OpenRecentlyReadAction(owner));
                 }
            }
            break;

            case 10:
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    // 网络异常时
                    ToastUtil.showToastWithDuration(owner.context, owner.getResources().getString(
                        R.string.sendRequest_Error), Toast.LENGTH_SHORT);
                } else {
                    boolean isClientPkgInstleld = ErrorMessages.isPackageInstalled(owner.context,
                        "com.ophone.reader.ui");
                    // getLaunchIntentForPackage can return null and startActivity can throw;
                    // either failure lands in the catch below, and no invoke statistic is sent for
                    // it.
                    try {
                        if (isClientPkgInstleld) {
                            PackageManager packageManager = owner.context.getPackageManager();
                            Intent intent = packageManager
                                    .getLaunchIntentForPackage("com.ophone.reader.ui");
                            intent.putExtra("isFromQxt", true);
                            owner.context.startActivity(intent);
                            // Type 1 reports a launch of the installed client; type 2 below
                            // reports a visit to the download page.
                            PersonalLayout.sendInvokeRequest(1);
                        } else {
                            Uri uri = Uri.parse("http://wap.reader.example/r/p/clientdlqyyd.jsp");
                            Intent web = new Intent(Intent.ACTION_VIEW, uri);
                            owner.context.startActivity(web);
                            PersonalLayout.sendInvokeRequest(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                
            case 0:
            case 2:
            case 3:
            case 9:
            case 11: {
                Logger.info("dev", "OnBtnClickListener enter type 2, data.personId="
                    + data.menuId);
                LoginManager.loginWithCallback(owner.context, new OpenItemPageAction(owner,
                    data));
            }
            break;

            // Menu ids not listed here, such as 1 or 5, are ignored.
            default:
                break;
        }

    }
}
