/*
 * Main-thread receiver for asynchronous results of the login model, dispatched by msg.what.
 * Nothing happens while AbsPresenter.isActive is false, so messages arriving then are dropped, not
 * queued. Cases 16, 18 and 29 pass msg.arg1, as a decimal string, and msg.obj with the model to
 * static LoginModel handlers; the other cases write AppPrefs directly, broadcast, or start
 * follow-up work.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.Logger;

import java.util.Hashtable;

/**
 * 异步消息响应。
 */
final class LoginModelHandler extends Handler
{
	final LoginModel model;
	
	LoginModelHandler(LoginModel m)
	{
		this.model = m;
	}

    @Override
    public final void handleMessage(Message msg)
    {
        if (AbsPresenter.isActive)
        {
            switch (msg.what)
            {
                case 16:
                    try
                    {
                        // The cast of obj to String and the handler call share one try, so a
                        // failure in either is only printed.
                        LoginModel.handleAuthResult(model,
                                Integer.toString(msg.arg1), (String) msg.obj);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    LoginModel.handleGetToken(model, Integer.toString(msg.arg1),
                            (ResponseData) msg.obj);
                    break;
                case 29:
                    LoginModel.handleGetDescription(model, Integer.toString(msg.arg1),
                            (ResponseData) msg.obj);
                    break;
                case 17:
                    // 获取用户信息
                    if (msg.arg1 == 0)
                    {
                        Hashtable<String, String> info = new Hashtable<String, String>();
                        info = (Hashtable<String, String>) UserInfoParser
                                .getInstance().parseUserInfo(
                                        (ResponseData) msg.obj);
                        // quality starts at 0 but is saved only after a successful parse.
                        int quality = 0;
                        String downloadCode = info
                                .get("downloadCodeRate");
                        // Only a present downloadCodeRate is applied; a non-numeric value such as
                        // "high" throws inside parseInt and leaves the saved quality unchanged.
                        if (downloadCode != null)
                        {
                            try
                            {
                                quality = Integer.parseInt(downloadCode);
                                AppPrefs.setListenbookDownloadQuality(quality);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            
                        }
                        try
                        {
                            // The posted runnable does nothing, so the only effect is a hop onto
                            // the UI thread when the main shelf and its newsView exist.
                            if (LocalMainActivity.getInstance() != null
                                    && LocalMainActivity.getInstance().newsView != null)
                            {
                            	LocalMainActivity.getInstance().runOnUiThread(new NoopRunnable(LoginModelHandler.this));
                            }
                            
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 44:

                    if (msg.arg1 == 0)
                    {

                        if (msg.obj != null)
                        {
                            // A result with arg1 0 and a Bundle obj forwards its long req_id; a
                            // missing key yields 0 from getLong.
                            long req_id = ((Bundle) msg.obj).getLong("req_id");
                            Log.e("xr",
                                    "[LoginModel] mHandler sendUpdateDataBroadcast");
                            LoginModel.broadcastRecommendMsg(model, req_id);
                        }
                    }
                    break;
                case 111:
                    model.broadcastBookmarkUpdate();
                    break;
                case 112:
                    Logger.debug("xr",
                            "[LoginModel] handler UPLOAD_LOCATION msg.arg1 = "
                                    + msg.arg1);
                    // On arg1 0 the login day is stamped and the success flag set; any other value
                    // only clears the flag. Both paths commit so the flag persists.
                    if (msg.arg1 == 0)
                    {
                        Logger.debug("xr",
                                "[LoginModel] handler UPLOAD_LOCATION setIsUploadLocationSuc(true)");
                        AppPrefs.setLoginDay(LoginModel.currentTimestamp());
                        AppPrefs.setIsUploadLocationSuc(true);
                        AppPrefs.commit();
                    }
                    else
                    {
                        Logger.debug("xr",
                                "[LoginModel] handler UPLOAD_LOCATION setIsUploadLocationSuc(false)");
                        AppPrefs.setIsUploadLocationSuc(false);
                        AppPrefs.commit();
                    }
                    break;
                case 116:
                    // Only arg1 is passed on; neither the model nor obj is involved.
                    LoginModel.handleAckUploadResult(msg.arg1);
                    break;
                case 1:
                    // The model's image timestamp is saved and committed before a LoginAsyncTask
                    // built with byte 0 is started.
                    AppPrefs.setLoginImageId(model.loginImageTimestamp);
                    AppPrefs.commit();
                    (new LoginAsyncTask(model, (byte) 0))
                            .execute(new Integer[0]);
                    break;
                default:
                    break;

            }
        }

    }
    
}
