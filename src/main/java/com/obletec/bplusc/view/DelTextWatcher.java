/*
 * Updates an EditTextWithDel's drawables and padding after every text change. With userIcon set it
 * passes that icon and true to setDrawables; otherwise it clears the drawables, sets gravity and
 * picks padding by display width.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

/**
 * >文本框输入事件</br>
 */
final class DelTextWatcher implements TextWatcher {
    DelTextWatcher(EditTextWithDel view) {
        this.editText = view;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
    	if(editText.userIcon != null){
    		editText.setDrawables(editText.userIcon, true);
    	} else {
    		editText.setDrawables(null, false);
    		editText.setGravity(Gravity.LEFT);
    		editText.setGravity(Gravity.CENTER_VERTICAL);
            // 1440 px wide gives left padding 25; 480 or less gives 25 left and 8 right; other
            // widths, such as 1080, give 15 left.
            if (editText.dm.widthPixels == 1440) {
            	editText.setPadding(25, 0, 0, 0); //转层预留图片空间
            } else if(editText.dm.widthPixels <= 480){
            	editText.setPadding(25, 0, 8, 0);
            } else {
                editText.setPadding(15, 0, 0, 0);//转层预留图片空间
            }
    	}
    }

    final EditTextWithDel editText;
}
