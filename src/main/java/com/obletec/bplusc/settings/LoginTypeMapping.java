/*
 * Turns a login type into a case of PersonalLayout.dispatchKeyEvent's switch. The slot at
 * (constant minus one) holds 1 for NOT_LOGGED_IN and 2 for LOGGED_IN. Every other slot stays 0 and
 * falls to default.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.login.LoginMenuOption;

final class LoginTypeMapping {
    static final int[] mapping = new int[LoginMenuOption.values().length];
    static {
        try {
            mapping[(LoginMenuOption.NOT_LOGGED_IN) - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[(LoginMenuOption.LOGGED_IN) - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
