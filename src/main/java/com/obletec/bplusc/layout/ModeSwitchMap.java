/*
 * Builds a three-entry table indexed by PageState value minus one: index 0 stays 0, index 1 gets 2
 * and index 2 gets 3.
 */
package com.obletec.bplusc.layout;

/**
 * 返回键：从验证码页回到获取密码页（2），从设置新密码页回到验证码页（3），其他步骤（0）关闭界面
 */
final class ModeSwitchMap {
    static final int modeMap[];

    static {
        modeMap = new int[PageState.values().length];
        modeMap[PageState.VERIFICATION_CODE - 1] = 2;
        modeMap[PageState.RESET_PASSWORD - 1] = 3;
    }

    private ModeSwitchMap() {
    }
}
