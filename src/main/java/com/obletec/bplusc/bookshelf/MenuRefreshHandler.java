/*
 * On any message, redraws the web page's menu by hiding and reshowing it, but only when webPage
 * exists and its menu is shown.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

final class MenuRefreshHandler extends Handler {
    final LocalMainActivity activity;

    MenuRefreshHandler(final LocalMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Stays false when webPage is null, so a missing page skips both calls.
        boolean hiden = false;
        if(this.activity.webPage != null) {
            hiden = this.activity.webPage.isMenuShown();
        }

        // Hide and show again a visible menu so that it is redrawn
        if(this.activity.webPage != null && hiden) {
            this.activity.webPage.hideMenu();
        }

        if(this.activity.webPage != null && hiden) {
            this.activity.webPage.showMenu();
        }
    }
}
