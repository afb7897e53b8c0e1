/*
 * Refreshes per-user state when a broadcast arrives: it reloads cloud bookmarks when the network
 * is up, then the favourite flag, both through the owning MagazineReader.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.Logger;

/**
 * Login and web refresh broadcasts: the cloud bookmarks and the favourite state are loaded again
 * for the user now logged in.
 */
final class MagazineReceiver extends BroadcastReceiver {
    final MagazineReader reader;

    MagazineReceiver(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.info(reader.TAG, "MagazineReceiver.onReceive() " + intent.getAction());
        // A reader that has already been torn down is not touched, so the broadcast is only
        // logged.
        if (reader.destroyed) {
            return;
        }
        // Bookmarks need the network, so while offline only the favourite state is refreshed.
        if (NetworkManager.getInstance().isConnected()) {
            reader.loadCloudBookmarks();
        }
        reader.updateFavoriteState();
    }
}
