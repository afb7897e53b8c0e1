/*
 * Runnable that focuses the account field, places the cursor after its text and toggles the soft
 * keyboard through InputMethodManager.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable
{
    final LoginActivity activity;

    ShowKeyboardRunnable(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.accountInput.requestFocus();
        // Example: with 11 characters of text, the cursor goes to index 11, the end of the field.
        activity.accountInput.setSelection(activity.accountInput
                .getEditableText().toString().length());

        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
