/*
 * Callback for the plugin download dialog; when it reports a result, it plays the stored link map
 * through VideoPlayHelper.playUrl.
 */
package com.obletec.bplusc.reader.book;

import java.util.HashMap;

import com.obletec.bplusc.reader.ResultCallback;

final class PlayConfirmCallback implements ResultCallback {
	final VideoPlayHelper helper;
	final HashMap params; 

	PlayConfirmCallback(VideoPlayHelper helper, HashMap theMap) {
		this.helper = helper;
		this.params = theMap;
	}

	@Override
	public final void onResult()  {
		helper.playUrl(params);
	}
}
