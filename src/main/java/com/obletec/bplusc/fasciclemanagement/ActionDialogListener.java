/*
 * Callback that ActionDialog invokes after dismissing itself when Delete is tapped.
 */
package com.obletec.bplusc.fasciclemanagement;

/**
 * 底部操作框：确认删除
 */
public interface ActionDialogListener {
    void onConfirm();
}
