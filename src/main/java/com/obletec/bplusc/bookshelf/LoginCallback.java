package com.obletec.bplusc.bookshelf;

/**
 * Callback for login results.
 * 
 */
public interface LoginCallback {

	/**
	 * Called when login succeeds.
	 */
	void loginSuccess();

	/**
	 * Called when login fails.
	 */
	void loginFailed();
}
