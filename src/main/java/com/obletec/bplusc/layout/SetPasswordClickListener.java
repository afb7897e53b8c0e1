/*
 * Submit listener for SetPassword: it hides the soft keyboard first, then runs SetPassword.submit
 * with the activity.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class SetPasswordClickListener implements View.OnClickListener {
   
    final SetPassword activity;
    
    SetPasswordClickListener(SetPassword newActivity){
        activity = newActivity;
    }
    
    @Override
    public final void onClick(final View v) {
        activity.hideKeyboard();
        SetPassword.submit(activity);
    }
}
