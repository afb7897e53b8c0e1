/*
 * Broadcast receiver that stores the boolean ONPAUSE extra of office_onPause broadcasts in the
 * folder detail activity's startOfficeReader.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OfficePauseReceiver extends BroadcastReceiver {
    final FolderDetailListActivity owner;

    OfficePauseReceiver(FolderDetailListActivity folderDetailListActivity) {
        this.owner = folderDetailListActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (! "office_onPause".equals(intent.getAction())) {
            return;
        }

        // A missing extra reads as false. Other actions are ignored above and leave the flag
        // unchanged.
        owner.startOfficeReader = intent.getBooleanExtra("ONPAUSE", false);
    }
}
