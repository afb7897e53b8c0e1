/*
 * Handles taps on the bottom toolbar's tip view. Each tap closes the tip, then dispatches on the
 * button's tag to refresh, toggle the night theme, delete downloads, start login or open the help
 * page.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

/**
 * 底部工具按钮监听器
 * 
 */
final class ToolbarClickListener implements View.OnClickListener {
    /** 封装类 */
    final RecentlyReadMoreView owner;

    /**
     * 构造方法
     * 
     * @param owner
     *            RecentlyReadMoreView
     */
    ToolbarClickListener(RecentlyReadMoreView owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view) {
        // Once the tip is dismissed and nulled, further taps do nothing until a new tip view is
        // set.
        if (owner.tipView == null) {
            return;
        }
        owner.tipView.dismiss();
        owner.tipView = null;
        // Each button's tag must be an integer in text form; a non-numeric tag makes parseInt
        // throw.
        switch (Integer.parseInt(view.getTag().toString())) {
        // 刷新书籍
        case 0:
            owner.resetLoadingState();
            owner.refresh();
            break;
        case 46: {
            // Flips the stored night-theme flag, updating the colour overlay before saving the new
            // value.
            if (!AppPrefs.isNightTheme()) {
                ColorMaskOverlay.getInstance().applyDayMode();
                AppPrefs.setNightTheme(true);
            } else {
                ColorMaskOverlay.getInstance().applyMode();
                AppPrefs.setNightTheme(false);
            }
            break;
        }
        // 删除下载文件
        case 7:
            owner.showDeleteDownloadDialog();
            break;
        // 进入登录界面
        case 32:
        // Both tags fall through to the same login flow, passing the owner's loginCallback.
        case 33:
            LoginManager.getLoginType();
            LoginManager.startLoginActivity(owner.mParent,
                    owner.loginCallback);
            break;
        case 5:
            Intent intent = new Intent(owner.mParent, HelpMainPage.class);
            owner.mParent.startActivity(intent);
            break;
        default:
            break;
        }
    }

}
