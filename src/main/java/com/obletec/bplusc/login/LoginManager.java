/*
 * Routes callers through login: a static LoginCallback is held while LoginActivity is shown and
 * read back later through getCallback. Only one callback is pending at a time; each login start
 * overwrites it, a valid session clears it and runs execute directly, and onBackPressed drops it
 * only for its own owner.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;

/**
 * 登录管理类
 */
public final class LoginManager
{

	private static LoginCallback callback = null;

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance()
	{
		return instance;
	}

	/**
	 * 登录后回调
	 * 
	 * @param c
	 *            上下文
	 * @param lb
	 *            登录回调
	 */
	public static void loginWithCallback(Context c, LoginCallback lb)
	{
		// 设置当前的Context
		Context context = (c == null) ? CMActivity.getCurrentActivity() : c;
		// Session validity alone decides the path; with a null c the current activity serves as
		// context.
		boolean needLogin = !LoginModel.isSessionValid();

		Logger.debug("xrr", "[LoginManager] run needLogin = " + needLogin);
		if (needLogin)
		{
			lb.onNeedLogin();

			Logger.error("LoginTrace", "open LoginActivity activity LoginManager:28");
			// Any existing LoginActivity instance is finished first, so the new one replaces it.
			if(LoginActivity.getInstance()!=null)
			{
				LoginActivity.getInstance().finish();
			}
			Intent intent = new Intent(context, LoginActivity.class);
			// NEW_TASK lets the launch work from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// 设置回调
			callback = lb;
		}
		else
		{
			callback = null;
			lb.execute();
		}
	}

	/**
	 * 获取回调
	 * 
	 * @return 回调函数
	 */
	public static LoginCallback getCallback()
	{
		return callback;
	}

	/**
	 * 获取登录状态
	 * 
	 * @return 登录与否
	 */
	public static int getLoginType()
	{
		return !LoginModel.isSessionValid() ? LoginMenuOption.NOT_LOGGED_IN : LoginMenuOption.LOGGED_IN;
	}

	/**
	 * 普通登陆方式
	 * 
	 * @param context 上下文
	 */
	public static void login(Context context)
	{
		startLoginActivity(context, null);
	}

	/**
	 * 登录界面
	 * 
	 * @param context 上下文
	 * @param lb 登录回调函数
	 */
	public static void startLoginActivity(Context context, LoginCallback lb)
	{
		Logger.error("LoginTrace", "open LoginActivity activity LoginManager:88");
		Intent loginScreen = new Intent(context, LoginActivity.class);
		context.startActivity(loginScreen);
		callback = lb;
	}

	/**
	 * 阅读页返回：放弃该页等待中的登录回调并关闭页面
	 *
	 * @param activity 当前页面
	 * @param lb 该页面设置的登录回调
	 */
	public static void onBackPressed(Activity activity, LoginCallback lb)
	{
		// Comparing by identity keeps a callback registered by another screen in place.
		if (lb != null && callback == lb)
		{
			callback = null;
		}
		activity.finish();
	}
}
