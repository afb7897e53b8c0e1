/*
 * Routes clicks in the month-ticket dialog to its callback: the ok button calls onConfirm, the
 * cancel button calls onCancel, and any other view id does nothing.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.evnoto.client.R;

/**
 * 需要购买月票弹出框
 * 
 */
final class MonthTicketClickListener implements View.OnClickListener {
	final NeedBuyMonthTicketDialog dialog;
    MonthTicketClickListener(NeedBuyMonthTicketDialog ticketDialog) {
    dialog = ticketDialog;
	}
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthticket_ok:
                // The callback is optional, and with none set the click is ignored.
                if (dialog.callback != null) {
                    dialog.callback.onConfirm();
                }
                break;
            case R.id.monthticket_cancel:
                if (dialog.callback != null) {
                    dialog.callback.onCancel();
                }
                break;
            default:
                break;
        }
    }

};
