/*
 * LoginCallback that, when run, opens AppRecommendWebPage in the customer's activity. It passes a
 * fixed feedback page address under the URL extra and the localized feedback label under title.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.AppRecommendWebPage;
import com.evnoto.client.R;

final class OpenFeedbackTask extends LoginCallback {

    final SettingCustomer customer;

    OpenFeedbackTask(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public final void execute() {
        // activity must be non-null when execute runs, because it is both the Intent's context and
        // the component that starts it.
        Intent intent = new Intent(this.customer.activity,
                                   AppRecommendWebPage.class);
        intent.putExtra("URL",
                        "http://wap.reader.example/bbc/p/yjfk.jsp?vt=3");
        intent.putExtra("title",
                        this.customer.getResources().getString(R.string.setting_userfeedback_text));
        this.customer.activity.startActivity(intent);

    }
}
