/*
 * Check progress of a register field, as kept in phoneState and usernameState.
 */
package com.obletec.bplusc.layout;

enum RegisterVerifyState {
    NOT_VERIFIED,
    VERIFING,
    VERIFY_FAILED,
    REGISTED,
    VERIFY_SUCCESSED
};
