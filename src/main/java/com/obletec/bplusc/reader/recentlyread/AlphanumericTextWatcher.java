package com.obletec.bplusc.reader.recentlyread;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// Removes every character that is not an ASCII letter or digit from the watched field.
final class AlphanumericTextWatcher implements TextWatcher {
    private EditText editText;

    public AlphanumericTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Removals are made on a copy, and setText runs once after them, which fires this callback again
     * with the clean text. index only advances past kept characters, so adjacent rejected ones are
     * all removed. The cursor lands where the last character was removed; for example, "ab-c"
     * becomes "abc" with the cursor at 2.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        if (text.length() > 0) {
            boolean removed = false;
            int lastRemovedIndex = 0;
            int index = 0;
            while (index < text.length()) {
                char charAt = text.charAt(index);
                if ((charAt < '0' || charAt > '9') && (charAt < 'A' || charAt > 'Z') && (charAt < 'a' || charAt > 'z')) {
                    removed = true;
                    if (index == 0) {
                        text = text.substring(index + 1);
                    } else {
                        text = text.substring(0, index) + text.substring(index + 1);
                    }
                    lastRemovedIndex = index;
                } else {
                    index++;
                }
            }
            if (removed) {
                this.editText.setText(text);
                this.editText.setSelection(lastRemovedIndex);
            }
        }
    }
}
