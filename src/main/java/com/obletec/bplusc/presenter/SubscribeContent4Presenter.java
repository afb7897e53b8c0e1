/*
 * Handles the subscribeContent4 result by reading a file name and an "isXML" flag from the passed
 * Bundle. For XML results it parses that file with DocumentParser, stores the ResponseData under
 * "doc" and deletes the file. The Bundle then goes with message 10 as its data, along with the
 * numeric code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.document.DocumentParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public final class SubscribeContent4Presenter  extends AbsPresenter {
	
	protected final String logTag = "SubscribeContent4Presenter";
	
    public SubscribeContent4Presenter(Handler handler) {
    	super(handler);
    }
    
	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			// bundle must be non-null here; a missing "isXML" key reads as false, so no parse
			// runs.
			String filename = bundle.getString("filename");
			Logger.error(logTag, "filename : " + filename);
			if (bundle.getBoolean("isXML")) {
				Logger.debug(logTag, "getSaxData.......");
				ResponseData doc = parseDoc(filename);
				bundle.putSerializable("doc", doc);
				// The file is deleted even when parsing failed and doc is null.
				HttpUtils.deleteFile(filename);
			}
			msg.setData(bundle);
			msg.arg1 = Integer.valueOf(resultCode);
			msg.what = 10;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns null when mRequest is null, when the path is null, or when opening or parsing
	 * throws; the stream is closed in finally in every case.
	 */
	private ResponseData parseDoc(String tmpFilePath) {
		final String logTag = "SubscribeContent4Presenter";
		
		FileInputStream in = null;
		ResponseData doc = null;
		if (mRequest != null) {
			StringBuilder path = null;
			
			if (tmpFilePath != null) {
				path = new StringBuilder(tmpFilePath);
			}
			
			if (path != null) {
				try {
					in = new FileInputStream(new File(path.toString()));
					DocumentParser docParser = new DocumentParser();
					doc = docParser.parse(in, path.toString());
				} catch (Exception e) {
					Logger.error(logTag, "get doc from filename error : " + e.toString());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		return doc;
	}

	@Override
	public final String getActionName() {
		return "subscribeContent4";
	}
}
