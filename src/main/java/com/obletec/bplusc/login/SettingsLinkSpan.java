/*
 * Clickable span that opens a system settings screen chosen by the view holding its text, and
 * draws itself in the theme link color without underline. NetworkSettingsLinkSpan extends it
 * unchanged.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * The Link clicked.
 */
class SettingsLinkSpan extends ClickableSpan
{

    /**
     * The Link clicked.
     * 
     * @param context
     *            The Context.
     */
    public SettingsLinkSpan(Context context)
    {
        this.context = context;
    }

    /**
     * Used only to start the settings activity; the link color comes from ThemeResources, not from
     * this context.
     */
    private Context context;

    /**
     * Opens the airplane mode settings or the wireless settings.
     * 
     * @param view
     *            The View.
     */
    @Override
    public void onClick(View view)
    {

        // The view passed to onClick is the TextView the span sits in. The same span therefore
        // opens airplane mode settings from alert_offline_text and wireless settings from any
        // other view, such as alert_dns_text.
        if (view.getId() == R.id.alert_offline_text)
        {
            // airplane mode
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            context.startActivity(intent);
        }
        else
        {
            // network settings
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * Updates the draw state.
     * 
     * @param paint
     *            The paint.
     */
    @Override
    public void updateDrawState(TextPaint paint)
    {
        // Resolves the link color through ThemeResources, whereas ActionLinkSpan reads the same
        // color id from its context's resources.
        paint.setColor(ThemeResources.getThemeColor(R.color.offline_dns_dialog_link_color));
        paint.setUnderlineText(false); // 去掉下划线
    }

}
