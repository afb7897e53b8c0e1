/*
 * Starts ReaderSettingMoreActivity with extra type 0 when doAction runs, using the reader held by
 * the owning DisplaySettingListener for both the Intent and the start call.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

final class SettingMoreLauncher extends ActionRunnable {
    final DisplaySettingListener owner;

    SettingMoreLauncher(DisplaySettingListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void doAction() {
        Intent intent = new Intent(owner.reader, ReaderSettingMoreActivity.class);
        intent.putExtra("type", 0);
        // The activity is started through reader.context, while the Intent was built with the
        // reader itself.
        owner.reader.context.startActivity(intent);
    }
}
