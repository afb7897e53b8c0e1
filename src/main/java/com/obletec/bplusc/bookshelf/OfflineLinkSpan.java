/*
 * Clickable text span that dismisses the current NoContextAlertDialog and opens the system
 * airplane-mode or wireless settings screen, drawing the link in the theme's link colour with no
 * underline.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.login.NoContextAlertDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

class OfflineLinkSpan extends ClickableSpan {
    private Context context;

    public OfflineLinkSpan(final Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        NoContextAlertDialog.dismissInstance();
        // The clicked view's id picks the target: the alert_offline_text view opens airplane-mode
        // settings, and any other view opens wireless settings.
        if(widget.getId() == R.id.alert_offline_text) {
            context.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
            return;
        }

        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ThemeResources.getThemeColor(R.color.offline_dns_dialog_link_color));
        ds.setUnderlineText(false);
    }
}
