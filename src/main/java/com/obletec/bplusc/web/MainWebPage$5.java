package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.FloatWindowManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

class MainWebPage$5 implements android.view.View.OnClickListener {
	final MainWebPage mainPage;

	@Override
	public void onClick(View view) {
		switch (Integer.parseInt(view.getTag().toString())) {
		default:
			break;

		case 85: // 检查更新
			if (TrackHelper.debugMode) {
				mainPage.startEventForCheckRefresh(mainPage.mBottomNavigationTabTag);
				mainPage.startTrackOnEvent("bs_menu_check_update", "");
			}
			mainPage.mCenterMenuPanel.dismiss();
			if(!NetworkManager.getInstance().isConnected()) {
				ToastUtil.showToastWithDuration(mainPage.mParent, mainPage.mParent.getString(R.string.network_error_hint), 1);
				return;
			}
		
			mainPage.showProgressDialog();
			mainPage.mCheckUpdatePresenter = new CheckUpdatePresenter(mainPage.mCheckUpdateHandler);
			mainPage.mCheckUpdatePresenter.sendRequest((Bundle) null);
			break;

		case 0:
			if (TrackHelper.debugMode) {
				mainPage.startEventForRefresh(mainPage.mBottomNavigationTabTag);
			}
			mainPage.mCenterMenuPanel.dismiss();
			mainPage.refresh();
			break;

		case 32:
		case 33:
			if (TrackHelper.debugMode) {
				mainPage.startEventForSwitchUser(mainPage.mBottomNavigationTabTag);
			}
			if(LocalMainActivity.getInstance().getCurrentTab() == 1) {
				if(FloatWindowManager.isShowing()) {
					FloatWindowManager.instance.hide();
				}
			}
			
			mainPage.mCenterMenuPanel.dismiss();
			LoginManager.getInstance();
			LoginManager.startLoginActivity(mainPage.mParent, mainPage.mRefreshAgent);
			break;

		case 46: // 日间/夜间模式切换
			boolean flag = AppPrefs.isNightTheme();
			if (TrackHelper.debugMode) {
				if (!flag) {
					mainPage.startEventForNight(mainPage.mBottomNavigationTabTag);
				} else {
					mainPage.startEventForDay(mainPage.mBottomNavigationTabTag);
				}
			}

			mainPage.mCenterMenuPanel.dismiss();
			if (!flag) {
				ColorMaskOverlay.getInstance().applyDayMode();
				AppPrefs.setNightTheme(true);
			} else {
				ColorMaskOverlay.getInstance().applyNightMode();
				AppPrefs.setNightTheme(false);
			}
			break;

		}
	}

	MainWebPage$5(MainWebPage mainwebpage) {
		super();
		mainPage = mainwebpage;
	}
}
