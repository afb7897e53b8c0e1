/*
 * Builds a full-width dialog pinned to the bottom of the screen, with a title, a tips line and OK
 * and cancel buttons. The constructor does all window and view setup, so setTitleText, setTipsText
 * and setCallback can be called any time afterwards. Both buttons share a MonthTicketClickListener
 * built on this dialog.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.client.R;

public final class NeedBuyMonthTicketDialog extends Dialog {
    private TextView titleText = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private TextView tipsText = null;
    /**
     * Package-private, and null until setCallback stores a value.
     */
    BuyTicketCallback callback=null;

    public NeedBuyMonthTicketDialog(Context context) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // dimAmount only takes effect because FLAG_DIM_BEHIND is added below; alpha 0.95 makes the
        // whole window slightly see-through.
        p.dimAmount = 0.25F;
        p.alpha = 0.95F;
        p.width = dm.widthPixels;
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Replaces the pixel width set above with MATCH_PARENT and lets the height follow the
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        setCanceledOnTouchOutside(true);
        // Must come before the findViewById calls below, which would return null without a content
        // view.
        setContentView(R.layout.need_buy_month_ticket);
        titleText = (TextView) findViewById(R.id.TitleText);
        okButton = (Button) findViewById(R.id.monthticket_ok);
        cancelButton = (Button) findViewById(R.id.monthticket_cancel);
        tipsText = (TextView) findViewById(R.id.monthticket_tips_text);
        // MonthTicketClickListener passes cancel on to the callback too; each callback closes the dialog.
        okButton.setOnClickListener(new MonthTicketClickListener(this));
        cancelButton.setOnClickListener(new MonthTicketClickListener(this));
        // The back key and taps outside (allowed above) close the dialog without any button click,
        // so no button listener runs in those cases.
        setCancelable(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        private boolean isDoBuyMonthTicket = false;

        @Override
        public void onClick(View v) {
            if (v == okButton) {
                {
                    if (callback != null && !isDoBuyMonthTicket) {
                        isDoBuyMonthTicket = true;
                        callback.onConfirm();
                        dismiss();
                    }
                }
            } else if (v == cancelButton) {
                dismiss();
            }
        }
    };

    public void setTitleText(String text) {
        titleText.setText(text);
    }
    
    public void setTipsText(String text) {
        tipsText.setText(text);
    }


    public void setCallback(BuyTicketCallback callback) {
        this.callback = callback;
    }
}
