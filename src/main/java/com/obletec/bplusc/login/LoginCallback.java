package com.obletec.bplusc.login;

/**
 * 登录后回调函数
 */
public abstract class LoginCallback
{
	/**
	 * 需要登录
	 */
	public void onNeedLogin()
	{
	}

	/**
	 * 登录成功
	 */
	public void onLoginSuccess()
	{
	}

	/**
	 * 登录失败
	 * @param error  错误码
	 */
	public void onLoginFail(String error)
	{
	}

	/**
	 * 取消登录
	 */
	public void onCancel()
	{
	}

	/**
	 * 不需要登录时执行回调方法
	 */
	public abstract void execute();
}
