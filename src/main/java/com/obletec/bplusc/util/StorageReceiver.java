/*
 * Reacts to storage broadcasts by switching the saved storage position between "sdcard" and
 * "phone" and notifying a live magazine reader or settings screen.
 * StorageUtil.registerStorageReceiver registers it, and it reads that class's appContext and
 * mediaChangePending. Bad removal and sharing move storage to the phone, and mounting moves it to
 * the sdcard. An eject broadcast matches no branch, so it is only logged.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.settings.SettingCustomer;

final class StorageReceiver extends BroadcastReceiver {
    /**
     * 当收到存储设备加载、卸载或共享相关的广播时，该方法被触发
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.error("PhysicalStorage", "enter onReceive action=" + intent.getAction());
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            
            // 当前存储设置是SDcard时，切换为手机存储
            if(AppPrefs.getStorePosition().equals("sdcard") && 
               StorageUtil.appContext != null) {
                // The preference is rewritten only when registration has stored appContext, which
                // AppPrefs.init needs before setting and committing.
                AppPrefs.init(StorageUtil.appContext);
                AppPrefs.setStorePosition("phone");
                AppPrefs.commit();
            }
            
            StorageUtil.processSdcardChange();
            
            if(MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().onSdcardUnmounted();
            }
            
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // 当前存储设置是手机时，切换为SDcard存储
            if (AppPrefs.getStorePosition().equals("phone") && 
                StorageUtil.appContext != null) {
                AppPrefs.init(StorageUtil.appContext);
                AppPrefs.setStorePosition("sdcard");
                AppPrefs.commit();
            } else {
                // This branch runs when storage was not "phone" or no context is stored: the
                // reader is told restore is ready and its restore flag is cleared, the opposite of
                // the true value set in the shared branch.
                if(MagazineReader.getInstance() != null){
                    MagazineReader.getInstance().onRestoreReady();
                    MagazineReader.getInstance().setRestoreFlag(false);
                }
            }

        } else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
            // 存储卡被共享时，切换为手机存储
            if (AppPrefs.getStorePosition().equals("sdcard") &&
                    StorageUtil.appContext != null) {
                AppPrefs.init(StorageUtil.appContext);
                AppPrefs.setStorePosition("phone");
                AppPrefs.commit();
            }
            
            // A live settings screen gets a long toast instead, and then the magazine reader is
            // not touched.
            if (SettingCustomer.getInstance() != null) {
                ToastUtil.showToastWithDuration(SettingCustomer.getInstance().getContext(),
                        "存储卡忙，存储位置为手机", Toast.LENGTH_LONG);
            } else if(MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().checkOutSdcard();
                // mediaChangePending is consumed only here, after the reader has checked out
                // the sdcard.
                if(StorageUtil.mediaChangePending){
                    // A change marked by markSdcardChanged makes the reader report downloads
                    // complete and set its restore flag; clearing the flag stops later share
                    // broadcasts from repeating this.
                    MagazineReader.getInstance().onDownloadComplete();
                    MagazineReader.getInstance().setRestoreFlag(true);
                    StorageUtil.mediaChangePending = false;
                }
            } 
        }
    }
}
