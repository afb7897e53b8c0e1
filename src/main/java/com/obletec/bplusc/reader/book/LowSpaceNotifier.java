/*
 * A Runnable that, when run, shows the download_notenough_space message through
 * ErrorMessages.showMessage, passing the reader, so it can be posted wherever a Runnable is
 * accepted.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

final class LowSpaceNotifier implements Runnable {
    final BookReader reader;

    LowSpaceNotifier(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ErrorMessages.showMessage(
                reader.getString(R.string.download_notenough_space),
                reader);
    }
}
