/*
 * Installs a downloaded ZIP plugin as an AsyncTask. Its inputs and result code live on the shared
 * PluginInstallReceiver. onPreExecute deletes the file and its download session when the local
 * size differs from the recorded total. doInBackground unpacks the archive into unzipDir.
 * onPostExecute checks the result, shows a toast, and broadcasts an unzip-completed intent with
 * the plugin id and a success flag. The receiver's resultCode is read here but not set by this
 * class.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.io.File;

/**
 * Unpacks a downloaded ZIP plugin off the UI thread and broadcasts the outcome to
 * PluginInfoUnzipReceiver.
 */
final class PluginInstallTask extends AsyncTask {

	PluginInstallTask(PluginInstallReceiver pluginInstallReceiver) {
		super();
		this.installReceiver = pluginInstallReceiver;
	}
	
	final PluginInstallReceiver installReceiver;
	/**
	 * 执行耗时的方法，该方法是子线程
	 * 此处只要调用相应的解压方法
	 */
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The unpack runs only with a context, a non-empty archive path and a non-empty target
		// folder. Otherwise the task finishes without work.
		if (installReceiver.context != null 
				&& installReceiver.filePath != null && !installReceiver.filePath.equals("") 
				&& installReceiver.unzipDir != null && !installReceiver.unzipDir.equals("")) {
			
			PluginInstallReceiver.unzip(installReceiver, installReceiver.filePath, installReceiver.unzipDir);
		}
		
		return null;
	}
	
   /**
    * doInBackground执行后会立即执行onPostExecute，且在主UI线程中操作
    */
	@Override
	protected void onPostExecute(Object result) {
		// Every path sends this broadcast. It has no PLUGIN_IS_SUCCESS extra when the plugin id is
		// empty or resultCode is neither 0 nor 1.
		Intent unZipCompletedIntent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
		if (installReceiver.pluginId != null && !installReceiver.pluginId.equals("")) {
			//删除插件对应的下载session
			HttpUtils.deleteConfig(installReceiver.pluginId);
			unZipCompletedIntent.putExtra("PLUGIN_ID_TAG",  installReceiver.pluginId);
		}
		
		// For result 0, success is confirmed by checking that the plugin id's expected file or
		// plugin is present. An id not listed here counts as failed.
		if(installReceiver.resultCode == 0){
				if(installReceiver.pluginId !=null && !installReceiver.pluginId .equals("")){
					boolean isZipPlugInInstalled = false;
					if (installReceiver.pluginId .equals("0202")) {
						if (PluginUtils.isVideoPluginInstalled() == true) {
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId .equals("0203")) {
						if (PluginUtils.isPdfPluginInstalled() == true) {
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId .equals("0301")) {
						// Font plugins are confirmed by their font file under PluginPaths.fontDir.
						String fontFileName = PluginPaths.fontDir + "song0301/HYShuSongErK.ttf" ;
						File fontFile = new File(fontFileName);
						if (fontFile.exists()) {
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId .equals("0302")) {
						String fontFileName = PluginPaths.fontDir + "kai0302/HYKaiTiK.ttf" ;
						File fontFile = new File(fontFileName);
						if (fontFile.exists()) {
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId .equals("0303")) {
						String fontFileName = PluginPaths.fontDir + "yuan0303/YCYouYuanK.ttf" ;
						File fontFile = new File(fontFileName);
						if (fontFile.exists()) {
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId .equals("0304")) {
						String fontFileName = PluginPaths.fontDir + "hei0304/HYQiHei-40J.ttf" ;
						File fontFile = new File(fontFileName);
						if (fontFile.exists()) {
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId.equals("0401")) {
						if(PluginUtils.isPrimaryPluginFilePresent() == true){
							isZipPlugInInstalled = true;
						}
					}
					else if (installReceiver.pluginId.equals("0402")) {
						if(PluginUtils.isSecondaryPluginFilePresent() == true){
							isZipPlugInInstalled = true;
						}
					}
					
					if (isZipPlugInInstalled == true)
					{
						ToastUtil.showToastResource(installReceiver.context,
								R.string.plug_in_manage_status_install_success,
						    	android.widget.Toast.LENGTH_SHORT);
						// 解压成功
						unZipCompletedIntent.putExtra("PLUGIN_IS_SUCCESS", "true");		
					}
					else {
						ToastUtil.showToastResource(installReceiver.context,
								R.string.plug_in_manage_status_install_failed,
								android.widget.Toast.LENGTH_SHORT);
						unZipCompletedIntent.putExtra("PLUGIN_IS_SUCCESS", "false");	
					}
				}
				
			}else if (installReceiver.resultCode == 1){

				ToastUtil.showToastResource(installReceiver.context,
						R.string.plug_in_manage_status_install_failed,
						android.widget.Toast.LENGTH_SHORT);
				unZipCompletedIntent.putExtra("PLUGIN_IS_SUCCESS", "false");	
				
			}
		// PluginPackageReceiver listens for this action and marks a matching plugin usable.
		installReceiver.context.sendBroadcast(unZipCompletedIntent);
		super.onPostExecute(result);
	}
	/**
	 * 该方法在执行耗时方法前调用<br/>
	 * 本地文件大小与下载配置中的总大小不一致时删除该文件
	 */
	@Override
	protected void onPreExecute() {
		
		 // Both the plugin id and the file path must be non-empty, because the id looks up the
		 // download session and the path locates the file.
		 if (installReceiver.pluginId != null && !installReceiver.pluginId.equals("") && installReceiver.filePath != null 
				 && !installReceiver.filePath.equals("")) {
			 // Sizes are compared as strings, so the stored totalSize must match the digits
			 // String.valueOf produces. For example, a local size of 1000 against a stored 1024
			 // deletes the file before unzipping.
			 String localFileSize = String.valueOf(PluginInstallReceiver.getFileSize(installReceiver.filePath));
			 String totalInternetSize = HttpUtils.getConfig(installReceiver.pluginId, "totalSize");
			 if (!localFileSize.equals(totalInternetSize)) {
				 //删除插件对应的下载session
				 HttpUtils.deleteConfig(installReceiver.pluginId);
				 File file = new File(installReceiver.filePath);
				 if (file.exists()) {
					 file.delete();
				 }
			 }
		 }
		
		super.onPreExecute();
	}
	
}
