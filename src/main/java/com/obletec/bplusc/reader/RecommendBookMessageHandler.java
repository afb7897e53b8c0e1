package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class RecommendBookMessageHandler extends Handler
{
    final RecommendBook recommendBook;

    RecommendBookMessageHandler(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

	@Override
    public final void handleMessage (Message msg) {
		// Only what == 1 is handled; it shows the selected contacts, then moves the cursor to the end.
		switch (msg.what) {
		case 1:
			RecommendBook.showSelectedContacts(recommendBook);
			RecommendBook.moveCursorToEnd(recommendBook);
		break;
		}
	}
}
