/*
 * Sends a present request from PresentBook. It reads the recipient number and turns away an empty
 * entry or one containing a comma with a toast. Otherwise it hides the soft keyboard and any
 * showing suggestion popup, then gives a new PresentBookPresenter a bundle with the content id,
 * the number and the message text, along with PresentBook's uiHandler.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.presenter.PresentBookPresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 确认赠送
 *
 */
final class SendPresentClickListener implements View.OnClickListener {
    final PresentBook presentBook;
  
    SendPresentClickListener(PresentBook vp) {
      presentBook = vp;
    }

	  @Override
	  public final void onClick(View v) {
        // The number is stored on PresentBook before validation, so even a rejected entry replaces
        // the previous msisdn.
        presentBook.msisdn = presentBook.phoneNumberEdit.getText().toString();
        
        if(null != presentBook.msisdn && presentBook.msisdn.length() > 0) {
            // Any ASCII comma stops the send with the only-one toast; no other separator is
            // checked.
            if (presentBook.msisdn.indexOf(",") != -1) {  
                //如果输入名称中包含，
                ToastUtil.showToastResource(presentBook, R.string.toast_present_only_one, Toast.LENGTH_SHORT);
                return;
            }
            // 关闭软键盘
            InputMethodManager imm = (InputMethodManager)presentBook.getSystemService(presentBook.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(presentBook.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // 弹出框仍在显示时将其关闭
            if(presentBook.suggestionPopup != null && presentBook.suggestionPopup.isShowing()) {
                presentBook.suggestionPopup.dismiss();
            }
            Bundle bundle = new Bundle();

            Handler handler = presentBook.uiHandler;
            // A new presenter is built for every valid click and given PresentBook's uiHandler.
            PresentBookPresenter presenter = new PresentBookPresenter(handler);
        
            bundle.putString("contentId", presentBook.contentId);
            bundle.putString("msisdn", presentBook.msisdn);
            bundle.putString("message", presentBook.messageView.getText().toString());
            presenter.sendRequest(bundle);
        }else {
            ToastUtil.showToastResource(presentBook, 
            						    R.string.toast_number_not_null, 
            						    Toast.LENGTH_SHORT);
        }
  	  }
    }
