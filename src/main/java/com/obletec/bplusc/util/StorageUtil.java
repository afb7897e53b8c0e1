/*
 * Resolves where the app keeps books, images, html and cache, choosing between the external sdcard
 * and a fixed internal data path from the saved storage preference. isSdcardStorage is the hub: it
 * fills an empty preference from the current mount state, corrects a stale "sdcard" value and
 * writes changes back through AppPrefs. The directory getters call it and create the chosen
 * directory. appContext is set by registerStorageReceiver and shared with StorageReceiver along
 * with mediaChangePending, so calls that reach appContext need registration to have run first.
 * sdcardRoot is computed once when the class loads.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.BuildConfig;
import com.obletec.bplusc.reader.book.BookReader;
import com.evnoto.client.R;

import java.io.File;

/**
 * 此类提供存储相关的工具方法
 */
public final class StorageUtil {
    /** 应用程序上下文引用 **/
    static Context appContext;

    /**
     * Read once from the build config; it only gates the trace log in getFreeSpace.
     */
    private static final Boolean debugMode = BuildConfig.debug;

    /** sdcard根目录路径，以"/"结尾 */
    public static final String sdcardRoot = computeSdcardRoot();

    /** 监听sdcard卸载和加载的监听器 */
    private static BroadcastReceiver storageReceiver = null;

    /** SDcard状态变化标记 */
    static boolean mediaChangePending = false;

    /** 是否监听器已被注册 */
    private static boolean receiverRegistered = false;

    /**
     * 处理SDcard非正常移除：存储位置为SDcard时切换为手机存储，并关闭阅读器
     */
    static void processSdcardChange() {
        Logger.error("CM_Utility", "prosessSdcardChange()");
        // AppPrefs is initialised from appContext only when it holds no prefs yet, so appContext
        // must already be set by registerStorageReceiver.
        if(AppPrefs.getPrefs() == null) {
            AppPrefs.init(appContext);
        }
        String storage = AppPrefs.getStorePosition();
        Logger.error("CM_Utility", "ACTION_MEDIA_EJECT  storage=" + storage);
        // The stored value is compared case-insensitively with the sdcard string resource; on a
        // match, storage moves to the phone and any open book reader shows a toast and finishes.
        if (storage.equalsIgnoreCase(appContext.getString(R.string.settingpref_store_sdcard))) {
            AppPrefs.setStorePosition(appContext.getString(R.string.settingpref_store_phone));
            AppPrefs.commit();
            if(BookReader.getInstance() != null) {
                ToastUtil.showToast(BookReader.getInstance(), "SD卡非正常移除");
                BookReader.getInstance().finish();
            }
        }
    }

    /**
     * 获取可用存储空间
     * 
     * @return 可用存储空间字节数
     */
    public static long getFreeSpace() {
        if(debugMode) {
            Logger.error("PhysicalStorage", "into CM_Utility getFreeSpace mehtod");
        }
        File path = new File(getStorageRoot());

        long freeBytes = 0L;
        // A missing or non-directory root gives 0.
        if (path.exists() && path.isDirectory()) {
            StatFs stat = new StatFs(getStorageRoot());

            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            // Free bytes are available blocks times block size: 1000 blocks of 4096 bytes give
            // 4,096,000. getStorageRoot runs twice, and each run may rewrite the preference.
            freeBytes = availableBlocks * blockSize;
        }

        return freeBytes;
    }
    
    /**
     * 得到外部存储文件路径
     * @return 外部存储文件路径 例如：/mnt/sdcard
     */
    public static String getExternalStoragePath(){
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 得到内部存储文件路径
     * @return 内部存储文件路径。例如：/data/data/PACKAGE_NAME/files
     */
    @SuppressWarnings("static-access")
    public static String getFilesDirPath(){
        // The context comes from ErrorMessages, not from appContext.
        Context context = ErrorMessages.getContext();
       return context.getFilesDir().getPath(); 
    }
    
    /**
     * 是否SDcard存储
     * 
     * @return true：SDcard存储 false：非SDcard存储
     */
    private static boolean isSdcardStorage() {
        String storage = AppPrefs.getStorePosition();
        
        //初始化状态下根据Storage是否mounted判断当前的storage是sdcar还是手机
        if(storage.equals("")){
            // An empty preference is filled from the current mount state and committed, so later
            // calls take the other branch.
            String state = Environment.getExternalStorageState();
            if(state.equals(Environment.MEDIA_MOUNTED)) {
                storage = appContext.getString(R.string.settingpref_store_sdcard);
            }else{
                storage = appContext.getString(R.string.settingpref_store_phone);
            }
            
            AppPrefs.setStorePosition(storage);
            AppPrefs.commit();
        }else{
            // Only a literal "sdcard" value, in any case, is checked against the mount state and
            // downgraded to the phone resource string.
            if (storage.equalsIgnoreCase("sdcard")){
                //如果当前是SDcard存储，但实际SDcard不存在，修正AppPrefs中的值
                String state = Environment.getExternalStorageState();
                if(!state.equals(Environment.MEDIA_MOUNTED)) {
                    storage = appContext.getString(R.string.settingpref_store_phone);
                    AppPrefs.setStorePosition(storage);
                    AppPrefs.commit();
                }
            }
        }
        // The result is true only when the resolved value equals "sdcard" ignoring case, whatever
        // the resource strings hold.
        return storage.equalsIgnoreCase("sdcard");
    }

    /**
     * 当前存储位置的根目录：SDcard存储时为sdcard根目录，否则为应用数据目录
     * 
     * @return 当前存储位置的根目录字符串
     */
    private static String getStorageRoot() {
        // The internal path is the default, and it is also the result if isSdcardStorage throws,
        // for example when the preference is empty and appContext is unset.
        String root = "/data/data/com.evnoto.client/";

        try {
            if(isSdcardStorage()) {
                root = sdcardRoot;
            }
            else {
                root = "/data/data/com.evnoto.client/";
            }
        } catch(Exception e) {

        }
        return root;
    }

    /**
     * 是否手机存储
     * 
     * @return true：手机存储 false：非手机存储
     */
    public static boolean isPhoneStorage() {

        // Phone is assumed unless isSdcardStorage returns true, including when it throws.
        boolean ret = true;

        try {
            if(isSdcardStorage()) {
                ret = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取已加载的sdcard路径
     * 
     * @return 已加载的sdcard路径(包括/mnt/sdcard或其他路径，如果sdcard不可用则返回null)
     */
    @SuppressWarnings("deprecation")
    public static String getMountedSdcardPath() {
        // Returns null when the card is not mounted; Logger.writeToFile checks the mount state
        // before calling this.
        if (isSdcardMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return null;
        }
    }

    /**
     * 判断sdcard是否已安装
     * 
     * @return
     */
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 用于存放书籍的文件夹
     * 
     * @return 存放书籍目录的字符串
     */
    public static String getBooksDir() {
        String booksDir = "/data/data/com.evnoto.client/com.evnoto.client/Books/";

        try {
            if(isSdcardStorage()) {
                // The sdcard branch builds its path from getExternalStorageDirectory rather than
                // sdcardRoot, so it reflects the current external path; either way the directory
                // is created before it is returned.
                booksDir = Environment.getExternalStorageDirectory().getPath() + "/com.evnoto.client/" + "Books/";
            }else {
                booksDir = "/data/data/com.evnoto.client/com.evnoto.client/Books/";
            }            
        } catch (Exception e) {
        }

        ensureDir(booksDir);
        return booksDir;
    }

    /**
     * 用于存放图片的文件夹
     * 
     * @return 图片存放的文件夹
     */
    public static String getImagesDir() {
        String ret = "/data/data/com.evnoto.client/com.evnoto.client/.Images/";

        try {
            if(isSdcardStorage()) {
                ret = sdcardRoot + "com.evnoto.client/" + ".Images/";
            }else {
                ret = "/data/data/com.evnoto.client/com.evnoto.client/.Images/";
            }

        } catch (Exception e) {
        }
        
        // 已有的Images目录重命名为.Images
        File file = new File(sdcardRoot + "/com.evnoto.client/Images");
        // When the old sdcard Images folder exists, it is renamed to .Images and ensureDir is
        // skipped, so if phone storage is selected the returned directory is not created on that
        // call.
        if(file.exists()){
            file.renameTo(new File(sdcardRoot + "com.evnoto.client/" + ".Images/"));
        }else{
            ensureDir(ret);
        }
        return ret;
    }

    /**
     * 用于存放HTML的文件夹
     * 
     * @return 存放HTML的文件夹
     */
    public static String getHtmlDir() {
        String htmlDir = "/data/data/com.evnoto.client/com.evnoto.client/html";

        try {
            if(isSdcardStorage()) {
                htmlDir = Environment.getExternalStorageDirectory().getPath() + "/com.evnoto.client/" + "html";
            }else {
                htmlDir = "/data/data/com.evnoto.client/com.evnoto.client/html";
            }
            
        } catch (Exception e) {
        }

        ensureDir(htmlDir);
        return htmlDir;
    }

    /**
     * 判断指定地址的图片是否已经下载并且存储到本地
     * 
     * @param url 图片的所在地址
     * @return 是否已经下载的状态
     */
    public static boolean hasCachedImage(String url) {

        String filePath = null;

        if(!StringUtil.isEmpty(url) && url.startsWith("http://")) {
            // sdcard上的cache
            filePath = sdcardRoot + "com.evnoto.client/" + ".Images/" + getImageFileName(url);

            String filePathPhone = "/data/data/com.evnoto.client/com.evnoto.client/" + ".Images/" + getImageFileName(url);
            String filePathBak = "/data/data/com.evnoto.client/bak_image/" + getImageFileName(url);

            // The sdcard .Images folder is tried first, then the internal .Images folder, then
            // bak_image; the current storage setting does not affect the search.
            if (!FileUtil.fileExists(filePath)) {
                if (FileUtil.fileExists(filePathPhone)) {
                    filePath = filePathPhone;
                } else if (FileUtil.fileExists(filePathBak)) {
                    filePath = filePathBak;
                } else {
                    filePath = null;
                }
            }
        }

        return (filePath != null && !"".equals(filePath));
    }

    /**
     * 确认一个文件夹存在。此方法会创建所有必要父文件夹。
     * 
     * @param path 文件（夹）路径
     */
    private static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取存在本地的图片名称
     * @param url 图片地址
     * @return 图片在本地的名称，由url的hashCode和后缀名（格式）组成
     */
    public static String getImageFileName(String url) {
        String imageFileName = null;

        if (url != null) {
            int stringLen = url.lastIndexOf(".");

            if (stringLen != -1) {
                String suffix = url.substring(stringLen);
                if(".png".equalsIgnoreCase(suffix) || ".jpg".equalsIgnoreCase(suffix) || ".jpeg".equalsIgnoreCase(suffix) || ".gif".equalsIgnoreCase(suffix) ||
                        ".bmp".equalsIgnoreCase(suffix)){
                    imageFileName = String.valueOf(url.hashCode()) + suffix;
                } else {
                    imageFileName = String.valueOf(url.hashCode()) + ".null";
                }
            } else {
                imageFileName = String.valueOf(url.hashCode()) + ".null";
            }
        }
        return imageFileName;
    }
    
    /**
     * 获取HTTP响应缓存目录
     * 
     */
    public static String getResponseCacheDir() {
        // This directory is always on the internal path, whatever the storage setting.
        String dirPath = "/data/data/com.evnoto.client/cache/response/";
        ensureDir(dirPath);
        return dirPath;
    }

    /**
     * 标记SDcard状态已变化
     * 
     */
    public static void markSdcardChanged() {
        // StorageReceiver consumes this flag only on a media-shared broadcast, when a magazine
        // reader exists and no settings screen does.
        mediaChangePending = true;
    }

    /**
     * 注册监听sdcard卸载、加载情况的监听器
     * 
     * @param context 应用程序上下文
     */
    public static void registerStorageReceiver(Context context) {
        // Repeated calls keep the first context and receiver; appContext is set only here.
        if (!receiverRegistered) {
            appContext = context;

            if(storageReceiver == null) {
                storageReceiver = new StorageReceiver();
    
                IntentFilter filter = new IntentFilter();
    
                filter.addAction(Intent.ACTION_MEDIA_EJECT);
                filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                filter.addAction(Intent.ACTION_MEDIA_SHARED);
                // The media broadcasts carry a file: URI, so without this data scheme the filter
                // would match none of them.
                filter.addDataScheme("file");
    
                context.registerReceiver(storageReceiver, filter);
                receiverRegistered = true;
            }
        }
    }

    /**
     * 取消注册监听sdcard卸载、加载情况的监听器
     * 
     * @param context 应用程序上下文
     */
    public static void unregisterStorageReceiver(Context context) {
        // On success both fields are reset, so a later register call builds a fresh receiver; if
        // unregistering throws, they stay as they were.
        if (storageReceiver != null && receiverRegistered) {
            try {
                context.unregisterReceiver(storageReceiver);
                receiverRegistered = false;
                storageReceiver = null;
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * 清空Response Cache内容
     */
    public static void clearResponseCache() {
        File dir = new File("/data/data/com.evnoto.client/cache/response/");
        // Only plain files directly inside the directory are deleted; subdirectories stay.
        if(dir.isDirectory() && dir.exists()) {
            File files[] = dir.listFiles();
            if(files != null) {
                int length = files.length;
                for(int i = 0 ; i < length ; i++) {
                    if(files[i].isFile() && files[i].exists()) {
                        try {
                            files[i].delete();
                        } catch(Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算 sdcard根目录路径
     * 
     * @return 计算得到的根目录路径
     */
    public static String computeSdcardRoot() {
        File f = Environment.getExternalStorageDirectory();
        // Falls back to "/sdcard/" when the external directory is null or missing; both branches
        // end in "/", so callers append names without a leading slash.
        if (f != null && f.exists()) {
            return f.getPath() + "/";
        } else {
            return "/sdcard/";
        }
    }

}
