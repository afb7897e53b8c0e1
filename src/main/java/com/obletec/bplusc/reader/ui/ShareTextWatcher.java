/*
 * Keeps ShareWeiboActivity's word counter in step with the share text. Only afterTextChanged does
 * any work.
 */
package com.obletec.bplusc.reader.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher
{

    final ShareWeiboActivity activity;

    ShareTextWatcher(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Shows the String length against a fixed 140. For example, 12 characters display as
        // "12/140". Longer text is counted but not cut.
        this.activity.wordCountView.setText(s.toString().length() + "/140");
    }

}
