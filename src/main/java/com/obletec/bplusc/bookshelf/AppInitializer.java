/*
 * Runs the startup work in a fixed order: it initializes preferences and records the process id,
 * creates a temp directory, initializes presenters and error messages with the application
 * context, starts a cache-clean thread and clears the bookshelf. It then stores the status bar
 * height, deletes .cfg files when flagged, picks the HTTP version string, removes push items dated
 * before today and saves the system screen-off timeout. AppPrefs.init runs first because the later
 * steps read preferences or write and commit them, including the enterprise id copied into
 * ErrorMessages.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.gexin.GexinDatabase;
import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.PinyinUtil;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

public final class AppInitializer {

    /**
     * 应用启动时的初始化操作
     */
    public final void initApp(Context context) {
        StorageUtil.registerStorageReceiver(context.getApplicationContext());
        // 初始化配置文件数据
        AppPrefs.init(context);
        AppPrefs.setMyProgressId(android.os.Process.myPid());
        AppPrefs.commit();

        // The temp directory is a fixed path under the app's data folder; mkdir creates only this
        // last level.
        File dir = new File("/data/data/com.obletec.bplusc/temp");
        if (!dir.exists()) {
            dir.mkdir();
        }

        AbsPresenter.init(context.getApplicationContext());
        ErrorMessages.init(context.getApplicationContext());
        // 上次选择的企业
        ErrorMessages.enterpriseId = AppPrefs.getEnterprisedId();
        // The cleanup thread is started and left running; initialization continues without waiting
        // for it.
        new BookshelfCacheCleanThread(this, context).start();
        PinyinUtil.ensurePinyinData();
        BookShelfManager mgr = BookShelfManager.getInstance(context);
        mgr.clearBookshelf();

        setStatusBarHeight(context);
        clearCacheFiles();
        // Builds below API level 9 get the version string 2.0; all others get 3.0.
        if (Build.VERSION.SDK_INT < 9)
            HttpUtils.version = "2.0";
        else
            HttpUtils.version = "3.0";
        removeExpiredPushItems(context);

        // 保存系统休眠时间
        try {
            int screenOffTimer = Settings.System.getInt(
                    context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            AppPrefs.setScreenOffTimer(screenOffTimer);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void setStatusBarHeight(Context context) {
        int sH = 0;
        try {
            // Looks up the platform's internal status_bar_height dimension id by reflection and
            // converts it to pixels; on any failure the height stays 0 and 0 is stored.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sH = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Initializes preferences on demand so the height can be written and committed even if
        // they are not ready yet.
        if (!AppPrefs.isReady()) {
            AppPrefs.init(context);
        }
        AppPrefs.setStatusBarHeight(sH);
        AppPrefs.commit();
    }
    
    private static void clearCacheFiles(){
        // Only when the delete-config flag is set: removes each file ending in .cfg directly
        // inside the books directory, then calls clearConfigFiles.
        if (AppPrefs.isDeleteConfigFiles()) {
            File dir = new File(StorageUtil.getBooksDir());
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".cfg")
                            && files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
            AppPrefs.clearConfigFiles();
        }
    }
    
    /**
     * Deletes each push item whose time, parsed as epoch milliseconds, is earlier than midnight
     * today in the default time zone; an item stamped at 23:00 yesterday is removed, one stamped
     * at 00:00 today is kept.
     */
    private static void removeExpiredPushItems(Context context) {
        GexinDatabase database = GexinDatabase.getInstance(context);
        // 删除push表中的当日之前的数据
        List gexinItemList = database.query("date");
        GexinItemData gexinItemData = null;
        for (int i = 0; i < gexinItemList.size(); i++) {
            gexinItemData = (GexinItemData) gexinItemList.get(i);
            long dateTime = Long.parseLong(gexinItemData.time);
            // The midnight cutoff is rebuilt for each item by zeroing hour, minute, second and
            // millisecond of the current time.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (dateTime < cal.getTimeInMillis()) {
                database.delete(gexinItemData);
            }
        }
    }
}
