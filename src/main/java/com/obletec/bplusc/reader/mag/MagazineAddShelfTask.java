/*
 * A LoginCallback whose execute adds the reader's book to the bookshelf through
 * MagazineReader.addToBookshelf. It then shows a short toast built from the reader's appContext
 * and string resource.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class MagazineAddShelfTask extends LoginCallback {
    final MagazineReader reader;

    MagazineAddShelfTask(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        // 将书添加到书架
        MagazineReader.addToBookshelf(this.reader);
        // The success toast follows addToBookshelf directly, without checking any result.
        ToastUtil
                .showToastWithDuration(
                        this.reader.appContext,
                        this.reader.getString(R.string.abstract_addshelfbookmark_from_bs_successed),
                        Toast.LENGTH_SHORT);
    }
}
