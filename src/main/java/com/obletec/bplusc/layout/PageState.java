/*
 * Int codes 1 to 3 for the SMS password-recovery steps. ModeSwitchMap sizes its table by
 * values().length and indexes it by these codes minus one, so adding a step means growing VALUES
 * too.
 */
package com.obletec.bplusc.layout;

/**
 * 短信找回密码页面的当前步骤（SMSCodeRetrievePassword.pageState）
 */
final class PageState {
    /** 输入手机号获取验证码 */
    static final int GET_PASSWORD = 1;
    /** 输入验证码 */
    static final int VERIFICATION_CODE = 2;
    /** 设置新密码 */
    static final int RESET_PASSWORD = 3;

    private static final int[] VALUES = {GET_PASSWORD, VERIFICATION_CODE, RESET_PASSWORD};

    private PageState() {
    }

    static int[] values() {
        return VALUES.clone();
    }
}
