/*
 * Singleton that asks the server for boot-logo data and fetches logo images into the shared images
 * directory. Server answers and download results come back through one BootLogoHandler, which
 * calls the package-private helpers here to test for cached files, compare timestamps and start
 * further downloads, and which reads and sets the bootLogo field.
 */
package com.obletec.bplusc.bootlogo;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.ClientBootLogoPresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * <p>
 * Title: BootLogoManager
 * </p>
 */
public class BootLogoManager {

    /**
     * instance
     */
    private static BootLogoManager instance = null;

    /**
     * Last server answer, set by the handler and read when a download result arrives; null until
     * the first answer.
     */
    BootLogoBean bootLogo;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance; that thread must have one, or construction throws.
     */
    private Handler handler = new BootLogoHandler(this);

    public static BootLogoManager getInstance() {
        if (instance == null) {
            synchronized (BootLogoManager.class) {
                if (instance == null) {
                    instance = new BootLogoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Request for boot logo.
     */
    public final void requestBootLogo() {
        // Holds the class lock also used by getInstance while the request is built and sent; the
        // enterprise id goes in a header map stored under the key "hesders".
        synchronized (BootLogoManager.class) {
            // 业务请求
            Bundle bundle = new Bundle();
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("x-enterprise-Id", ErrorMessages.enterpriseId);
            bundle.putSerializable("hesders", headerMap);
            ErrorMessages.init();
            ClientBootLogoPresenter presenter = new ClientBootLogoPresenter(handler);
            presenter.sendRequest(bundle);
        }
    }

    
	/**
	 * toDownload.
	 */
	final void downloadImage(String imageUrl) {
		if (imageUrl != null && imageUrl.startsWith("http://")) {
			// 如果没下载过，开始下载
			String fileName = StorageUtil.getImageFileName(imageUrl);
			if (fileName != null
					&& !FileUtil.fileExists(StorageUtil.getImagesDir()
							+ fileName)) {
				// 判断网络是否可用
				if(NetworkManager.getInstance().isNetworkAvailable())
				{
					ErrorMessages.init();
					DownloadPresenter downloadPresenter = new DownloadPresenter(
					handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
					Bundle bundle = new Bundle();
					bundle.putString("url", imageUrl);
					downloadPresenter.sendRequest(bundle);
				}
			}
		}
	}

	/**
	 * 图片是否已下载到本地
	 *
	 * @param imageUrl
	 * @return
	 */
	static boolean isImageCached(String imageUrl) {
		boolean isExist = false;
		if (imageUrl != null && imageUrl.startsWith("http://")) {
			String fileName = StorageUtil.getImageFileName(imageUrl);
			if (fileName != null
					&& FileUtil
							.fileExists(StorageUtil.getImagesDir() + fileName)) {
				isExist = true;
			}
		}

		return isExist;
	}

    /**
     * date1在date2之前
     * 
     * @param date1
     * @param date2
     * @return
     */
    static boolean isEarlierThan(String date1, String date2) {
        boolean isEarlier = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A null or unparseable string throws inside the try, is printed, and yields false.
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);

            if (d1.getTime() < d2.getTime()) {
                isEarlier = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEarlier;
    }

    static String getLocalPath(String url) {
        String result = null;

        if (!StringUtil.isEmpty(url)) {
            String fileName = StorageUtil.getImageFileName(url);
            if (fileName != null) {
                result = StorageUtil.getImagesDir() + fileName;
            }

        }

        return result;
    }
}
