/*
 * Handles message 108 by parsing the catalog file named in the image_path extra, saving the parsed
 * array to preferences, reading it back into the activity's newsList and passing that list to the
 * news view. Other codes only log.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.NewsCatalogXmlParser;
import com.obletec.bplusc.util.Logger;
import com.neusoft.qixuetong.catalog.CatalogUtil;

/**
 * 获取报纸目录
 */
final class PaperCatalogHandler extends Handler {
    final LocalMainActivity activity;

    PaperCatalogHandler(final LocalMainActivity localMainActivity) {
        super();
        this.activity = localMainActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Logger.debug("LocalMainActivity", "mPaperCatalogHandler:handleMessage start");
        super.handleMessage(msg);

        if(msg.what == 108) {
            String image_path = msg.getData().getString("image_path");
            NewsCatalogXmlParser.parseCatalogs(image_path);
            // Loads the activity's catalog first if it has none yet.
            if(this.activity.newsCatalog == null) {
                this.activity.loadNewsCatalog();
            }

            AppPrefs.setNewsCatalog(NewsCatalogXmlParser.getCatalogArray().toString());
            AppPrefs.commit();
            // The list is rebuilt from the saved string, so what is shown matches what was stored.
            this.activity.newsList = CatalogUtil.parseCatalogs(AppPrefs.getNewsCatalog());
            // An empty list is swapped for the default catalog and re-read; a null list skips this
            // and the view update.
            if((this.activity.newsList != null) && (this.activity.newsList.size() == 0)) {
                CatalogUtil.setDefaultCatalogList();
                this.activity.newsList = CatalogUtil.parseCatalogs(AppPrefs.getNewsCatalog());
            }

            if((this.activity.newsList != null) && (this.activity.newsView != null)) {
                this.activity.newsView.setCatalogs(this.activity.newsList);
            }
        }

        Logger.debug("LocalMainActivity", "mPaperCatalogHandler:handleMessage finish");
    }
}
