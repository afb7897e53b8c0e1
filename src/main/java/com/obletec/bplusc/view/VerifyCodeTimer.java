/*
 * Countdown for a verify-code button: for 60 s it ticks about once per second, keeping the button
 * unclickable and grey and labelled with the seconds left, then on finish restores a clickable
 * green button labelled for a retry. The public counting flag is only ever set to false here, in
 * onFinish.
 */
package com.obletec.bplusc.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Button;

import com.evnoto.client.R;

/**
 * <p>
 * 获取验证码按钮的倒计时器
 * </p>
 */
public final class VerifyCodeTimer extends CountDownTimer
{
    private Activity activity;
    private Button button;
    /**
     * Public so callers can read it; this class only resets it to false.
     */
    public boolean counting = false;

    public VerifyCodeTimer(Activity activity, Button button)
    {
        /**
         * 1.millisInFuture 总计时长 2 countDownInterval 时间间隔
         */
        super(60000, 1000);
        this.activity = activity;
        this.button = button;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onTick(long millisUntilFinished)
    {
        //设置按钮为不可点击
        button.setClickable(false);
        // The label shows whole seconds by integer division, e.g. 59400 ms left reads 59.
        button.setTextColor(activity.getResources().getColor(R.color.bind_phone_text_color));
        //设置按钮显示倒计时
        button.setText(millisUntilFinished / 1000 + "s后重新获取");
        button.setTextColor(activity.getResources().getColor(R.color.bind_phone_text_color));
        // The grey background drawable is loaded and set again on every tick.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.verify_code_background_gray);
        button.setBackgroundDrawable(drawable);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onFinish()
    {
        // 如果计时器正常结束，则执行此代码
        button.setText("重新获取");
        //设置按钮为可点击
        button.setClickable(true);
        // The background, then the text colour, return the button to its ready look.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.verify_code_background_green);
        button.setBackgroundDrawable(drawable);
        button.setTextColor(activity.getResources().getColor(R.color.bind_phone_color_green));
        // Reset only here, after the full 60 s; CountDownTimer.cancel() does not call onFinish, so
        // a cancelled timer leaves counting unchanged.
        counting = false;
    }
}
