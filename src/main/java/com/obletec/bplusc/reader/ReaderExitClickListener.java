package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.web.JSWebView;

/**
 * Cancel handler. It closes the dialog, calls the callback, then continues the hosting activity's
 * own pending action.
 */
final class ReaderExitClickListener implements View.OnClickListener {
    final PluginDownloadDialog owner;
    final ReaderDialog dialog;

    ReaderExitClickListener(PluginDownloadDialog owner, ReaderDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        if (owner.callback != null) {
            owner.callback.onResult();
        }

        String downLoadUrl;
        // The type of the activity returned by getActivity() decides the action: a magazine page with a
        // download URL starts that download, and a paper reader opens stored video parameters.
        if (owner.getActivity() instanceof MagazineReader) {
            downLoadUrl = ((MagazineReader) owner.getActivity()).pageView.downloadUrl;
            if (downLoadUrl != null) {
                ((MagazineReader) owner.getActivity()).pageView.download(downLoadUrl);
            }
        }

        if (owner.getActivity() instanceof MnPaperReader && JSWebView.playViedoparams != null) {
            ((MnPaperReader) owner.getActivity()).openVideo(JSWebView.playViedoparams);
        }

    }
}
