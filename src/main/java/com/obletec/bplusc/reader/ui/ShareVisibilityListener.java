/*
 * Shows ShareWeiboActivity's convertedTextView while the watched compound button is checked, and
 * hides it when the button is unchecked.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.CompoundButton;

final class ShareVisibilityListener implements CompoundButton.OnCheckedChangeListener
{

    final ShareWeiboActivity activity;

    ShareVisibilityListener(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean ischecked)
    {
        // The new state arrives as ischecked, so the view follows every change, including changes
        // made from code.
        if (ischecked)
        {
            // INVISIBLE below keeps the view's space, so the layout does not
            // shift.
            this.activity.convertedTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.activity.convertedTextView.setVisibility(View.INVISIBLE);
        }
    }
}
