/*
 * Answers a plugin-list request without using any response. handle builds a fixed list of five
 * plugin entries, picks the first whose pluginId starts with the configured prefix, tags it with
 * the configured PluginType and posts it to the handler. The request data and the result code are
 * ignored, so the same prefix always gives the same entry.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.Iterator;

public final class PluginListPresenter extends AbsPresenter {
	
	/**
	 * Prefix matched against pluginId with startsWith; it must be non-null.
	 */
	private String pluginIdPrefix;
	
	private PluginType pluginPosition;
	
	public PluginListPresenter(Handler handler, String pluginIdPrefix, PluginType pluginPosition) {
    	super(handler);
    	this.pluginIdPrefix = pluginIdPrefix;
    	this.pluginPosition = pluginPosition;
    }

	@Override
	public final void handle(String resultCode, Bundle requestData) {
		if (handler == null)
			return;
		
		Message m = Message.obtain();
		m.arg1 = Integer.parseInt("0");
		m.what = 93;
		
		ArrayList<PluginInfoData> arrayList = new ArrayList<PluginInfoData>();
		PluginInfoData pRsp = new PluginInfoData();
		pRsp.pluginId = "0401";
		pRsp.pluginName = "男普通话朗读工具";
		pRsp.version = "CMREADBC_tts_0401_1.0_20131216";
		pRsp.downloadUrl = "http://wap.reader.example/iread/download?version=CMREADBC_tts_0401_1.0_20131216";
		pRsp.packageName = "com.ophone.reader.tts.male";
		pRsp.checkStatus = "检测";
		PluginInfoData pOfficeRsp = new PluginInfoData();
		pOfficeRsp.pluginId = "0204";
		pOfficeRsp.pluginName = "office阅读工具";
		pOfficeRsp.version = "CMREADBC_office_0204_1.5_20151224";
		pOfficeRsp.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_office_0204_1.1_20160519";
		pOfficeRsp.packageName = "com.ophone.reader.office";
		pOfficeRsp.checkStatus = "检测";
		PluginInfoData ttsRsp = new PluginInfoData();
		ttsRsp.pluginId = "0402";
		ttsRsp.pluginName = "女普通话朗读工具";
		ttsRsp.version = "CMREADBC_tts_0402_1.0_20131216";
		ttsRsp.downloadUrl = "http://wap.reader.example/iread/download?version=CMREADBC_tts_0402_1.0_20131216";
		ttsRsp.packageName = "com.ophone.reader.tts.female";
		ttsRsp.checkStatus = "Android";
		PluginInfoData pdfRsp = new PluginInfoData();
		pdfRsp.pluginId = "0203";
		pdfRsp.pluginName = "PDF";
		pdfRsp.version = "CMREADBC_pdf_0203_1.0_20131009";
		pdfRsp.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_pdf_0203_1.0_20131009";
		pdfRsp.packageName = "com.ophone.reader.pdf";
		pdfRsp.checkStatus = "检测";
		PluginInfoData videoRsp = new PluginInfoData();
		videoRsp.pluginId = "0202";
		videoRsp.pluginName = "视频播放";
		videoRsp.version = "CMREADBC_video_0202_1.0_20131009";
		videoRsp.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_video_0202_1.0_20131009";
		videoRsp.packageName = "com.ophone.reader.video";
		videoRsp.checkStatus = "检测";
		
		// List order decides when several entries match: prefix 04 yields 0401 before 0402, and
		// prefix 02 yields 0204 because it is listed before 0203 and 0202.
		arrayList.add(pRsp);
		arrayList.add(pOfficeRsp);
		arrayList.add(ttsRsp);
		arrayList.add(pdfRsp);
		arrayList.add(videoRsp);
		
		PluginInfoData resultPluginInfo = null;
		for (PluginInfoData pluginInfoData : arrayList) {
			if(pluginInfoData.pluginId.startsWith(pluginIdPrefix)) {
				resultPluginInfo = pluginInfoData;
				break;
			}
		}
		// When no entry matches, the handler receives nothing at all, not even an empty message.
		if (resultPluginInfo == null)
			return;
		// type is written into an entry object that is rebuilt on every call, so earlier results
		// are not changed.
		resultPluginInfo.type = pluginPosition;
		// Only obj is set, so what and arg1 stay at their default of 0.
		Message msg = new Message();
		msg.obj = resultPluginInfo;
		handler.sendMessage(msg);
	}

	@Override
	protected final String getActionName() {
		return "getPluginList";
	}

}
