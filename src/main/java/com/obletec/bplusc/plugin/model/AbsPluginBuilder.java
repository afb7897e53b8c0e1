/*
 * Turns a subclass's fixed plugin metadata into a PluginInfoData record that adds install, version
 * and download state for one plugin. buildPluginInfo first copies the abstract getters' values. It
 * then checks the device for the plugin according to its PluginType. Finally it reads download
 * records from HttpUtils config entries keyed by plugin id and uses them to pick a PluginState.
 * For ZIP and FONT plugins it calls readManifestVersion, and the two methods pass the version
 * through the shared fields below.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Xml;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class AbsPluginBuilder {

    protected abstract String getPluginId();

	protected abstract String getPackageName();

	protected abstract String getDirectory();

	protected abstract String getSize();

	protected abstract int getIconResId();

	protected abstract int getNameResId();

	protected abstract PluginType getType();

	protected abstract boolean isInUse();

	protected int getDisabledIconResId() {
		return 0;
	}

	private int installedVersionCode;
	/**
	 * Holds the versionName for APK plugins, or the manifest's updateVersion text otherwise.
	 * Unlike installedVersionCode it is not reset on each build, so a version found by an earlier
	 * build on the same instance stays in place.
	 */
	private String installedVersion;

	/**
	 * Subclasses only supply the values this reads. isInUse matters only when the plugin is found
	 * installed.
	 */
	public final PluginInfoData buildPluginInfo(Context context) {
		PluginInfoData infoData = new PluginInfoData();
		infoData.pluginId = getPluginId();
		infoData.packageName = getPackageName();
		infoData.size = getSize();
		infoData.directory = getDirectory();
		infoData.iconResId = getIconResId();
		infoData.disabledIconResId = getDisabledIconResId();
		infoData.nameResId = getNameResId();
		infoData.type = getType();

		// Only APK plugins get a real versionCode; ZIP and FONT plugins keep -1.
		installedVersionCode = -1;
		boolean installed = false;
		switch (getType()) {
		case APK:
			// Flags 0 asks for basic package data. The first package whose name equals
			// getPackageName supplies the version, and no match leaves the plugin uninstalled.
			List<PackageInfo> packageinfos = context.getPackageManager()
					.getInstalledPackages(0);
			for (PackageInfo packageInfo : packageinfos) {
				if (packageInfo.packageName.equals(getPackageName())) {
					installedVersion = packageInfo.versionName;
					installedVersionCode = packageInfo.versionCode;
					installed = true;
					break;
				}
			}
			break;
		case ZIP:
			String dir = getDirectory();
			if (dir != null) {
				// listFiles returns null when the path is missing or is not a directory. A ZIP
				// plugin therefore counts as installed once its directory holds any entry at all.
				File[] files = new File(dir).listFiles();
				if (files != null && files.length > 0) {
					readManifestVersion();
					installed = true;
				}
			}
			break;
		case FONT:
			dir = getDirectory();
			if (dir != null) {
				File[] files = new File(dir).listFiles();
				if (files != null && files.length > 0) {
					for(File file : files) {
						// The suffix check is case-sensitive, so a file ending in .TTF does not
						// count.
						if (file.getName().endsWith(".ttf")) {
							readManifestVersion();
							installed = true;
							break;
						}
					}
				}
			}			
			break;
		default:
			break;
		}
		// inUse and installed both record "installed" here; the subclass isInUse() is applied below
		// to pick USING or CAN_USE.
		infoData.inUse = installed;
		infoData.installed = installed;
		infoData.version = installedVersion;
		infoData.versionCode = installedVersionCode;
		// Any of these may be null. A null size sends a plugin that is not installed straight to
		// CAN_DOWNLOAD below.
		infoData.totalSize = HttpUtils.getConfig(getPluginId(), "totalSize");
		infoData.downloadSize = HttpUtils.getConfig(getPluginId(), "downloadSize");
		infoData.localPath = HttpUtils.getConfig(getPluginId(), "localPath");
		
		infoData.url = HttpUtils.getConfig(getPluginId(), "url");
		// 清除 TTS 插件指定下载地址对应的任务记录
		if("http://reader.example/download?version=READER_tts_0401_1.0_20131216".equals(infoData.url)||
			"http://reader.example/download?version=READER_tts_0402_1.0_20131216".equals(infoData.url)){
			infoData.totalSize = "";
			infoData.downloadSize = "";
			infoData.localPath = "";
			infoData.url = "";
		}
		
		
		// An installed plugin ignores its download records: it is USING if the subclass reports it
		// in use, otherwise CAN_USE.
		if (infoData.inUse) {
			if(isInUse()) {
				infoData.state = PluginState.USING;
			} else {
				infoData.state = PluginState.CAN_USE;
			}
		} else {
			if(infoData.totalSize != null && infoData.downloadSize != null) {
				// Equal sizes mark a finished download. They are compared as text, so "5.3" and
				// "5.30" differ. The file at localPath then decides between CAN_INSTALL and
				// starting over as CAN_DOWNLOAD.
				if(infoData.totalSize.equals(infoData.downloadSize)) {
					if(infoData.localPath == null) {
						infoData.downloadSize = "0.0";
						infoData.state = PluginState.CAN_DOWNLOAD;
					} else {
						File file = new File(infoData.localPath);
						if (file.exists()) {
							infoData.state = PluginState.CAN_INSTALL;
						} else {
							infoData.downloadSize = "0.0";
							infoData.state = PluginState.CAN_DOWNLOAD;
						}
					}
				} else {
					// Unequal sizes mean an unfinished task, so the stored status code picks the
					// state; for example "1" gives DOWNLOADING. A null or unknown code leaves
					// state unassigned.
					String status_string = HttpUtils.getConfig(getPluginId(), "status");
					if(status_string != null) {
						if(status_string.equals("0")) {
							if(infoData.totalSize != null && infoData.downloadSize != null) {
								infoData.state = PluginState.PAUSE;
							} else {
								infoData.state = PluginState.CAN_DOWNLOAD;
							}
						// 下载中
						} else if(status_string.equals("1")) {
							infoData.state = PluginState.DOWNLOADING;
						} else if(status_string.equals("2")) {
							infoData.state = PluginState.INSTALLING;
						} else if(status_string.equals("3")) {
							infoData.state = PluginState.CAN_USE;
						// 可更新
						} else if(status_string.equals("4")) {
							infoData.state = PluginState.CAN_UPDATE;
						// 暂停
						} else if(status_string.equals("5")) {
							infoData.state = PluginState.PAUSE;
						} else if(status_string.equals("6")) {
							infoData.state = PluginState.WAITING;
						// 使用中
						} else if(status_string.equals("7")) {
							infoData.state = PluginState.USING;
						// 可安装
						} else if(status_string.equals("8")) {
							infoData.state = PluginState.CAN_INSTALL;
						}
					}
				}
			} else {
				infoData.state = PluginState.CAN_DOWNLOAD;
			}
		}
		return infoData;
	}

	/**
	 * Appends manifest.xml directly to getDirectory(), so the directory must end with a separator.
	 * Parsing stops at the first updateVersion tag, whose text becomes installedVersion. Any error
	 * is printed and leaves installedVersion unchanged; installedVersionCode is never set here.
	 */
	private void readManifestVersion() {
		String dir = getDirectory();
		if (dir != null) {
			String path = dir + "manifest.xml";
			InputStream in = null;
			InputStreamReader reader = null;
			XmlPullParser parser = Xml.newPullParser();
			try {
				in = new FileInputStream(path);
				reader = new InputStreamReader(in);
				parser.setInput(reader);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("updateVersion")) {
							installedVersion = parser.nextText();
							// The finally block still runs on this early return, so both streams
							// are closed.
							return;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
