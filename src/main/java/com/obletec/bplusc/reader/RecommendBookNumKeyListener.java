/*
 * Key listener for the recipient field: it accepts digits, plus, and ASCII or full-width commas
 * and semicolons, and asks for the phone keypad.
 */
package com.obletec.bplusc.reader;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 收件人输入框只接受号码和分隔符
 */
final class RecommendBookNumKeyListener extends NumberKeyListener {

    /**
     * NumberKeyListener drops any typed character that is not in this array.
     */
    private static final char[] ACCEPTED = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', ';', '，', '；', '+' };

    final RecommendBook book;

    RecommendBookNumKeyListener(RecommendBook book) {
        this.book = book;
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }
}
