/*
 * Base type for the native requests. Subclasses fill their fields from a Bundle in
 * setRequestParams and report the URL, XML body, request type and download action through the
 * abstract getters. getReqHeader builds the headers on each call in a single map owned by the
 * instance: it clears the map, lets the subclass add entries through addCustomHeaders, then writes
 * the common entries. clone is the shallow Object.clone, so a copy shares that header map with its
 * source.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeRequest implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * 支持富文本消息
	 */
	static final boolean IS_SUPPORT_RTF = true;
	
	/**
	 * Reused across calls to getReqHeader, so a map returned earlier changes on the next call.
	 */
	private final Map mHeaders = new HashMap();

	private long mReq_Id;
	
	static final String REQUEST_COMMON_HEADER = "<Request>";
	static final String REQUEST_COMMON_TAIL = "</Request>";

	public long getmReq_Id() {
		return mReq_Id;
	}

	public void setmReq_Id(long reqID) {
		this.mReq_Id = reqID;
	}

	public NativeRequest() {
	}

	/**
	 * 获取请求URL
	 */
	public abstract String getRequestURL();

	/**
	 * 获取POST构造的XML参数
	 */
	public abstract String getXMLParam();
	
	/**
	 * 设置请求参数
	 */
	public abstract void setRequestParams(Bundle obletecProtocolBundle);

	/**
	 * 获取请求类型
	 */
	public abstract int getRequestType();
	
	
	/**
	 * 获取POST请求体
	 */
	public String getPostEntity() {
		return null;
	}

	/**
	 * 生成自定义头部
	 */
	protected void addCustomHeaders(Map headers) {
	}
	
	/**
	 * 得到自定义文件后缀
	 */
	public String getCustomSuffix() {
		return null;
	}

    /**
	 * 获取统一Header头信息
	 */
	public final Map getReqHeader() {
		// Clearing first drops the entries left over from an earlier call.
		mHeaders.clear();

		addCustomHeaders(mHeaders);

		// Common headers are put after the custom ones and overwrite them. x-obletec-msisdn is the
		// exception: a value set by a subclass is kept.
		mHeaders.put("Action", getClass().getSimpleName());
		mHeaders.put("magazineVersion", HttpUtils.version);
		if (LoginModel.getMsisdn() != null
				&& mHeaders.get("x-obletec-msisdn") == null) {
		    mHeaders.put("x-obletec-msisdn", LoginModel.getMsisdn());
		}

		// “认证”协议不需要TokenID
		boolean isNeedTokenID = true;
		if (this instanceof authenticate4) {
			isNeedTokenID = false;
		}
		if (isNeedTokenID)
			mHeaders.put("tokenId", ErrorMessages.getTokenId());

		return mHeaders;
	}

	/**
	 * 支持clone
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public boolean isMiguPlatformRequest() {
		return false;
	}
	
	public abstract DownloadAction getRequestMsgType(); 	// 获取下载类型
}
