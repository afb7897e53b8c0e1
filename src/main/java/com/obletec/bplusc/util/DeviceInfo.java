/*
 * Provides two cached device identifiers. getInstallationId reads a random UUID from a file in the
 * app's files directory, creating that file on first use, and keeps the value in a static field.
 * getDeviceId3 persists its value through AppPrefs, preferring a 15-character IMEI and otherwise
 * the ANDROID_ID. Both methods are synchronized on the class, so concurrent first calls compute
 * the value once.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.account.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 设备信息类
 * 
 */
public final class DeviceInfo {
    private static String installationId = null;

    /**
     * 获取注册id
     * 
     * @return installationId
     */
    public synchronized static String getInstallationId(Context context) {
        // Only the first call per process touches the file, and later calls return the static
        // field.
        if (installationId == null) {
            // 获取默认存储路径
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    // 创建文件
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                // 读取
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                installationId = new String(bytes);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, so callers get no fallback id.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    /**
     * 获取deviceId
     * 
     * @return deviceId
     */
    public synchronized static String getDeviceId3(Context context) {
        String deviceId = AppPrefs.getDeviceId();
        // An empty stored id means none was found yet, so the lookup reruns on every call until a
        // non-empty id is saved.
        if ("".equals(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            try {
                // Only a 15-character IMEI is accepted, and anything else falls through to
                // ANDROID_ID.
                if (imei != null && !"".equals(imei) && imei.length() == 15) {
                    deviceId = imei;
                } else {
                    String androidId = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // 无效的 ANDROID_ID 时保持空字符串
                    if (!"9774d56d682e549c".equals(androidId) && !"".equals(androidId)) {
                        deviceId = androidId;
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            AppPrefs.setDeviceId(deviceId);
        }
        return deviceId;
    }
}
