/*
 * Plays a video link from book content, given as a map whose "URL" entry holds the address.
 * playVideo checks for an .m3u8 address that needs the video plugin; if the plugin is missing, it
 * shows a download dialog whose PlayConfirmCallback later calls playUrl. playUrl wraps the address
 * in a fixed player page, then warns when offline, plays at once on Wi-Fi, or asks for
 * confirmation on other networks. Opening runs through StreamOpenTask on a new thread, and
 * openStream chooses the in-app player or a system VIEW intent. release nulls the context, so the
 * helper must not be used afterwards.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public final class VideoPlayHelper {
	String tag = "MediaHelper";
	private Context context;
	protected LoadingDialog loadingDialog;
	
	Handler handler = new MediaHandler(this);

	// 以ISO-8859-1读取整个输入流
	static String readStreamAsString(InputStream stream) throws IOException {
		// Reads 4096-byte chunks until end of stream and decodes the bytes as ISO-8859-1, which
		// maps each byte to exactly one character and cannot fail to decode. Closing the stream is
		// left to the caller.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true) {
			int read = stream.read(buffer, 0, 4096);
			if (read == -1) {
				return new String(output.toByteArray(), "ISO-8859-1");
			}
			output.write(buffer, 0, read);
		}
	}

	public VideoPlayHelper(Context context){
		this.context = context;
	}
	
	
	public void playVideo(HashMap emdMapLink) {
		Logger.debug(tag, "playVideo enter");
		String url = (String) emdMapLink.get("URL");
		// The fragment manager comes from casting the context, so on the plugin-missing path the
		// context must be a CMActivity. The callback keeps the link map so playback can resume
		// after the dialog.
		if (isM3u8Url(url)) {
			Logger.debug(tag, "isPEPlayerSupported() = true");
			
			// 判断播放插件存在
			boolean installed = PluginUtils.isVideoPluginInstalled();
			if (!installed) {
				Logger.debug(tag, "!PluginManager.isVideoPluginSetuped()");
				
				String plugid = "0202";
				PluginDownloadDialog dialog = new PluginDownloadDialog();
				Bundle bundle = new Bundle();
				bundle.putString("plugid", plugid);
				bundle.putSerializable("callback", new PlayConfirmCallback(this, emdMapLink));
				dialog.setArguments(bundle);
				
				dialog.show(((CMActivity) context).getSupportFragmentManager(), "dialog");
			} else {
				playUrl(emdMapLink);
			}
		} else {
			Logger.debug(tag, "isPEPlayerSupported() = false");
			playUrl(emdMapLink);
		}
	}
	
	
	public void playUrl(HashMap emdMapLink) {
		// The original address is URL-encoded and appended as a query parameter of a fixed player
		// page; it is this combined address that gets opened.
		String originalURL = (String) emdMapLink.get("URL");// 原始URL
		Logger.error(tag, "Magzine originalURL = " + originalURL);
		// 拼接播放地址
		String url = "http://wap.reader.example/bbc/p/video_play.jsp?vt=3&ftl_video=" + URLEncoder.encode(originalURL);
		// 无网络
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			// Offline, only an error dialog is shown, and its OK listener receives the dialog.
			ReaderDialog dialog = new ReaderDialog(context, 1);
			dialog.setMessageText(R.string.network_error_hint).setPositiveButton(R.string.setting_alert_ok, new OkClickListener(this,dialog));
			dialog.setCancelable(false);
			dialog.show();
		} else {
			// WiFi下，直接播放
			if (NetworkManager.getNetworkTypeName() == "WIFI") {
				playStreamInThread(context, url);
			}// 非WiFi下，提示用户确认
			else {
				// On other networks a non-cancelable confirmation dialog is built. The back button
				// gets BackClickListener, and the confirm button gets VideoConfirmClickListener
				// carrying the combined address.
				LayoutInflater myLinear = LayoutInflater.from(context);
				View view = myLinear.inflate(R.layout.bookstore_dialog, null);
				((TextView) view.findViewById(R.id.TitleText)).setText(R.string.book_reader_exit_remind);
				TextView tv = ((TextView) view.findViewById(R.id.DialogText));
				tv.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
				tv.setText(context.getResources().getString(R.string.mn_videoplayer_confirm_msg));
				((LinearLayout) view.findViewById(R.id.line_layout)).setVisibility(View.VISIBLE);
				((RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox)).setVisibility(View.GONE);
				ReaderDialog dialog = new ReaderDialog(context, 2);
				dialog.addContentView(view).setPositiveButton(R.string.btn_back_text, new BackClickListener(this,dialog))
				 .setNegativeButton(R.string.mn_videoplayer_confirm, new VideoConfirmClickListener(this,dialog,context,url));
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}
	
	private static boolean isM3u8Url(String url) {
		// Requires API level 14 or higher, a non-empty address starting with "http", and a tail
		// (from the last '.') that contains ".m3u8" after lowercasing. An address ending in
		// "/live.M3U8?t=1" yields ".m3u8?t=1" and passes; one ending in "/a.m3u8/b.mp4" yields
		// ".mp4" and fails.
		return (Build.VERSION.SDK_INT >= 14) && 
				(url != null && url.length() > 0) && 
				( url.startsWith("http")) && 
				(url.lastIndexOf('.') != -1) && 
				( url.substring(url.lastIndexOf('.') ).toLowerCase().contains(".m3u8"));
	}
	
	/**
	 * 
	 * 在后台线程线程里打开视频流
	 * 
	 */
	void playStreamInThread(Context context, String url) {
		// StreamOpenTask runs on a new thread instead of the caller's thread.
		final StreamOpenTask l = new StreamOpenTask(this,url,context);
		new Thread(l).start();
	}
	protected void showLoading() {
		// One loading dialog is created on first use and reused, and it is shown only when not
		// already visible.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	protected void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// Exceptions from dismissing are caught and printed, so hiding never throws.
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		if (loadingDialog != null) {
			loadingDialog.release();
			loadingDialog = null;
		}
		
		tag = null;
		
		context = null;
	}

	// 打开视频流：插件已安装的m3u8地址用内置播放器，否则交给系统处理
	static void openStream(VideoPlayHelper helper, Context context, String url) {
		// An empty or null address leaves the Uri null.
		Uri uri = null;
		if (url != null && url.length() > 0) {
			uri = Uri.parse(url);
		}
		Logger.debug(helper.tag, "stream url = " + url);
		Intent intent;
		if (isM3u8Url(url) && PluginUtils.isVideoPluginInstalled()) {
			Bundle bundle = new Bundle();
			intent = new Intent(context, PEPlayerActivity.class);
			bundle.putString("url", url);
			intent.putExtras(bundle);
		} else {
			intent = new Intent("android.intent.action.VIEW");
			if (url != null && url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				intent.setDataAndType(uri, "video/*");
			} else {
				intent.setData(uri);
			}
		}
		// A fixed broadcast is sent before the activity starts. Failures such as no app handling
		// the intent are caught and printed.
		try {
			context.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.evnoto.client"));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
