/*
 * Sends a POST request with the msisdn and token id on a background thread and reads resultDesc
 * from the JSON reply. It passes the outcome code and that text to the listener and
 * IntentDispatcher on the UI thread. fetchResult returns 0 on success, 1 when the HTTP exchange
 * throws, and 2 when the reply is not JSON with a resultDesc string. setListener must be called
 * before the task finishes, since onPostExecute does nothing without a listener.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.presenter.media.UrlConfig;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.CoinRainView;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.JSWebView;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetResultTask extends AsyncTask<String, Void, Integer>
{
	// 回调,显示对话框
	private CoinRainView listener = null;
	/**
	 * Stays null when fetchResult returns 1 or 2, so the listener then receives null.
	 */
	private String resultDesc;
	// 接口URL
	private String baseUrl;
	private String requestUrl;
	private String sessionParam;
	private String responseBody = "{ \"resultDesc\":\"领取成功\"}";
	private JSWebView webView;
	private boolean autoLoad;

	@Override
	protected final Integer doInBackground(String... params)
	{
		return fetchResult(params);
	}

	@Override
	protected final void onPostExecute(Integer result)
	{
		if (listener != null)
		{
			listener.setMessage(resultDesc);
			if (listener != null)
			{
				listener.showToast();
			}
			if (!autoLoad && CommonWebPage.getInstance() != null)
			{
				CommonWebPage.getInstance().loadUrlFirst();
			}
			CMActivity.getCurrentActivity();
			IntentDispatcher.getInstance().handleErrorCode(result, resultDesc);
		}
	}

	@Override
	protected final void onPreExecute()
	{
	}

	public GetResultTask(JSWebView webview, String url, String sessionParam)
	{
		this.baseUrl = url;
		this.sessionParam = sessionParam;
		this.webView = webview;
		autoLoad = true;
	}

	/**
	 * 请求服务器
	 */
	private Integer fetchResult(String... params)
	{
		// execute needs at least one argument; params[0] is the msisdn.
		String msisdn = params[0];
		if (baseUrl != null)
		{
			// A null base url falls back to UrlConfig's receiveUrl. In both cases msisdn and
			// tokenid are appended as extra parameters.
			requestUrl = baseUrl + "&msisdn=" + msisdn + "&tokenid=" + ErrorMessages.getTokenId();
		}
		else
		{
			requestUrl = UrlConfig.getInstance().receiveUrl + "&msisdn=" + msisdn + "&tokenid="
					+ ErrorMessages.getTokenId();
		}

		try
		{
			HttpPost post = new HttpPost(ErrorMessages.toWapHost(requestUrl));
			// Connect and socket timeouts are 30000 ms each; hitting either one throws an
			// IOException, and the method returns 1.
			BasicHttpParams httpParams = new BasicHttpParams();
			// 链接超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			// 请求超时时间
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// 请求客户端
			HttpClient client = new DefaultHttpClient(httpParams);
			// 支持重定向
			client.getParams()
					.setParameter("http.protocol.allow-circular-redirects", true);
			post.addHeader("User-Agent", ErrorMessages.getUserAgent());
			post.addHeader("Client-Version", ErrorMessages.getClientVersion());
			post.addHeader("terminalUniqueId", SmsSender.getInstance()
					.getSavedSubscriberId());

			// A body that is not JSON reaches the parser below and gives 2, not 1.
			responseBody = EntityUtils.toString(client.execute(post).getEntity());
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return 1;
		}

		try
		{
			JSONObject json = new JSONObject(responseBody);
			resultDesc = json.getString("resultDesc");

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return 2;
		}
		return 0;
	}

	public final void setListener(CoinRainView listener)
	{
		this.listener = listener;
	}

}
