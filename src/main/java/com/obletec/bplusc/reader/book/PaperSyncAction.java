package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

final class PaperSyncAction extends LoginCallback {
    final BookReader reader;

    PaperSyncAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        // Any exception from collapsing or syncing is printed and swallowed, so callers never see
        // a failure.
        try {
            if (!reader.toolsBar.isHidden()) {
                reader.toolsBar.hide();
            }
            reader.requestBookmarks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
