/*
 * Receives the speech engine's init result and logs every code. When a synthesizer exists and the
 * code is not 0, it shows a short toast with the code appended.
 */
package com.obletec.bplusc.reader.localbook;

import android.util.Log;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.iflytek.cloud.InitListener;

final class LocalBookReaderInitListener implements InitListener {

    final LocalBookReader reader;

    LocalBookReaderInitListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onInit(int code) {
        Log.d("LocalBookReader", "InitListener init() code = " + code);
        if (reader.speechSynthesizer != null && code != 0) {
            ToastUtil.showToastWithDuration(reader,
                    "\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a"
                            + code, Toast.LENGTH_SHORT);
        }
    }
}
