/*
 * Lets a click on any view flip ShareWeiboActivity's convertCheckBox, so a label or a row can
 * toggle it. Each setChecked that changes the state also notifies the box's checked-change
 * listener.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareCheckToggleListener implements View.OnClickListener
{

    final ShareWeiboActivity activity;

    ShareCheckToggleListener(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (this.activity.convertCheckBox.isChecked())
        {
            this.activity.convertCheckBox.setChecked(false);
        }
        else
        {
            this.activity.convertCheckBox.setChecked(true);
        }
    }
}
