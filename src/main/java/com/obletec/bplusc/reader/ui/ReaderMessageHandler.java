/*
 * Handles replies for PresentBook, where msg.what names the request (74 or 73, the codes
 * LoginResendCallback can resend), msg.arg1 holds a result code and msg.obj a ResponseData. Four
 * result codes open an ErrorDialog whose LoginResendCallback can resend the same request, and 7187
 * shows a login warning instead. On the 74 path, the response's message id decides between
 * updating the subscribe button, offering a recharge dialog and toasting an error. On the 73 path,
 * successful data goes to handleBookContentData, and failures toast and finish the screen.
 * PresentBook.instance serves as the context, and messageId and resultMessage are written back to
 * PresentBook.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ReaderMessageHandler extends Handler {
    final PresentBook presentBook;

    ReaderMessageHandler(PresentBook pb) {
        // Handler's no-argument constructor binds to the Looper of the thread that creates this
        // object, so every message is handled on that thread.
        super();
        presentBook = pb;
    }
	
    @Override
    public final void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		int msgType = msg.what;
        // arg1 is turned into text so it can be compared with the string codes below; for example,
        // arg1 of -1 becomes "-1" and takes the first branch.
        String resultCodeStr = String.valueOf(msg.arg1);
        if (resultCodeStr != null && (resultCodeStr
                .equalsIgnoreCase("-1")
                || resultCodeStr
                .equalsIgnoreCase("7071")
                || resultCodeStr.equalsIgnoreCase("9003")
                || resultCodeStr.equalsIgnoreCase("9002"))) {
            // Both progress dialogs are closed first so neither stays on screen over the error
            // dialog.
            if (presentBook.presentProgress.isShowing()) {
                presentBook.presentProgress.dismiss();
            }
            if (presentBook.bookInfoProgress.isShowing()) {
                presentBook.bookInfoProgress.dismiss();
            }
            // A new ErrorDialog is built only when dismissDialogs returns false; msgType is passed
            // on as the request code, so a resend repeats the same request.
            if (!ErrorDialog.dismissDialogs(PresentBook.instance)) {
                new ErrorDialog(PresentBook.instance)
                        .handleError(
                                resultCodeStr,
                                new LoginResendCallback(this, msgType));
            }
        } else if ("7187"
                .equals(resultCodeStr)) {
			if(presentBook.presentProgress.isShowing())
			{
			    presentBook.presentProgress.dismiss();
			}
			if(presentBook.bookInfoProgress.isShowing())
			{
			    presentBook.bookInfoProgress.dismiss();
			}
            // This code closes both progress dialogs and shows the login warning without offering
            // a resend.
            LoginDialogs.showWarningDialog(PresentBook.instance);
		} else if(msgType == 74) {//订阅消息
			
			if(resultCodeStr == null) {
				if(presentBook.presentProgress.isShowing()) {
				    presentBook.presentProgress.dismiss();
				}
				ToastUtil.showToastWithDuration(PresentBook.instance,
				        presentBook.getString(R.string.network_error_hint),
				        Toast.LENGTH_SHORT);
			} else {    
			    // presentProgress is dismissed here without first checking isShowing, before the
			    // response is read.
			    presentBook.presentProgress.dismiss();
                ResponseData responseData = (ResponseData) msg.obj;
                if (responseData == null) {
                    if (presentBook.presentProgress.isShowing()) {
                        presentBook.presentProgress.dismiss();
                    }
                    ToastUtil.showToastWithDuration(PresentBook.instance,
                            presentBook.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT);
                } else {

                    // The message id is stored on PresentBook; when it is null, the error text is
                    // looked up from the arg1 code further below.
                    presentBook.messageId = PresentBook.getMessageId(responseData);
                    if (presentBook.messageId != null) {
                        if (presentBook.messageId.equalsIgnoreCase("0")) {
                            // Message id "0" stores the result message and then updates the
                            // subscribe button.
                            presentBook.resultMessage = PresentBook.getResultMessage(responseData);
                            presentBook.changeSubscribeButton();
                        } else if (presentBook.messageId
								.equalsIgnoreCase("2053")) {
							// Message id "2053" builds a two-button ReaderDialog from the
							// bookstore_dialog layout with the checkbox row hidden; the positive
							// button dismisses the dialog and opens recharge, and the negative
							// button only dismisses it.
							final ReaderDialog dialog = new ReaderDialog(
                                    PresentBook.instance,
									2);
							View contentView = LayoutInflater.from(
                                    PresentBook.instance).inflate(
									R.layout.bookstore_dialog, null);
							TextView title = (TextView) contentView
									.findViewById(R.id.TitleText);
							title.setText(PresentBook.instance.getResources()
									.getString(R.string.book_reader_exit_remind));
							TextView text = (TextView) contentView
									.findViewById(R.id.DialogText);
							text.setTextColor(ThemeResources
									.getThemeColor(R.color.content_text_color));
							RelativeLayout checkBoxLayout = (RelativeLayout) contentView
									.findViewById(R.id.DialogLinearLayout_checkbox);
							String content = PresentBook.instance.getResources()
									.getString(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
							text.setText(content);
							checkBoxLayout.setVisibility(View.GONE);
							dialog.addContentView(contentView)
									.setPositiveButton(
											R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
											new RetryClickListener(this, dialog))
									.setNegativeButton(
                                            R.string.boutique_reserve_cancel,
											new DismissClickListener(this, dialog));
							dialog.show();
                        } else if (presentBook.messageId
                                .equalsIgnoreCase("2017")) {
							// The duration argument 0 is the value of Toast.LENGTH_SHORT.
							ToastUtil
									.showToastResource(
                                            PresentBook.instance,
											R.string.server_response_2017_present,
											0);
						} else {
                            // Any other message id is mapped to text, and a toast appears only
                            // when that text is non-empty, so an unmapped id shows nothing.
                            String key = presentBook.messageId;
                            String errorInfo = ErrorMessages.getErrorMessage(key);
                            if (errorInfo != null
                                    && !errorInfo.equalsIgnoreCase("")) {
                                ToastUtil.showToastWithDuration(
                                        PresentBook.instance, errorInfo,
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        // Without a message id, the arg1 code is used for the lookup, and missing
                        // or empty text falls back to the generic network hint.
                        String key = resultCodeStr;
                        String errorInfo = ErrorMessages.getErrorMessage(key);

                        if (errorInfo != null && errorInfo.length() > 0) {
                            ToastUtil.showToastWithDuration(PresentBook.instance,
                                    errorInfo, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToastResource(PresentBook.instance,
                                    R.string.network_error_hint,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
		} else if(msgType == 73) {//获取书籍内容消息
			
			if(resultCodeStr == null) {
				if(presentBook.bookInfoProgress.isShowing()) {
				    presentBook.bookInfoProgress.dismiss();
				}
				if(presentBook.presentProgress.isShowing()) {
				    presentBook.presentProgress.dismiss();
				}
				ToastUtil.showToastWithDuration(PresentBook.instance,
				        presentBook.getString(R.string.network_error_hint),
				        Toast.LENGTH_SHORT);
                presentBook.finish();
            } else if (resultCodeStr.equalsIgnoreCase("0")) {

                ResponseData responseData = (ResponseData) msg.obj;
                if (responseData == null) {
                    if (presentBook.bookInfoProgress.isShowing()) {
                        presentBook.bookInfoProgress.dismiss();
                    }
                    if (presentBook.presentProgress.isShowing()) {
                        presentBook.presentProgress.dismiss();
                    }
                    ToastUtil.showToastWithDuration(PresentBook.instance,
                            presentBook.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT);
                } else {
                    // The content is handled before the progress dialogs close, so the progress
                    // stays visible while handleBookContentData runs.
                    presentBook.handleBookContentData(responseData);
                    if (presentBook.bookInfoProgress.isShowing()) {
                        presentBook.bookInfoProgress.dismiss();
                    }
                    if (presentBook.presentProgress.isShowing()) {
                        presentBook.presentProgress.dismiss();
                    }
                }
            } else {
                if (presentBook.bookInfoProgress.isShowing()) {
                    presentBook.bookInfoProgress.dismiss();
                }
                if (presentBook.presentProgress.isShowing()) {
                    presentBook.presentProgress.dismiss();
                }
                String key = resultCodeStr;
                String errorInfo = ErrorMessages.getErrorMessage(key);

				if(errorInfo != null && errorInfo.length() >0) {
				    ToastUtil.showToastWithDuration(PresentBook.instance, errorInfo, Toast.LENGTH_SHORT);
				} else {
				    ToastUtil.showToastResource(PresentBook.instance, R.string.network_error_hint, Toast.LENGTH_SHORT);
				}
                // Finishing here means a failed book-info request never leaves the screen open
                // without its data.
                presentBook.finish();
            }
        }
    }
}
