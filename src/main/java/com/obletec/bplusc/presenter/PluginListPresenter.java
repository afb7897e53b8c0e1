/*
 * Answers getPluginList with message 93 carrying a fixed list of eight PluginInfoData entries
 * built in code, with arg1 set to 0; the result code and the response contents do not change what
 * is sent.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.List;

public final class PluginListPresenter extends AbsPresenter
{
	public PluginListPresenter(Handler handler)
	{		
		super(handler);
	}
	
	@Override
	protected String getActionName() {
		return "getPluginList";
	}
	
	@Override
	public void handle(String resultCode, Bundle data)
	{
		// An inactive presenter drops its handler and sends nothing; a null result code does not
		// stop delivery here.
		if(!active) {
            handler = null;
            return;
        }
		// With a null handler nothing is built or sent.
		if (handler != null) 
		{
			Message message = Message.obtain();
			
			// Parsing the literal "0" always yields 0, so receivers see 0 whatever resultCode
			// held.
			message.arg1 = Integer.parseInt("0");
			message.what = 93;
			getResponseFilePath();
			
			//以下模拟一个数据
			final List<PluginInfoData> PList = new ArrayList<PluginInfoData>();
			// Each entry fills the same six fields: plugin id, display name, version string,
			// download URL, package name and description.
			final PluginInfoData pInfo1 = new PluginInfoData();
			pInfo1.pluginId = "0401";
			pInfo1.name = "男普通话朗读工具";
			pInfo1.version = "CMREADBC_tts_0401_1.0_20131216";
			pInfo1.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_tts_0401_1.0_20131216";
			pInfo1.packageName = "com.ophone.reader.tts.male";
			pInfo1.description = "检测";
			final PluginInfoData pInfo2 = new PluginInfoData();
			pInfo2.pluginId = "0204";
			pInfo2.name = "office阅读工具";
			pInfo2.version = "CMREADBC_office_0204_1.1_20160519";
			pInfo2.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_office_0204_1.1_20160519";
			pInfo2.packageName = "com.ophone.reader.office";
			pInfo2.description = "检测";
			// This sixth object is third in the list, and its description holds a different value
			// from the other seven.
			final PluginInfoData pInfo6 = new PluginInfoData();
			pInfo6.pluginId = "0402";
			pInfo6.name = "女普通话朗读工具";
			pInfo6.version = "CMREADBC_tts_0402_1.0_20131216";
			pInfo6.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_tts_0402_1.0_20131216";
			pInfo6.packageName = "com.ophone.reader.tts.female";
			pInfo6.description = "Android";
			final PluginInfoData pInfo3 = new PluginInfoData();
			pInfo3.pluginId = "0203";
			pInfo3.name = "PDF";
			pInfo3.version = "CMREADBC_pdf_0203_1.0_20131009";
			pInfo3.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_pdf_0203_1.0_20131009";
			pInfo3.packageName = "com.ophone.reader.pdf";
			pInfo3.description = "检测";
			// pInfo4, pInfo5, pInfo7 and pInfo8 have ids in the 03xx range and package names that
			// differ only in their last segment.
			final PluginInfoData pInfo4 = new PluginInfoData();
			pInfo4.pluginId = "0301";
			pInfo4.name = "汉仪书宋";
			pInfo4.version = "CMREADBC_font_0301_1.0_201309018";
			pInfo4.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_font_0301_1.0_201309018";
			pInfo4.packageName = "com.ophone.reader.font.ss";
			pInfo4.description = "检测";
			final PluginInfoData pInfo5 = new PluginInfoData();
			pInfo5.pluginId = "0302";
			pInfo5.name = "汉仪楷体";
			pInfo5.version = "CMREADBC_font_0302_1.0_201309018";
			pInfo5.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_font_0302_1.0_201309018";
			pInfo5.packageName = "com.ophone.reader.font.kt";
			pInfo5.description = "检测";
			final PluginInfoData pInfo7 = new PluginInfoData();
			pInfo7.pluginId = "0303";
			pInfo7.name = "羿创优圆";
			pInfo7.version = "CMREADBC_font_0303_1.0_201309018";
			pInfo7.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_font_0303_1.0_201309018";
			pInfo7.packageName = "com.ophone.reader.font.yt";
			pInfo7.description = "检测";	
			final PluginInfoData pInfo8 = new PluginInfoData();
			pInfo8.pluginId = "0304";
			pInfo8.name = "汉仪旗黑";
			pInfo8.version = "CMREADBC_font_0304_1.1_20150413";
			pInfo8.downloadUrl = "http://wap.reader.example/r/f/cldl?clversion=CMREADBC_font_0304_1.1_20150413";
			pInfo8.packageName = "com.ophone.reader.font.ht";
			pInfo8.description = "检测";	
			// Entries are added in the order 1, 2, 6, 3, 4, 5, 7, 8, so list position does not
			// follow the variable numbers; the ids run 0401, 0204, 0402, 0203, 0301, 0302, 0303,
			// 0304.
			PList.add(pInfo1);
			PList.add(pInfo2);
			PList.add(pInfo6);
			PList.add(pInfo3);
			PList.add(pInfo4);
			PList.add(pInfo5);
			PList.add(pInfo7);
			PList.add(pInfo8);

			// A new list is built on every call, so no two messages share one.
			message.obj = PList;
			handler.sendMessage(message);
		}
	}

}
