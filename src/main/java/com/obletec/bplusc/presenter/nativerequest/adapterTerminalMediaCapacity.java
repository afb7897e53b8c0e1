/*
 * Builds the XML body of a POST that reports the device's media capabilities. setRequestParams
 * pulls two lists from the Bundle. getXMLParam writes one MediaInfo element for each entry of the
 * first list and one MediaUrlInfo element for each entry of the second, inside the common Request
 * wrapper. Both lists must be set before getXMLParam runs, since it calls size() on each. The
 * request carries no URL of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Build;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class adapterTerminalMediaCapacity extends NativeRequest {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Entries are cast to TerminalMediaCapacity when the body is written, so the list must hold
	 * only that type.
	 */
	private List mTerminalMediaCapacityList = null;
	/**
	 * Also read as TerminalMediaCapacity entries, but only their media code and default media URL
	 * are written.
	 */
	private List mDefaultRateList = null;
	
	public adapterTerminalMediaCapacity() {

	}

	@Override
	public void setRequestParams(Bundle obletecProtocolBundle) {
		mTerminalMediaCapacityList = (ArrayList) obletecProtocolBundle
				.getSerializable("adapterTerminalMediaCapacity");
		mDefaultRateList = (ArrayList) obletecProtocolBundle
				.getSerializable("defaultRate");
	}
	
	@Override
	public int getRequestType() {
		return HttpRequestConfig.TYPE_POST;
	}

	@Override
	public String getXMLParam() {
		StringBuilder builder = new StringBuilder();
		// The XML declaration comes before REQUEST_COMMON_HEADER, so the body starts with the
		// prolog and then the Request wrapper.
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append(REQUEST_COMMON_HEADER);
		builder.append("<MediaAdapterReq>");
		
		builder.append("<OS>");
		builder.append("Android");
		builder.append("</OS>");

		builder.append("<userAgent>");
		builder.append(ErrorMessages.getUserAgentString());
		builder.append("</userAgent>");
		
		builder.append("<isIntegrateHLS>");
		// isIntegrateHLS is 1 on API level 14 and above and 0 below; for example, SDK_INT 13
		// writes 0.
		int nSDKVersion = android.os.Build.VERSION.SDK_INT;
		if (nSDKVersion >= 14) {
			builder.append("1");
		} else {
			builder.append("0");
		}
		builder.append("</isIntegrateHLS>");
		
		builder.append("<bearType>");
		builder.append("1");
		builder.append("</bearType>");

		builder.append("<mediaInfoList>");
		// An empty list writes an empty mediaInfoList element.
		for (int i = 0; i < mTerminalMediaCapacityList.size(); i++) {
			builder.append("<MediaInfo>");

			builder.append("<bitRate>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getBitRate());
			builder.append("</bitRate>");

			builder.append("<videoCode>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getVideoCode());
			builder.append("</videoCode>");

			builder.append("<audioCode>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getAudioCode());
			builder.append("</audioCode>");

			builder.append("<resolution>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getResolution());
			builder.append("</resolution>");

			builder.append("<frameRate>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getFrameRate());
			builder.append("</frameRate>");

			builder.append("<mediaFormat>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getMediaFormat());
			builder.append("</mediaFormat>");

			builder.append("<mediaUrl>");
			builder.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
					.get(i)).getMediaUrl());
			builder.append("</mediaUrl>");

			builder.append("</MediaInfo>");
		}
		builder.append("</mediaInfoList>");
		
		builder.append("<defaultMediaUrlList>");
		// Each default-rate entry becomes a MediaUrlInfo holding its code and default URL.
		for (int i = 0; i < mDefaultRateList.size(); i++) {
			builder.append("<MediaUrlInfo>");
			
			builder.append("<mediaCode>");
			builder.append(((TerminalMediaCapacity) mDefaultRateList
					.get(i)).getMediaCode());
			builder.append("</mediaCode>");
			
			builder.append("<mediaUrl>");
			builder.append(((TerminalMediaCapacity) mDefaultRateList
					.get(i)).getDefaultMediaUrl());
			builder.append("</mediaUrl>");
			
			builder.append("</MediaUrlInfo>");
		}
		builder.append("</defaultMediaUrlList>");
		
		builder.append("</MediaAdapterReq>");
		builder.append(REQUEST_COMMON_TAIL);
		return builder.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}
}
