/*
 * Removes every character outside ASCII 0-9, A-Z and a-z from the text as it is typed, and writes
 * the result into the register screen's passwordField. Only onTextChanged acts; the other two
 * callbacks are empty, and empty text is skipped.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class AlphanumericFilterWatcher implements TextWatcher {
    final WLanRegister register;

    AlphanumericFilterWatcher(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    /*
     * TextWatcher impl
     */

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String string = s.toString();
        if (string.length() > 0) {
            boolean modified = false;
            int pos = 0;
            // The loop walks a string that shrinks as it goes. Each removal shortens it by one,
            // and i-- makes the next pass look at the same index again. For "a-b!", '-' is removed
            // at index 1, giving "ab!". Then '!' is removed at index 2, giving "ab", and pos ends
            // at 2.
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                if (c < '0' || c > '9') {
                    if (c < 'A'|| c > 'Z') {
                        if (c < 'a' || c > 'z') {
                            modified = true;
                            pos = i;
                            // char filter
                            if (i == 0)
                                string = string.substring(i + 1);
                            else {
                                string = string.substring(0, i)
                                        + string.substring(i + 1);
                            }
                            // re-check the character that moved into this position
                            i--;
                        }
                    }
                }
            }
            if (modified) {
                // The text is rewritten once, after all removals.
                register.passwordField.setText(string);
                // pos is the index of the last removal, and every later removal is at that index
                // or beyond. So pos never exceeds the final length, and the selection stays in
                // range.
                register.passwordField.setSelection(pos);
            }
        }
    }
}
