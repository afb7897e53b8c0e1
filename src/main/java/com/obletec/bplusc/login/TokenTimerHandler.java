/*
 * Drives a one-second countdown for SMS-based login and decides what happens when it ends. Each
 * message lowers model.requestStep. While the count is not zero, the next tick is posted after
 * 1000 ms unless SmsSender already reports code 1. At zero, the SmsSender result code chooses
 * between a direct token request, sending random and simsi to tokenTask, or a fallback. Every
 * fallback clears smsDirectLogin and then either sends -2 to the UI handler for a direct SMS login
 * or starts automatic visitor login.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.util.Logger;

final class TokenTimerHandler extends Handler {
    final LoginModel model;

    TokenTimerHandler(LoginModel model, Looper looper) {
        super(looper);
        this.model = model;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.error("LoginModel", "getTokenTimer = " + model.requestStep);
        model.requestStep--;
        // For example, with requestStep at 3 the first two ticks leave 2 and 1 and re-post, and
        // the third tick reaches 0 and judges the result. Only exactly zero ends the countdown; a
        // count already at or below zero goes negative and keeps re-posting.
        if (model.requestStep == 0) {
            // 计时结束

            if (SmsSender.getInstance().getResultCode() == 0) {
                // 短信发送完毕

                if (false == NetworkManager.getInstance().isNetworkChanged()) {
                    // 网络未发生改变，直接登录
                    if (LoginModel.smsDirectLogin) {
                        // 取消短信直接登录状态
                        LoginModel.smsDirectLogin = false;
                        SmsLoginInfo.getInstance().getSmsInfo().setState("S0");
                        SmsLoginInfo.getInstance().getSmsInfo().refreshTime();
                        SmsLoginInfo.getInstance().getSmsInfo().setRandom(model.netManager.getRandom());
                        SmsLoginInfo.getInstance().getSmsInfo().setSimsi(model.netManager.getSimsi());
                        SmsLoginInfo.getInstance().getSmsInfo().setType("1");
                        SmsLoginInfo.getInstance().getSmsInfo().setMode("1");
                        SmsLoginInfo.getInstance().getVerifyInfo().setResult("0");
                        SmsLoginInfo.getInstance().getVerifyInfo().setFlag("1");
                        SmsLoginInfo.getInstance().getVerifyInfo().setCode("-1");
                        SmsLoginInfo.getInstance().getVerifyInfo().refreshStartTime();
                        LoginModel.requestTokenDirect(model);
                    }
                }
                else {
                    // 网络在请求验证码过程中发生改变，打开验证码界面
                    model.tokenFailCount++;
                    // The state carries the failure count, so a count raised to 2 gives the state
                    // "S2".
                    SmsLoginInfo.getInstance().getSmsInfo().setState(
                            "S" + Integer.toString(model.tokenFailCount));
                    SmsLoginInfo.getInstance().getSmsInfo().refreshTime();
                    SmsLoginInfo.getInstance().getSmsInfo().setRandom(model.netManager.getRandom());
                    SmsLoginInfo.getInstance().getSmsInfo().setSimsi(model.netManager.getSimsi());
                    LoginModel.setSmsDirectType(model);

                    Bundle bundle = new Bundle();
                    bundle.putString("random", model.netManager.getRandom());
                    bundle.putString("simsi", model.netManager.getSimsi());

                    // The token task gets the random and simsi that were just stored, and queued
                    // tick messages are then removed so that none of them runs.
                    if (model.tokenTask != null) {
                        model.tokenTask.sendRequest(bundle);
                    }
                    model.tokenLooperHandler.removeMessages(0);
                }
            }
            else if (SmsSender.getInstance().getResultCode() == -1) {
                // 发送结果码为-1

                // 判断发送短信到当前的时间差
                int length;
                int curRecvSec;
                int sendSec;
                int decSec;
                // Both strings are cut using the length of the current time, so the send time must
                // share its format; only the last two characters, the seconds, are compared.
                length = SmsLoginInfo.getCurrentTime().length();
                curRecvSec = Integer.parseInt(SmsLoginInfo.getCurrentTime().substring(
                        length - 2, length));
                sendSec = Integer.parseInt(SmsLoginInfo.getInstance().getSendInfo().getSendTime()
                        .substring(length - 2, length));
                decSec = Integer.parseInt(SmsLoginInfo.getCurrentTime().substring(length - 2,
                        length))
                        - Integer.parseInt(SmsLoginInfo.getInstance().getSendInfo().getSendTime().substring(
                                length - 2, length));
                // Adding 60 handles a wrap across the minute: a send at 58 checked at 07 gives
                // -51, which becomes 9.
                if (decSec < 0) {
                    decSec += 60;
                }
                Logger.error("LoginModel", "send sms from start timer to end timer:" + decSec);
                // Only a difference from 0 to 15 takes this branch. A send at second 50 checked at
                // second 05 counts as 15 seconds across the minute boundary.
                if (decSec < 16 && decSec >= 0) {
                    // 时间差小于16s
                    LoginModel.requestTokenDirect(model);
                    Logger.error("LoginModel", "send sms no result return, <=16s");
                }
                else {
                    // For example, a send at 10 checked at 40 gives 30, so the SMS attempt is
                    // abandoned.
                    Logger.error("LoginModel", "send sms no result return ,but >=16s");
                    // 大于告警时间
                    if (LoginActivity.fromSmsDirectLogin) {
                        // 取消短信直接登录状态
                        LoginModel.smsDirectLogin = false;
                        // -2 hands control back to the UI that started direct SMS login; other
                        // logins fall back to automatic visitor login.
                        model.uiHandler.sendEmptyMessage(-2);
                    }
                    else {
                        // 取消短信直接登录状态
                        LoginModel.smsDirectLogin = false;
                        model.visitorLogin(true, model.uiHandler);
                    }
                }
            }
            else {
                // Any result code other than 0 or -1 is treated as a failed send.
                Logger.error("LoginModel", "send sms  return result failed");
                // 发送失败
                if (LoginActivity.fromSmsDirectLogin) {
                    // 取消短信直接登录状态
                    LoginModel.smsDirectLogin = false;
                    model.uiHandler.sendEmptyMessage(-2);
                }
                else {
                    // 取消短信直接登录状态
                    LoginModel.smsDirectLogin = false;
                    model.visitorLogin(true, model.uiHandler);
                }
            }
        }
        else {
            // 计时未结束
            if (SmsSender.getInstance().getResultCode() == 1) {
                // Code 1 during the countdown ends it early with the same fallback as a failed
                // send, and no further tick is posted.
                Logger.error("LoginModel", "send sms  return result failed,but during 8s/4s");
                if (LoginActivity.fromSmsDirectLogin) {
                    // 取消短信直接登录状态
                    LoginModel.smsDirectLogin = false;
                    model.uiHandler.sendEmptyMessage(-2);
                }
                else {
                    // 取消短信直接登录状态
                    LoginModel.smsDirectLogin = false;
                    model.visitorLogin(true, model.uiHandler);
                }
            }
            else {
                // Schedules the next tick one second later on model.tokenLooperHandler.
                model.tokenLooperHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
