/*
 * Validates the recommendation form when send is clicked and, if it passes, starts the send
 * request. It copies the phone number field into RecommendBook.msisdn and hides the soft keyboard
 * according to the focus flags. It then checks the number and the message in turn, showing a short
 * toast and stopping at the first failure.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RecommendBookSendClickListener implements View.OnClickListener
{

    final RecommendBook recommendBook;

    RecommendBookSendClickListener(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

    @Override
    public final void onClick(View v)
    {
    	// msisdn is overwritten from the field on every click, so whatever the text watcher stored
    	// earlier is replaced by what the field shows now.
    	this.recommendBook.msisdn = this.recommendBook.friendsNumEdit.getText().toString();

        // Each flag names the edit field whose window token is used to hide the keyboard:
        // sendPending the number field, sendFinished the message field.
        if (this.recommendBook.sendPending == true) {
            InputMethodManager imm = (InputMethodManager)RecommendBook.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.recommendBook.friendsNumEdit.getWindowToken(), 0);
        }

        if (this.recommendBook.sendFinished == true) {
            InputMethodManager imm = (InputMethodManager)RecommendBook.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.recommendBook.sendInfoEdit.getWindowToken(), 0);
        }

        if(this.recommendBook.msisdn == null || this.recommendBook.msisdn.length() == 0) {
        	ToastUtil.showToastResource (this.recommendBook, R.string.rcm_book_send_need_phonenum, Toast.LENGTH_SHORT);
        }
        else {
            // A comma means several numbers, which are refused; for example "138,139" shows the
            // many-numbers toast and sends nothing.
            if (this.recommendBook.msisdn.indexOf(',') != -1) {
            	ToastUtil.showToastResource (this.recommendBook, R.string.rcm_book_send_many_phonenums, Toast.LENGTH_SHORT);
            }
            else
            {
            	// The message is trimmed before its length is checked, so surrounding spaces never
            	// count toward the 255 limit; 256 characters left after trimming are refused.
            	this.recommendBook.message = this.recommendBook.sendInfoEdit.getText().toString().trim();
                if (recommendBook.message.length() > 255) {
                	ToastUtil.showToastResource (recommendBook, R.string.rcm_book_send_info_error, Toast.LENGTH_SHORT);
                }
                else
                {
                	// The progress dialog is shown before the request is sent.
                	RecommendBook.showProgressDialog(recommendBook);
                	RecommendBook.sendRequest(recommendBook);
                }
            }
        }
    }
}
