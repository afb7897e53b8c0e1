/*
 * Updates the icons and padding of a RegisterEditTextWithDel after each edit through its
 * setDrawables, with padding picked from the screen width held in the view's dm field.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

final class RegisterEditTextWatcher implements TextWatcher
{
    final RegisterEditTextWithDel view;

    RegisterEditTextWatcher(RegisterEditTextWithDel view)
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
        // With a user icon only that icon is set, and padding is left untouched in this branch.
        if (view.userIcon != null)
            view.setDrawables(view.userIcon, null);
        else
        {
            view.setDrawables(null, view.delIcon);
            view.setGravity(Gravity.LEFT);
            view.setGravity(Gravity.CENTER_VERTICAL);
            // Raw pixel paddings: exactly 1440 wide gets 25/47, up to 480 gets 25/14, and anything
            // else, e.g. 1080, gets 15 left and 34 right.
            if (view.dm.widthPixels == 1440)
            {
                view.setPadding(25, 0, 47, 0);
            }
            else if (view.dm.widthPixels <= 480)
            {
                view.setPadding(25, 0, 14, 0);
            }
            else
            {
                view.setPadding(15, 0, 34, 0);
            }
        }
        // Checked last, so on empty text it removes the icons chosen above while keeping the
        // padding already set.
        if (s.length() <= 0)
        {
            // 文本为空时清除图标
            view.setDrawables(null, null);
        }
    }
}
