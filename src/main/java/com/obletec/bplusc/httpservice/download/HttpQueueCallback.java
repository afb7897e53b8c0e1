/*
 * Runs one queued HTTP request per Handler message and returns the result to the caller's
 * ICallBack. Each message first has its request headers, URL and XML body put on one shared
 * HttpConnection, and the request is sent. Response headers are then copied into a Bundle, and
 * some of them update stored prefs and SMS state. The body is either given to HttpResponseReader
 * as multipart data or gunzipped into a cache file. The result fields are instance state that
 * handleMessage resets for every message, so the object handles only one message at a time.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.client.HttpClientAdapter;
import com.obletec.bplusc.httpservice.download.connection.HttpBodyParam;
import com.obletec.bplusc.httpservice.download.connection.HttpConnection;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.getPartContent;
import com.obletec.bplusc.presenter.nativerequest.getVerifications;
import com.obletec.bplusc.presenter.nativerequest.subscribeContent4;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 获取HTTP队列消息回调处理类，用于将返回的数据存放在Bundle中，并用CallBack返回给调用方
 * 
 */
public final class HttpQueueCallback implements Handler.Callback {

	/**
	 * 回调接口
	 */
	ICallBack callBack;

	/**
	 * 接口名称
	 */
	String interfaceName = null;

	/**
	 * 请求URL
	 */
	String requestUrl = null;
	/**
	 * 返回结果
	 */
	Bundle resultBundle;
	/**
	 * 返回结果码
	 */
	String resultCode;
	/**
	 * HTTP Client对象
	 */
	private HttpConnection httpClient;

	/**
	 * 使用指定的附加数据回调结果
	 * 
	 * @param bundle
	 *            回调附加数据
	 * @return 是否回调成功
	 */
	boolean notifyResult(Bundle bundle) {
		// Sends a bundle supplied by the caller, paired with the current resultCode, where an
		// empty code is reported as "-1"; notifyCallback does the same with resultBundle.
		String code = new String(resultCode);
		if (callBack != null) {
			callBack.onResult("".equals(code) ? "-1" : code, bundle);
		}
		return true;
	}

	/**
	 * HttpQueueCallback构造方法
	 * 
	 * [功能说明]
	 *     1.初始化HTTP Client对象
	 */
	public HttpQueueCallback() {
		HttpUtils.getContext();
		// This one connection object serves every message, so anything set on it persists between
		// requests; prepareHeaders sets the timeouts and headers again each time.
		httpClient = new HttpClientAdapter();
	}

	/**
	 * 处理HTTP请求操作
	 * 
	 * @param msg
	 *            消息对象
	 * @return 请求处理是否成功
	 * 
	 * [设计思路]
	 *     1. 获取消息体中序列化对象，提取请求对象Request
	 *     2. 如果是下载章节请求，则交给服务处理
	 *     3. 将Request对象的HTTP请求头放入HTTP Client，设置请求超时时间，发送HTTP请求
	 *     4. 获取HTTP返回头中的数据
	 *     5. 如果是多段内容请求，以分块流程处理，否则将返回数据保存到文件
	 *     6. 使用回调接口对象返回请求结果
	 * 
	 * [功能说明]
	 *     1. 处理HTTP队列中的HTTP请求操作
	 */
	@Override
	public boolean handleMessage(Message msg) {
		NativeRequest request = null;
		Bundle bundle = msg.getData();
		// The result fields are shared by all messages, so they are cleared here before anything
		// can set them or trigger a callback.
		resultBundle = new Bundle();
		resultCode = "";
		// The message's obj must be the ICallBack that gets the result; when it is null, results
		// are silently dropped.
		callBack = (ICallBack) msg.obj;

		if (bundle != null) {
			request = (NativeRequest) bundle.getSerializable("reqInfo");

			switch (msg.what) {
			// 此处对于章节下载，将请求封装到服务中去
			case 1:
				Intent intent = new Intent(HttpUtils.getContext(),
						DownloadContentService.class);
				intent.putExtra("download", request);
				HttpUtils.getContext().startService(intent);
				// Returning true marks the message as handled, so the Handler's own handleMessage
				// does not run for chapter downloads.
				return true;
			}

			Class<?> requestClass = request.getClass();
			// prepareHeaders reads this field rather than the request, so it has to be set before
			// that call.
			interfaceName = requestClass.getSimpleName();

			// Every callback bundle carries the request id and the request object so the caller
			// can match the reply to its request.
			resultBundle.putLong("req_id", request.getmReq_Id());
			resultBundle.putSerializable("reqInfo", request);

			/** HTTP请求返回正常 */
			if (prepareHeaders(request)) {
				/* 获取HTTP返回头中的Content-Length和result-code字段 */
				String contentLength = httpClient
						.getHeader("Content-Length");
				String result_code = httpClient.getHeader("result-code");

				// When the result-code header is missing, resultCode stays "", and notifyCallback
				// later reports that as "-1".
				if (result_code != null) {
					resultCode = result_code;
				}

				/* 设置tokenId，如果该请求是鉴权接口的话 */
				String tokenId = httpClient.getHeader("tokenId");
				// A tokenId is only passed back for authenticate4, and only when the header is
				// non-empty.
				if (interfaceName != null
						&& "authenticate4".equals(interfaceName)
						&& tokenId != null && !"".equals(tokenId)) {
					resultBundle.putString("tokenId", tokenId);
				}
				String counter = httpClient.getHeader("x-obletec-counter");
				String resultMsg = httpClient.getHeader("x-result-msg");

				String msisdn = httpClient.getHeader("visitorMsisdn");
				Logger.debug("msisdn.d",
						"[HttpQueueCallback] _visitorMsisdn ="
								+ httpClient.getHeader("visitorMsisdn"));
				// The stored guest id is the value prepareHeaders later puts in x-obletec-msisdn
				// for requests whose login type header is "4".
				if (msisdn != null && !"".equals(msisdn)) {
					AppPrefs.setGuestId(msisdn);
				}
				resultBundle.putString("resultMsg", resultMsg);
				if (resultMsg != null && !"".equals(resultMsg)) {
					// The server's message text is what the server error dialog shows.
					ErrorMessages.lastMessage = resultMsg;
				}
				resultBundle.putString("msisdn", msisdn);

				try {
					// For result code 9004, a counter header of "3" saves 3, while a missing or
					// non-numeric counter parses to -1, which saves 0 and clears the saved token.
					if ("9004".equals(result_code)) {
						int intCounter = StringUtil.parseIntOrDefault(
								counter, -1);
						if (intCounter >= 0) {
							SmsSender.getInstance().saveCounter(intCounter);
						} else {
							SmsSender.getInstance().saveCounter(0);
							SmsSender.getInstance().saveToken("");
						}
					} else if ("6000".equals(result_code)) {
						SmsSender.getInstance().checkNetworkAvailable();
					}
				} catch (Exception e) {
					// Failures in the SMS handling are only printed, so the request still reaches
					// the body handling and the callback.
					e.printStackTrace();
				}

				// The body is read only when Content-Length parses to a positive number, and a
				// missing or non-numeric header gives -1 and skips it; the callback at the end
				// still fires with the header data.
				resultBundle.putString("reqInterfaceName", interfaceName);
				// 返回内容长度大于0时处理返回数据
				if (StringUtil.parseIntOrDefault(contentLength, -1) > 0) {
					// GetPartContent、subscribeContent4和getVerifications(获取验证码)接口不由该层自动保存
					if (request instanceof getPartContent
							|| request instanceof subscribeContent4
							|| request instanceof getVerifications) {
						InputStream responseStream = null;

						try {
							// For these three request types the reader is given this object and
							// the raw stream, and the reader handles the response instead of this
							// class saving it.
							HttpResponseReader mutilpartHander = new HttpResponseReader(
									this);
							responseStream = httpClient
									.getResponseStream();

							String headerContentLength = httpClient
									.getHeader("Content-Length");

							// A missing stream or a Content-Length of "0" ends the request here
							// with "-1", and this path sends its own callback.
							if (null == responseStream
									|| null == headerContentLength
									|| "0".equals(headerContentLength)) {
								resultCode = "-1";
								notifyCallback();

								return false;
							}

							// 解析多段内容的分隔符
							String boundary = null;
							String headerContentType = httpClient
									.getHeader("Content-Type");
							if (null != headerContentType) {
								// For "multipart/mixed; boundary=abc" the boundary is "abc", so
								// the reader's startLine becomes "--abc".
								boundary = extractBoundary(headerContentType);
							}
							mutilpartHander.startLine = "--" + boundary;
							mutilpartHander.readResponse(responseStream);
							// On success no callback is sent from this method; the finally block
							// below still closes the stream.
							return false;
						} catch (Exception e) {
							e.printStackTrace();
							resultCode = "-1";
							notifyCallback();
							return false;
						} finally {
							if (null != responseStream) {
								try {
									// A failure while closing is only logged and does not change
									// resultCode or the return value.
									responseStream.close();
								} catch (IOException innerE) {
									innerE.printStackTrace();
									String errorCodeTemp = StatusCodes.code03
											+ (StatusCodes.timeoutLong + 7005);
									TrackLogHelper
											.getInstance()
											.logError(
													HttpUtils.getContext(),
													new CallInfo(
															"Service",
															errorCodeTemp),
													null, innerE);
								}
							}
						}
					} else {
						// Other responses are written to a cache file named after the request
						// class, request id and custom suffix; if the save fails the code becomes
						// "-1", but the callback at the end still fires.
						if (!saveResponseToFile(
								requestClass.getSimpleName(),
								String.valueOf(request.getmReq_Id()),
								request.getCustomSuffix())) {
							resultCode = "-1";
						}

					}
				}
			} else {
				// A request that fails to send always ends with resultCode "-1", even when the
				// catch blocks in prepareHeaders have already set it.
				if (resultCode != null && "".equals(resultCode)) {
					resultCode = "-1";
				} else {
					resultCode = "-1";
				}
				Logger.error("devtrace", "resultCode is " + resultCode
						+ " action is " + interfaceName);
			}
			// Every path that reaches this point sends exactly one callback, which carries
			// resultBundle.
			notifyCallback();
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;

	}

	/**
	 * Fills in the request's header map, picks the URL, attaches any XML body and sends the
	 * request, returning the connection's success flag; any caught exception gives false and sets
	 * resultCode to "-1".
	 */
	private boolean prepareHeaders(NativeRequest request) {
		Map<String, String> headers = request.getReqHeader();
		int logintype = LoginModel.getInstance(HttpUtils.getContext())
				.getLoginType();

		// 设置登录类型
		if (!headers.containsKey("x-obletec-login-type")) {
			// The stored login type is only a default, and a header the caller already set is
			// kept.
			headers.put("x-obletec-login-type", String.valueOf(logintype));
		}

		// authenticate4接口中根据登录类型设置user-id
		if (headers.containsKey("user-id")
				&& "authenticate4".equalsIgnoreCase(interfaceName)) {
			// user-id is only replaced when the request already has that header; login type 4
			// gives "00001" and any other type gives "00000".
			if (logintype == 4) {
				headers.put("user-id", "00001");
			} else {
				headers.put("user-id", "00000");
			}
		}

		// 注册
		if ("register".equals(interfaceName)) {
			// These overrides run after the default, so the listed interfaces always send their
			// fixed login type; getSMSVerifyCode keeps whatever was set above.
			headers.put("x-obletec-login-type", "3");
		} else if ("getMySecurityQuestion"
				.equalsIgnoreCase(interfaceName)) {
			headers.put("x-obletec-login-type", "3");
		} else if ("validateMySecurityQuestion"
				.equalsIgnoreCase(interfaceName)) {
			headers.put("x-obletec-login-type", "3");
		} else if ("setMySecurityQuestion"
				.equalsIgnoreCase(interfaceName)) {
			headers.put("x-obletec-login-type", "3");
		} else if ("modifyPassword"
				.equalsIgnoreCase(interfaceName)) {
			headers.put("x-obletec-login-type", "3");
		} else if ("getSMSVerifyCode"
				.equalsIgnoreCase(interfaceName)) {
		} else if ("resetPassword"
				.equalsIgnoreCase(interfaceName)) { // 重置密码
			headers.put("x-obletec-login-type", "3");
		} else if ("getEnterpriseByClient"
				.equalsIgnoreCase(interfaceName)) {
			headers.put("x-obletec-login-type",
					"4"); // 设置机构浏览登陆类型
		} else {
			// The three msisdn steps run in order and later ones win. For example, with login type
			// 3 and dynamic-password login the header ends as the pay msisdn, and with a login
			// type header of "4" it ends as the guest id.
			if (headers.containsKey("x-obletec-msisdn")
					&& (logintype != 3 && logintype != 4)) {
				headers.put("x-obletec-msisdn", "");
			}

			//设置游客登录MSISDN
			if ("4".equals(headers.get("x-obletec-login-type"))) {
				headers.put("x-obletec-msisdn", AppPrefs.getGuestId());
			}

			// 设置动态密码登录方式MSISDN
			if (logintype == 3 && AppPrefs.isDymPwdLogin()) {
				headers.put("x-obletec-msisdn", AppPrefs.getPayMisdn());
			}
		}

		// checkReaderUser和resetPassword不设置x-enterprise-Id
		if ("checkReaderUser"
				.equalsIgnoreCase(interfaceName)
				|| "resetPassword"
						.equalsIgnoreCase(interfaceName)) {
		}

		// 检测版本更新、获取单位信息使用查询用的enterpriseId
		else if ("checkUpdate".equalsIgnoreCase(interfaceName)
				|| "getEnterpriseByMsisdn"
						.equalsIgnoreCase(interfaceName)
				|| "getEnterpriseByClient"
						.equalsIgnoreCase(interfaceName)) {
			// checkReaderUser and resetPassword match the empty branch above and keep whatever
			// x-enterprise-Id the request already had; every other interface gets one of three
			// ErrorMessages ids.
			headers.put("x-enterprise-Id",
					ErrorMessages.queryEnterpriseId);
		}
		// 鉴权接口使用鉴权用的enterpriseId
		else if ("authenticate4".equalsIgnoreCase(interfaceName)) {
			headers.put("x-enterprise-Id", ErrorMessages.authEnterpriseId);
		} else {
			headers.put("x-enterprise-Id", ErrorMessages.enterpriseId);
		}
		/* 设置连接超时 */
		httpClient.setConnectTimeout(12000);

		/* 设置Socket读取超时 */
		httpClient.setSocketTimeout(12000);

		/* 设置HTTP请求头部 */
		if (headers != null) {
			httpClient.setHeaders(headers);

		}

		/* 获取HTTP请求体中的xml数据 */
		String xml = request.getXMLParam();
		String simpleName = request.getClass().getSimpleName();

		// resetPassword, chkAccountInUse, and getSMSVerifyCode when it is a platform request go to
		// the fixed host; all others use the configured portal host. A null request path adds
		// nothing to either.
		if ("resetPassword".equalsIgnoreCase(simpleName)
				|| "chkAccountInUse"
						.equalsIgnoreCase(simpleName)
				|| ("getSMSVerifyCode"
						.equalsIgnoreCase(simpleName) && request
						.isMiguPlatformRequest())) {
			requestUrl = "http://client.example/reader/portalapi"
					+ (request.getRequestURL() == null ? "" : request
							.getRequestURL());
		} else {
			/* 获取Url地址 */
			requestUrl = "http://"
					+ ErrorMessages.getPortalHost()
					+ (request.getRequestURL() == null ? "" : request
							.getRequestURL());
		}
		boolean result = false;
		/* 如果为http post，则添加http body数据 */
		if (xml != null) {
			// A body is attached only when the request has XML.
			httpClient.setBody(HttpBodyParam.XML_BODY, xml);
		}
		try {
			/* 判断HTTP请求是否成功 */
			result = httpClient.sendRequest(requestUrl,request.getRequestType());

		} catch (SocketTimeoutException e) {
			// Each failure kind is logged with its own error code, built from code03 and
			// timeoutLong plus a fixed offset.
			resultCode = "-1";
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7003);
			TrackLogHelper
					.getInstance()
					.logError(
							HttpUtils.getContext(),
							new CallInfo("Service",
									errorCodeTemp), null, e);
		} catch (ConnectTimeoutException e) {
			resultCode = "-1";
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7004);
			TrackLogHelper
					.getInstance()
					.logError(
							HttpUtils.getContext(),
							new CallInfo("Service",
									errorCodeTemp), null, e);
		} catch (ClientProtocolException e) {
			resultCode = "-1";
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7017);
			TrackLogHelper
					.getInstance()
					.logError(
							HttpUtils.getContext(),
							new CallInfo("Service",
									errorCodeTemp), null, e);
		} catch (IOException e) {
			resultCode = "-1";
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7005);
			TrackLogHelper
					.getInstance()
					.logError(
							HttpUtils.getContext(),
							new CallInfo("Service",
									errorCodeTemp), null, e);
		}
		return result;
	}

	/**
	 * Gunzips the response body into the response cache directory and returns true only after the
	 * whole stream is copied; any IOException is logged and gives false.
	 */
	private boolean saveResponseToFile(String basename, String recode,
			String method) {
		boolean result = false;
		InputStream responseStream = null;
		GZIPInputStream gzipInputStream = null;
		FileOutputStream out = null;
		try {
			responseStream = httpClient.getResponseStream();
			// The body is always treated as gzip data, so a plain body makes this constructor
			// throw and the method returns false.
			gzipInputStream = new GZIPInputStream(responseStream);

			File dest = new File(StorageUtil.getResponseCacheDir());
			if (!dest.exists()) {
				dest.mkdirs();
			}

			// The name is added straight after the cache directory string with no separator. For
			// basename "getBook", recode "12" and an empty suffix it becomes
			// "<cacheDir>getBook_12.xml".
			StringBuilder sb = new StringBuilder(
					StorageUtil.getResponseCacheDir());
			sb.append(basename);
			if (!StringUtil.isEmpty(recode)) {
				sb.append("_").append(recode);
			}
			if (!StringUtil.isEmpty(method)) {
				sb.append("_").append(method);
			}
			sb.append(".xml");

			File f = new File(sb.toString());
			if (!f.exists()) {
				f.createNewFile();
			}

			// Opening with append set to false overwrites any earlier response saved under the
			// same name.
			out = new FileOutputStream(f, false);

			byte[] buffer = new byte[8192];
			int len = -1;

			while ((len = gzipInputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			String errorCodeTemp = StatusCodes.code03
					+ (StatusCodes.timeoutLong + 7005);
			TrackLogHelper.getInstance().logError(HttpUtils.getContext(),
					new CallInfo("Service",
							errorCodeTemp), null, e);
		} finally {
			// All three streams are closed in one try, so if an earlier close throws, the later
			// ones are skipped.
			try {
				if (responseStream != null)
					responseStream.close();
				if (gzipInputStream != null)
					gzipInputStream.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				String errorCodeTemp = StatusCodes.code03
						+ (StatusCodes.timeoutLong + 7005);
				TrackLogHelper.getInstance().logError(HttpUtils.getContext(),
						new CallInfo("Service",
								errorCodeTemp), null, e);
			}
		}
		return result;
	}

	/**
	 * 回调函数， 使用ICallBack 消息队列方式将结果发回到注册的对象。
	 * 
	 * @return 是否回调成功
	 * 
	 */
	final boolean notifyCallback() {
		// This sends the shared resultBundle, while notifyResult sends a bundle the caller
		// supplies.
		if (null != callBack) {
			callBack.onResult("".equals(resultCode) ? "-1" : resultCode,
					resultBundle);
		}
		return true;
	}
	
	/**
	 * 匹配ContentType的boundary
	 * @param headerContentType Content-Type头的值
	 * @return boundary的值，没有时返回null
	 */
	private static String extractBoundary(String headerContentType) {
		// The header is split on ";" and then on "=". "multipart/mixed; boundary=abc" yields
		// "abc", and the last boundary key found wins; the value is not trimmed.
		String result = null;
		String[] arr = headerContentType.split(";");
		for(int i=0; i<arr.length; i++){
			String part = arr[i];
			String[] keyValue = part.split("=");
			String key = keyValue[0];
			if(key.trim().equals("boundary")){
				result = keyValue[1];
			}
		}
		return result;
	}


}
