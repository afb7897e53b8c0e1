/*
 * InitListener for the speech synthesizer. It logs every result code, and shows a short toast with
 * a fixed message and the code only when the code is nonzero and reader.speechSynthesizer is
 * already set.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.iflytek.cloud.InitListener;

/**
 * Result of creating the speech synthesizer: a failure is shown with its code.
 */
final class TtsInitListener implements InitListener {
    final MnPaperReader reader;

    TtsInitListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onInit(int code) {
        Logger.debug("MnPaperReader", "InitListener init() code = " + code);
        // With a null synthesizer a failure is only logged. For example, code 0 never toasts, and
        // code 5 toasts only if a synthesizer is held.
        if (this.reader.speechSynthesizer != null && code != 0) {
            ToastUtil.showToastWithDuration(this.reader,
                    "\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code, Toast.LENGTH_SHORT);
        }
    }
}
