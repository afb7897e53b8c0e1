/*
 * Refreshes the compound icons of a BindPhoneEditTextWithDel after every edit through that view's
 * updateCompoundDrawables; only afterTextChanged does any work.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

final class BindPhoneEditTextWatcher implements TextWatcher
{
    final BindPhoneEditTextWithDel view;

    BindPhoneEditTextWatcher(BindPhoneEditTextWithDel view)
    {
        this.view = view;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                    int count)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // A left drawable, when present, is passed alone with a null right side; otherwise the
        // clear drawable is offered on the right and the left side is null.
        if (view.leftDrawable != null)
            view.updateCompoundDrawables(view.leftDrawable, null);
        else
        {
            view.updateCompoundDrawables(null, view.clearDrawable);
            view.setGravity(Gravity.LEFT);
            view.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Runs after the branch above, so for empty text this null/null call is the one left in
        // effect.
        if (s.length() <= 0)
        {
            // 文本为空时清除图标
            view.updateCompoundDrawables(null, null);
        }
    }
}
