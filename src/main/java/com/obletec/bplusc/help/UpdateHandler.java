/*
 * Turns the update check result into UI on the about page, with msg.arg1 carrying the result code
 * compared as a string. "-1" and "7071" open an ErrorDialog with a retry callback, and "-2" and
 * "7016" show toasts. "0" parses the ResponseData in msg.obj, saves the update URL and opens the
 * upgrade dialog. Any other code leaves the progress indicator showing.
 */
package com.obletec.bplusc.help;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 检查更新信息处理类
 */
final class UpdateHandler extends Handler
{
	/**
	 * 引用 about
	 */
	final HelpAbout helpAbout;

	/**
	 * 构造函数
	 * 
	 * @param about 关于页面
	 */
	UpdateHandler( HelpAbout about)
	{
		this.helpAbout = about;
	}

	@Override
	public final void handleMessage( Message msg)
	{
		super.handleMessage( msg);

		// 错误码
		String errCode = String.valueOf( msg.arg1);
		
		if ( errCode == null)
		{
			return;
		}

		if ( errCode.equalsIgnoreCase( "-1") || errCode.equalsIgnoreCase( "7071"))
		{
			helpAbout.dismissProgress();

			// A new ErrorDialog is built only when ErrorDialog.dismissDialogs returns false for
			// this activity.
			if ( !ErrorDialog.dismissDialogs( helpAbout))
			{
				ErrorDialog errorDialog = new ErrorDialog( helpAbout);
				errorDialog.handleError( errCode, new LoginResendCallback( this));
			}
		}
		else if ( errCode.equals( "-2"))
		{
			helpAbout.dismissProgress();
			ToastUtil.showToast(helpAbout, ErrorMessages.getErrorMessage( errCode));
		}
		else if ( errCode.equalsIgnoreCase( "7016"))
		{
			helpAbout.dismissProgress();
			ToastUtil.showToast( helpAbout, helpAbout.getResources().getString( R.string.help_abort_not_have_update));
		}
		else if ( errCode.equalsIgnoreCase( "0"))
		{
			ResponseData data = (ResponseData)msg.obj;
			if ( data == null)
			{
				helpAbout.dismissProgress();
			}
			else
			{
				// 解析返回信息
				Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo( data);

				helpAbout.updateUrl = clientInfo.getUpdateUrl();
				if ( helpAbout.updateUrl == null)
				{
					Logger.error( helpAbout.logTag, "send URL is null!");
					helpAbout.dismissProgress();
				}
				else
				{
					// The URL is committed to AppPrefs before progress is dismissed and the
					// upgrade dialog opens.
					AppPrefs.setUpdateUrl( helpAbout.updateUrl);
					AppPrefs.commit();

					helpAbout.dismissProgress();

					// 根据是否有更新显示对应的对话框
					if ( clientInfo.isForceUpdate())
					{
						helpAbout.showUpgradeDialog(1);
					}
					else
					{
						helpAbout.showUpgradeDialog(3);
					}
				}
			}

		}
	}
}
