/*
 * About screen built in code: a version line and an update button are added to the
 * activity_content frame of the single_title layout. Version clicks are counted in clickCount,
 * which clickTimeoutRunnable resets to zero when it runs on clickHandler. The update button goes
 * to UpdateCheckClickListener, and at most one loading dialog is kept in progressDialog.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnoto.client.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.LoadingDialog;

/**
 * 关于：版本号、检查更新；连续点击版本三次显示终端 TAG NUM
 */
public class HelpAbout extends CMActivity {
    final String logTag = "HelpAbout";

    int clickCount = 0;
    Handler clickHandler = new Handler();
    Runnable clickTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    CheckUpdatePresenter checkUpdatePresenter;
    Handler checkUpdateHandler = new UpdateHandler(this);
    String updateUrl;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView version = new TextView(this);
        version.setText("版本 " + ErrorMessages.getClientVersion());
        version.setPadding(30, 30, 30, 30);
        version.setOnClickListener(new HelpAboutClickListener(this));
        root.addView(version);
        Button update = new Button(this);
        update.setText("检查更新");
        update.setOnClickListener(new UpdateCheckClickListener(this));
        root.addView(update);
        // The layout must be set before findViewById, or the activity_content frame would not be
        // found.
        setContentView(R.layout.single_title);
        ((FrameLayout) findViewById(R.id.activity_content)).addView(root);
        setTitleBarText("关于");
    }

    final void showProgress() {
        // Any dialog already open is dismissed first, so repeated calls never stack dialogs.
        dismissProgress();
        progressDialog = new LoadingDialog(this, false);
        progressDialog.show();
    }

    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so showProgress always builds
        // a fresh dialog.
        progressDialog = null;
    }

    /**
     * 升级对话框：1 有更新，3 已是最新
     */
    final void showUpgradeDialog(int dialogType) {
        Intent intent = new Intent(this, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, dialogType);
        // updateUrl is passed as currently held, and is null if it was never assigned.
        intent.putExtra("update_url", updateUrl);
        startActivity(intent);
    }

    /**
     * TAG NUM 对话框确认后重新计数
     */
    final void onTagNumDialogConfirmed() {
        clickCount = 0;
        // Removing the runnable stops a reset left pending by earlier clicks from firing later.
        clickHandler.removeCallbacks(clickTimeoutRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable and dismissing the dialog keeps either from acting on the
        // destroyed activity.
        clickHandler.removeCallbacks(clickTimeoutRunnable);
        dismissProgress();
        if (checkUpdatePresenter != null) {
            checkUpdatePresenter = null;
        }
        super.onDestroy();
    }
}
