/*
 * An OfflineLinkSpan that also keeps a reference to its IntentDispatcher; clicking and drawing are
 * inherited unchanged.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

final class OfflineSettingsLink extends OfflineLinkSpan {
    final IntentDispatcher owner;

    OfflineSettingsLink(final IntentDispatcher intentDispatcher, final Context context) {
        super(context);
        this.owner = intentDispatcher;
    }
}
