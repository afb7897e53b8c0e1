/*
 * Runs a singleton background queue that fetches downloadContent requests over HTTP and returns
 * the raw bytes through the caller's ICallBack. sendRequest wraps the request and callback in a
 * Message and posts it to the inherited handler, and handleMessage later sends the request and
 * reads the whole body into memory. The connection, result code, data, content length and download
 * size are fields shared by every message. The same Bundle instance is also reused across
 * messages, so keys from earlier replies stay in it unless a later message overwrites them.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.httpservice.client.HttpClientAdapter;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.download.connection.HttpConnection;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.evnoto.client.httpservice.aidl.ICallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 处理分段下载内容的消息队列
 * 
 */
public final class PartContentQueue extends AbstractHandlerWorker {
	/**
	 * 打印日志
	 */
	private final String logTag = "HttpPartContentQueue";
	/**
	 * HTTP连接对象
	 */
	private HttpConnection httpClient;
	/**
	 * 下载的下载大小
	 */
	private String downloadSize;

	/**
	 * 请求消息类型
	 */
	private DownloadAction requestType;

	/**
	 * 请求返回状态码
	 */
	private String resultCode;

	/**
	 * 接口返回附加数据
	 * 
	 */
	private Bundle bundle;
	/**
	 * PartContentQueue实例对象
	 */
	public static PartContentQueue instance;
	/**
	 * 请求返回数据
	 */
	private byte[] data;

	/**
	 * 请求返回数据长度
	 */
	private int contentLength;

	/**
	 * The constructor is private, so the only instance comes from getInstance.
	 */
	private PartContentQueue() {
		super("PART_CONTENT_QUEUE");
		HttpUtils.getContext();
		httpClient = new HttpClientAdapter();
		bundle = new Bundle();
	}

	/**
	 * 初始化PartContentQueue操作
	 * 
	 * @return PartContentQueue实例对象
	 * 
	 */
	public static PartContentQueue getInstance() {
		// The instance is created on the first call and reused after that.
		if (instance == null)
			instance = new PartContentQueue();
		return instance;
	}

	/**
	 * 处理分段下载内容队列消息
	 * 
	 * @param msg
	 *            消息对象
	 * @return 是否处理成功
	 * 
	 * [设计思路]
	 *     1.获取消息中的序列化数据，提取请求对象
	 *     2.将请求对象中的请求头存储到HTTP连接对象
	 *     3.根据请求对象获取请求URL地址，调用HTTP对象的请求HTTP操作，请求内容数据
	 *     4.将返回数据保存到字节数组
	 *     5.将返回数据和其它附加信息保存到bundle对象
	 *     6.使用回调接口对象返回请求结果
	 *     
	 * [功能说明]
	 *     1.处理队列消息请求HTTP获取内容数据
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Logger.error("HttpPartContentQueue", "into ImageQueue callback");
		NativeRequest request = (NativeRequest) msg.getData().getSerializable(
				"reqImage");
		// The request travels under the "reqImage" key that sendRequest used.
		bundle.putLong("req_id", request.getmReq_Id());
		requestType = request.getRequestMsgType();
		// Only listen-book part downloads supply an expected length, so every other message reads
		// with the growable buffer below.
		contentLength = 0;
		if (request instanceof downloadContent) {
			downloadContent realDownloadContentRequest = (downloadContent) request;
			switch (requestType) {
			case DOWNLOAD_PART_LISTENBOOK:
				Map<String, String> reqHeader = realDownloadContentRequest
						.getReqHeader();
				// The Range header is echoed back to the caller only when the request carries
				// headers; other download types leave the connection's previously set headers in
				// place.
				if (reqHeader.size() > 0) {
					bundle.putString("Range", reqHeader.get("Range"));
				}
				httpClient.setHeaders(reqHeader);
				contentLength = realDownloadContentRequest
						.getmDownloadContentLength();
				break;
			}
		}

		try {

			String url = request.getRequestURL();
			// 设置连接超时和Socket超时
			httpClient.setConnectTimeout(12000);
			httpClient.setSocketTimeout(12000);
			httpClient
					.sendRequest(url, HttpRequestConfig.REQUEST_TYPE_DEFAULT);
			// 获得下载大小
			String contentRange = httpClient.getHeader("Content-Range");
			// For "bytes 0-99/5000" the value after the slash, "5000", is the downloadSize sent
			// back; with no header the previous value stays.
			if (contentRange != null) {
				String[] arr = contentRange.split("/");
				if (arr.length > 1) {
					downloadSize = arr[1];
				}
			}
			/* 获取返回数据流 */
			InputStream input = httpClient.getResponseStream();
			/* 定义缓存大小为8K */
			int buffSize = 8192;
			/* 定义8K缓存 */
			byte[] buffer = new byte[buffSize];
			// With no expected length the body goes into a growable buffer; otherwise it goes into
			// an array of exactly contentLength bytes.
			if (contentLength <= 0) {
				/* 按实际读取的数据长度保存返回数据 */
				ByteArrayOutputStream output = new ByteArrayOutputStream(
						buffSize);
				int readLenOnce;
				while ((readLenOnce = input.read(buffer)) != -1) {
					output.write(buffer, 0, readLenOnce);
				}
				data = output.toByteArray();
			} else {
				data = new byte[contentLength];
				int len = 0;
				int readLenOnce = 0;
				/* 开始读取返回数据 */
				while (readLenOnce != -1) {
					len += readLenOnce;
					readLenOnce = input.read(buffer);
					if (readLenOnce != -1) {
						// For an expected length of 20000, reads of 8192, 8192 and 3616 fill the
						// array exactly, and any read past the end throws.
						if (readLenOnce > data.length - len) {
							throw new IOException(
									"response exceeds expected content length");
						}
						/* 将缓存复制到临时保存数据字节数组 */
						System.arraycopy(buffer, 0, data, len, readLenOnce);
					}
				}
				// A body shorter than expected, for example 15000 of 20000 bytes, is trimmed so
				// that "bytes" holds only what was received.
				if (len < data.length) {
					data = Arrays.copyOf(data, len);
				}
			}
			input.close();
			// "0" marks success, and only then are the bytes and size put in the bundle.
			resultCode = "0";
			bundle.putString("/data/data/com.evnoto.client/cache/images/", request
					.getRequestURL());
			bundle.putByteArray("bytes", data);
			bundle.putString("downloadSize", downloadSize);
			if (request instanceof PartDownloadContent)
			{
				// PartDownloadContent requests also return their flag so the caller can tell which
				// download the bytes belong to.
				bundle.putString("download_id", ((PartDownloadContent) request).get_flag());
			} 
		} catch (ConnectException e) {
			// Every failure sets "-1", but only protocol and I/O failures are also written to the
			// track log.
			resultCode = "-1";
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			resultCode = "-1";
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7017);
			TrackLogHelper.getInstance().logError(HttpUtils.getContext(),
					new CallInfo("Service",
							errorCodeTemp), null, e);
		} catch (SocketException e) {
			resultCode = "-1";
			e.printStackTrace();
		} catch (IOException e) {
			resultCode = "-1";
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7005);
			TrackLogHelper.getInstance().logError(HttpUtils.getContext(),
					new CallInfo("Service",
							errorCodeTemp), null, e);
		} catch (Exception e) {
			resultCode = "-1";
			e.printStackTrace();
		}
		((ICallBack) msg.obj).onResult(resultCode, bundle);
		// The callback runs on every path, success or failure, with the shared bundle.
		return true;
	}

	/**
	 * 发送分段下载内容请求
	 * 
	 * @param request
	 *            请求对象
	 * @param callBack
	 *            回调接口
	 * @return 是否发送消息成功
	 * 
	 * [功能说明]
	 *     1.使用请求对象和消息对象构造消息
	 *     2.验证请求对象是否为下载内容请求
	 */
	public boolean sendRequest(NativeRequest request, ICallBack callBack) {
		// Only downloadContent requests are queued and give true; anything else returns false and
		// its callback is never called.
		boolean result = false;
		Logger.error("HttpPartContentQueue", "into HttpPartContentQueue");
		Message msg = Message.obtain();
		msg.obj = callBack;
		Bundle bundle = new Bundle();

		bundle.putSerializable("reqImage", request);
		msg.setData(bundle);

		if (request instanceof downloadContent) {
			Logger.error("HttpPartContentQueue",
					"request instance of downloadcontet");
			downloadContent realRequest = (downloadContent) request;
			// requestType is set here when posting and set again from the request when the message
			// is handled.
			requestType = realRequest.getRequestMsgType();
			result = handler.sendMessage(msg);

		} else {
			Logger.error("devtrace", "request instance of downloadcontet fail");
		}

		return result;
	}
}
