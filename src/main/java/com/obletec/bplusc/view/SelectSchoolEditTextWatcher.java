/*
 * Keeps the icons of a SelectSchoolEditTextWithDel in step with its text by calling
 * updateDrawables after each edit; the other two TextWatcher callbacks do nothing.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

final class SelectSchoolEditTextWatcher implements TextWatcher
{
    final SelectSchoolEditTextWithDel view;

    SelectSchoolEditTextWatcher(SelectSchoolEditTextWithDel view)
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
        // updateDrawables stores its left argument as leftIcon, so the first branch keeps the left
        // icon and lets a null right be decided there, while the second clears the left side and
        // offers the clear icon.
        if (view.leftIcon != null)
            view.updateDrawables(view.leftIcon, null);
        else
        {
            view.updateDrawables(null, view.clearIcon);
            
            view.setGravity(Gravity.LEFT);
            view.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Runs after the branch above; with empty text updateDrawables(null, null) finds length 0,
        // so both sides end up empty.
        if (s.length() <= 0)
        {
            // 文本为空时清除图标
            view.updateDrawables(null, null);
        }
    }
}
