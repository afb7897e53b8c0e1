package com.obletec.bplusc.reader;

/**
 * 购买月票提示框的按钮回调
 */
public interface BuyTicketCallback {

    /** 确定购买（或去充值） */
    void onConfirm();

    /** 取消 */
    void onCancel();
}
