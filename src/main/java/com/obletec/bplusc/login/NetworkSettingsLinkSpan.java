/*
 * Adds nothing to SettingsLinkSpan, whose target depends on the view the span sits in;
 * LoginDialogs puts it on alert_dns_text, so it opens wireless settings.
 */
package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Opens network setting span.
 */
    final class NetworkSettingsLinkSpan extends SettingsLinkSpan
    {
        /**
         * The Link clicked.
         * 
         * @param context
         *            The Context.
         */
        NetworkSettingsLinkSpan(Context context)
        {
            super(context);
        }
    }
