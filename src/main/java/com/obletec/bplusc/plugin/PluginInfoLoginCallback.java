/*
 * Resends the plugin info screen's request through its presenter once the login prompted by a 7071
 * timeout succeeds; a failed login does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * 
 * 实现接口ResendRequestCallback
 *
 */
final class PluginInfoLoginCallback implements ResendRequestCallback {

	/**
	 * 使用PluginInfoHandler作为参数，对应的构造函数初始化handler
	 * @param pluginInfoHandler
	 */
	PluginInfoLoginCallback(PluginInfoHandler pluginInfoHandler) {
		this.handler = pluginInfoHandler;
	}

	final PluginInfoHandler handler;

	/**
	 * 實現 resendRequest()
	 */
	public final void resendRequest(boolean isSuccess) {
		if (isSuccess) {
		    // 重新发起网络数据获取请求
			handler.owner.presenter.sendRequest();
		}
	}
}
