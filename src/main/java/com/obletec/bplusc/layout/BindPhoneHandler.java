/*
 * Handles BindPhoneActivity's request results. msg.what picks the request (33 or 126) and msg.arg1
 * carries its result code. In both cases, 7071 goes to ErrorDialog with a resend callback and
 * leaves the progress dialog open. Any other code dismisses progress and shows a toast chosen by
 * the code. Success on 33 starts the activity's code countdown. Success on 126 stores the entered
 * phone in AuthenticateXmlParser.instance and schedules FinishTask one second later.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.Timer;

/**
 * 绑定手机的回调处理类
 * 
 */
final class BindPhoneHandler extends Handler {
	final BindPhoneActivity activity;
	BindPhoneHandler(BindPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int requestType = msg.what;
		switch (requestType) {
			// This is the result of the request with what = 33, whose toasts are the
			// get_verify_code strings.
			case 33:
		    {
		        int errorCode = msg.arg1;
		        // 7071 passes this handler to ErrorDialog through a VerifyCodeResendCallback, and
		        // the progress dialog is not dismissed on this path.
		        if (errorCode == 7071) {
		            ErrorDialog errorDialog = new ErrorDialog(activity.activityContext);
		            errorDialog.handleError("7071", 
		                    new VerifyCodeResendCallback(this));
		        } else {
		            activity.dismissProgressDialog();

		            if (errorCode == 0) {
		                // The countdown is marked as running and then started, and only for result
		                // code 0.
		                activity.codeCountdown.counting = true;
		                activity.codeCountdown.start();
		                
		                ToastUtil.showToastResource(activity.activityContext,
		                                R.string.get_verify_code_success, Toast.LENGTH_LONG);
		            } else if (errorCode == 4006) {
		                ToastUtil.showToastResource(activity.activityContext, 
		                        R.string.get_verify_code_limit_error, Toast.LENGTH_LONG);
		            } else if (errorCode == 4005) {
		                    ToastUtil.showToastResource(activity.activityContext, 
		                                    R.string.get_verify_code_fail, Toast.LENGTH_LONG);
		            } else {
		                ToastUtil.showToastResource(activity.activityContext, 
		                                    R.string.get_verify_code_fail, Toast.LENGTH_LONG);
		            }
		        }
		    }
		    break;
		    // This is the result of the request with what = 126, which retries through
		    // RegisterResendCallback on 7071.
		    case 126:
				{
		            int errorCode = msg.arg1;
		            if (errorCode == 7071) {
		                ErrorDialog errorDialog = new ErrorDialog(activity.activityContext);
		                errorDialog.handleError("7071",
		                        new RegisterResendCallback(this));
		            } else {
		                activity.dismissProgressDialog();
		                if (errorCode == 0) {
		                	// 绑定成功后，更新内存中的值
		                	if (activity.phoneEditText.getText().toString() != null
		                			&& !"".equals(activity.phoneEditText.getText().toString())) {
		                		// Kept in AuthenticateXmlParser.instance.bindMobile only when the field is
		                		// non-empty.
		                		AuthenticateXmlParser.instance.bindMobile = activity.phoneEditText.getText().toString();
		                	}
		                    // A bindPhoneType of 0 picks the bind wording and any other value
		                    // picks the change wording. The generic failure toast below uses the
		                    // same split.
		                    if (activity.bindPhoneType == 0) {
		                        ToastUtil.showToastResource(activity.activityContext,
		                                R.string.bind_phone_success, Toast.LENGTH_LONG);
		                    } else {
		                        ToastUtil.showToastResource(activity.activityContext,
		                                R.string.change_phone_success, Toast.LENGTH_LONG);
		                    }
		                    
		                    // java.util.Timer runs FinishTask on its own background thread after
		                    // 1000 ms, so the success toast is shown first.
		                    Timer timer = new Timer(); 
		                    timer.schedule(new FinishTask(this), 1000);
		                    
		                } else {
		                    // 4014, 4009, 4010, 4013 and 4020 each map to one message. Any other
		                    // nonzero code falls through to the bind or change failure toast.
		                    if (errorCode == 4014) {
		                        ToastUtil.showToastResource(activity.activityContext, 
		                                R.string.bind_phone_is_used, Toast.LENGTH_LONG);
		                    } else if (errorCode == 4009) {
		                        ToastUtil.showToastResource(activity.activityContext, 
		                                R.string.verify_code_style_error, Toast.LENGTH_LONG);
		                    } else if (errorCode == 4010) {
		                            ToastUtil.showToastResource(activity.activityContext, 
		                                    R.string.get_verify_code_invalid_error, Toast.LENGTH_LONG);
		                    } else if (errorCode == 4013) {
		                            ToastUtil.showToastResource(activity.activityContext, 
		                                    R.string.verify_code_fail, Toast.LENGTH_LONG);
		                    } else if (errorCode == 4020) {
		                        ToastUtil.showToastResource(activity.activityContext, 
		                                R.string.bind_phone_error_4020, Toast.LENGTH_LONG);
		                    } else {
		                        if (activity.bindPhoneType == 0) {
		                            ToastUtil.showToastResource(activity.activityContext, 
		                                    R.string.bind_phone_fail, Toast.LENGTH_LONG);
		                        } else {
		                            ToastUtil.showToastResource(activity.activityContext, 
		                                    R.string.change_phone_fail, Toast.LENGTH_LONG);
		                        }
		                    }
		                }
		            }
				}
			    break;
			// Any other msg.what is ignored.
			default:
			    break;
		}
	}
}
