/*
 * Int codes 1 to 5 for the register page's steps, in the order the flow runs; values() returns a
 * fresh copy in that order.
 */
package com.obletec.bplusc.layout;

/**
 * 注册页面的当前步骤（WLanRegister.pageMode）
 */
final class PageMode {
    /** 输入手机号 */
    static final int PHONE_PAGE = 1;
    /** 输入短信验证码 */
    static final int VERIFY_PAGE = 2;
    /** 设置用户名与密码 */
    static final int USERNAME_PAGE = 3;
    /** 注册完成 */
    static final int FINISHED = 4;
    /** 界面已销毁 */
    static final int DESTROYED_PAGE = 5;

    /**
     * The order matches the codes, so values()[n - 1] is code n.
     */
    private static final int[] VALUES = {PHONE_PAGE, VERIFY_PAGE, USERNAME_PAGE, FINISHED, DESTROYED_PAGE};

    private PageMode() {
    }

    static int[] values() {
        return VALUES.clone();
    }
}
