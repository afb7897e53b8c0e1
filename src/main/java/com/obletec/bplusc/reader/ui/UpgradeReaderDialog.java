/*
 * Builds a dialog from the cm_reader_dialog layout in which every part starts hidden and appears
 * only through the setters called before show. The constructor inflates the views and sizes the
 * content to the shorter side of the screen. onCreate installs that layout, dims the screen behind
 * and places the window at the bottom. The mode passed in selects either the single-button row or
 * the ok/cancel pair. show adds the divider only when a title and a body are both visible.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnoto.client.R;

public final class UpgradeReaderDialog extends Dialog
{
    private TextView titleView, messageView;

    /**
     * The setters compare the constructor's mode with these values: 1 uses the single button and 2
     * uses the ok/cancel pair. With any other value, including 4, a setter only makes
     * buttonsLayout visible and leaves every button hidden.
     */
    private final int MODE_SINGLE = 1;

    private final int MODE_DOUBLE = 2;

    private final int MODE_MULTI  = 4;

    private LinearLayout buttonsLayout, singleButtonLayout;

    private LinearLayout titleLayout, rootLayout;

    private FrameLayout contentLayout;

    private ImageView dividerLine;

    private Button singleOkButton, okButton, cancelButton;

    private int buttonMode = MODE_DOUBLE;

    private Context context;

    private LinearLayout.LayoutParams layoutParams;

    private LayoutInflater inflater;

    public UpgradeReaderDialog(Context context, int mode)
    {
        super(context, R.style.Dialog);
        this.context = context;
        buttonMode = mode;
        inflater = LayoutInflater.from(this.context);

        DisplayMetrics dm = this.context.getApplicationContext()
                .getResources().getDisplayMetrics();
        // Width is the smaller side of the screen. For example, 1080x1920 gives 1080, and so does
        // 1920x1080, so the content keeps its portrait width when the screen turns.
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (w >= h)
        {
            w = h;
        }

        // layoutParams is reused for setContentView and for every title view that is added.
        layoutParams = new LinearLayout.LayoutParams(w,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflating with a null parent drops the root's own layout params. layoutParams supplies
        // them in onCreate.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.cm_reader_dialog,
                null);

        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        dividerLine = (ImageView) rootLayout.findViewById(R.id.line_layout);
        contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
        buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
        singleButtonLayout = (LinearLayout) rootLayout.findViewById(R.id.singlebtn_layout);
        okButton = (Button) rootLayout.findViewById(R.id.button_ok);
        cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        messageView = (TextView) rootLayout.findViewById(R.id.message);
        singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);

        // Everything starts hidden, and each setter reveals only its own part, so parts that are
        // never set stay out of the layout.
        titleLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        singleButtonLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout, layoutParams);
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount takes effect only with FLAG_DIM_BEHIND, which is added below. alpha 0.95 makes
        // the whole window slightly see-through.
        lp.dimAmount = 0.25f;
        lp.alpha = 0.95f;
        // The window spans the full screen width while the content was sized to the shorter side,
        // so in landscape the content is narrower than the window.
        lp.width = metric.widthPixels;
        getWindow().setAttributes(lp);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }

    public UpgradeReaderDialog setTitleView(View titleView)
    {
        titleLayout.setVisibility(View.VISIBLE);
        // Each view is inserted at index 0, so the newest one appears above earlier ones. The
        // visibility of titleView itself is left unchanged.
        titleLayout.addView(titleView, 0, layoutParams);
        return this;
    }

    public UpgradeReaderDialog setBodyView(View contentView)
    {
        contentLayout.setVisibility(View.VISIBLE);
        // Views are appended, so in the FrameLayout a later view draws over earlier ones.
        contentLayout.addView(contentView);
        return this;
    }

    public UpgradeReaderDialog setPositiveButton(int buttonStringId,
            View.OnClickListener l)
    {
        String buttonText = this.getContext().getString(buttonStringId);

        // An empty string resource falls back to the default confirm text.
        if ((buttonText == null) || ("".equals(buttonText)))
        {
            buttonText = this.context.getResources().getString(R.string.button_confirm);
        }

        buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode)
        {
            case MODE_SINGLE:
                singleButtonLayout.setVisibility(View.VISIBLE);
                singleOkButton.setText(buttonText);
                singleOkButton.setOnClickListener(l);
                // Single mode hides buttonsLayout again right after it was made visible, so only
                // singleButtonLayout shows.
                buttonsLayout.setVisibility(View.GONE);
                break;
            case MODE_DOUBLE:
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(buttonText);
                okButton.setOnClickListener(l);
                singleButtonLayout.setVisibility(View.GONE);
                // Double mode also reveals cancelButton, even before setNegativeButton has given
                // it text and a listener.
                cancelButton.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    public UpgradeReaderDialog setNegativeButton(int buttonStringId,
            View.OnClickListener l)
    {
        String buttonText = this.getContext().getString(buttonStringId);

        if ((buttonText == null) || ("".equals(buttonText)))
        {
            buttonText = this.context.getResources().getString(R.string.button_cancel);
        }

        buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode)
        {
            case MODE_SINGLE:
                singleButtonLayout.setVisibility(View.VISIBLE);
                singleOkButton.setText(buttonText);
                // In single mode the negative setter reuses the same single button, so whichever
                // setter runs last decides its text and listener.
                singleOkButton.setOnClickListener(l);
                buttonsLayout.setVisibility(View.GONE);
                break;
            case MODE_DOUBLE:
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(buttonText);
                cancelButton.setOnClickListener(l);
                singleButtonLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    @Override
    public void show()
    {
        try
        {
            // The divider is decided here because the setters can run in any order. It appears
            // only when the title and either the message or the body are both visible.
            if (titleLayout.getVisibility() == View.VISIBLE
                    && (messageView.getVisibility() == View.VISIBLE || contentLayout.getVisibility() == View.VISIBLE))
            {
                dividerLine.setVisibility(View.VISIBLE);
            }
            super.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If showing throws, the exception is printed and the dialog is dismissed instead of
            // the app crashing.
            dismiss();
        }
    }
}
