/*
 * Handler that forwards each message to RecommendBook.handleResult, passing msg.arg1 as text and
 * msg.what as the result code.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class RecommendBookHandler extends Handler {

    final RecommendBook recommendBook;

    RecommendBookHandler(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // arg1 is an int turned into text, so for example arg1 = 7 arrives as the string "7".
        String resultInfo = String.valueOf(msg.arg1);
        int result = msg.what;
        this.recommendBook.handleResult(resultInfo, result);
    }
}
