/*
 * Lookup table from LoginMenuOption constants to case numbers: NOT_LOGGED_IN gives 1, LOGGED_IN
 * gives 2, and every other slot stays 0.
 */
package com.neusoft.qixuetong.ui;

import com.obletec.bplusc.login.LoginMenuOption;

final class LoginTypeSwitchMap {
    // Maps LoginMenuOption's index value to an int
    static final int[] switchMap = new int[LoginMenuOption.values().length];

    static {
        try {
            // The slot index is the constant minus one; a NoSuchFieldError leaves that slot at 0.
            switchMap[LoginMenuOption.NOT_LOGGED_IN - 1] = 1;
        } catch (NoSuchFieldError ignored) { }

        try {
            switchMap[LoginMenuOption.LOGGED_IN - 1] = 2;
        } catch (NoSuchFieldError ignored) { }
    }
}
