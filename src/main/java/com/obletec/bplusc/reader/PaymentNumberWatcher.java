/*
 * Reacts to edits of a number field on BindPaymentNumber by starting a background contact search,
 * through ContactsLoadTask, for the new text. Only onTextChanged acts. It shares worker, isLoading
 * and pendingNumber with that screen, and it cancels any running search before deciding on a new
 * one.
 */
package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

final class PaymentNumberWatcher implements TextWatcher {
    final BindPaymentNumber num;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text filled in from a contact starts no search; the flag is cleared for the next change.
        if (num.fillFromContact) {
            num.fillFromContact = false;
        } else {

            // isBinding likewise suppresses exactly one change and is reset here.
            if (num.isBinding) {
                num.isBinding = false;
            } else {
                try {
                    // A running search is interrupted, and a -1 message goes to uiHandler, before
                    // a new search may start, so the worker field tracks a single thread.
                    if (num.worker != null) {
                        num.isLoading = false;
                        num.worker.interrupt();
                        num.worker = null;
                        if (num.uiHandler != null) {
                            num.uiHandler.sendEmptyMessage(-1);
                        }
                    }

                    if (s.length() == 0) {
                        num.smsSearchLayout.setVisibility(View.GONE);
                    } else {

                        // Short purely numeric input does not trigger a search
                        Pattern p = Pattern.compile("[0-9]*");
                        // For example, "12" hides the results, while "123" or "ab" starts a
                        // search.
                        if (s.length() < 3 && p.matcher(s).matches()) {
                            num.smsSearchLayout.setVisibility(View.GONE);
                        } else {
                            // pendingNumber is stored before the thread starts.
                            num.pendingNumber = s.toString();
                            num.worker = new Thread(new ContactsLoadTask(this));
                            num.worker.start();
                            num.isLoading = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    PaymentNumberWatcher(BindPaymentNumber num) {
        super();
        this.num = num;
    }
}
