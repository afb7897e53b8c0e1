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
    public void onTextChanged(CharSequence s, int t, int b, int d)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int t, int b, int d)
    {
    }

    /**
     * Shows the current length over 140, e.g. "37/140"; this only displays the count and does not
     * limit the text.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        this.activity.wordCountView.setText(s.toString().length() + "/140");
    }

}
