/*
 * Reports whether template files and their images are present under the HTML directory, and starts
 * the download of the template image archive. Every path is built by joining strings onto
 * templateDir, so blockid, version and fileName are used exactly as given. downloadImages deletes
 * the local archive and then asks DownloadPresenter for it; the result goes to
 * TemplateManagerHandler.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * 模板管理工具类
 * 
 */
public final class TemplateManager {
	private Context context;
	String templateDir;
	String imagePath;

	/**
	 * templateDir is fixed at construction. All file checks and paths below resolve against it.
	 */
	public TemplateManager(Context context) {
		this.context = context;
		templateDir = StorageUtil.getHtmlDir();
	}

	/**
	 * 这个模板文件是否存在
	 */
	public boolean isTemplateExists(String blockid, String version) {
		// Name pattern is blockid_version.xml. For example, blockid "7" and version "2" give
		// templateDir/7_2.xml.
		String templatePath = templateDir + "/" + blockid + "_" + version
				+ ".xml";
		return new File(templatePath).exists();
	}

	/**
	 * 某个文件是否存在
	 */
	public boolean isFileExists(String fileName) {
		// fileName may include subfolders; for example, images/button_blue.png resolves to
		// templateDir/images/button_blue.png.
		String path = templateDir + "/" + fileName;
		return new File(path).exists();
	}

	public boolean isImagesReady() {
		String button1 = templateDir + "/images/button_blue.png";
		String button2 = templateDir + "/images/button_grey.png";
		String member = templateDir + "/images/member_arr_bg.png";
		String mCheck = templateDir + "/images/preferential_arr_bg.png";
		File file1 = new File(button1);
		File file2 = new File(button2);
		File file3 = new File(member);
		File file4 = new File(mCheck);
		// Ready only when all four images exist. One missing file reports false.
		return (file1.exists() && file2.exists() && file3.exists() && file4
				.exists());
	}

	/**
	 * Created with the constructing thread's Looper, so that thread must have one. Download
	 * results arrive here.
	 */
	private Handler handler = new TemplateManagerHandler(this);

	/**
	 * 删除本地旧的压缩包后重新下载模板图片
	 */
	public void downloadImages() {
		// The local file name comes from HttpUtils.hashWithSuffix applied to the template URL with
		// a .gzip suffix, placed under the images directory.
		String path = StorageUtil.getImagesDir() + HttpUtils.hashWithSuffix(ErrorMessages.getTemplateUrl(), ".gzip");
		Logger.debug("xr", "[CPRITemplateManager] deleteLocalFile path = "
				+ path);
		// The old archive is deleted before downloading, so a stale copy at the same hashed path
		// is not reused.
		HttpUtils.deleteFile(path);

		DownloadPresenter dp = new DownloadPresenter(handler,
				DownloadAction.DOWNLOAD_IMAGE_HTTP);
		Bundle argument = new Bundle();
		argument.putString("url",
				ErrorMessages.getTemplateUrl());
		dp.sendRequest(argument);
	}

	/**
	 * 获取模板的路径
	 */
	public String getTemplatePath(String blockid, String version) {
		// Uses the same pattern as isTemplateExists, and returns the path whether or not the file
		// exists.
		String templatePath = templateDir + "/" + blockid + "_" + version
				+ ".xml";
		return templatePath;

	}
}
