/*
 * Accepts input only when it holds a character other than whitespace, via StringUtil.isBlank.
 */
package com.obletec.bplusc.util;

/**
 * 输入校验
 */
public final class InputValidator {

    private InputValidator() {
    }

    /**
     * 输入不为空白
     */
    public static boolean isValidInput(String input) {
        return !StringUtil.isBlank(input);
    }
}
