/*
 * Holds the two login-state codes used to pick a menu; values() returns a copy, so callers cannot
 * change the shared array.
 */
package com.obletec.bplusc.login;

/**
 * 登录状态（LoginManager.getLoginType）：1 未登录，2 已登录；菜单按此选择
 */
public final class LoginMenuOption {
    public static final int NOT_LOGGED_IN = 1;
    public static final int LOGGED_IN = 2;

    private static final int[] VALUES = {NOT_LOGGED_IN, LOGGED_IN};

    private LoginMenuOption() {
    }

    public static int[] values() {
        return VALUES.clone();
    }
}
