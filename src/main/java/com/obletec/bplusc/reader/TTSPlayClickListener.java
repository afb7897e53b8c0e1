/*
 * Play button of the TTS panel. It forwards the clicked view's ReaderAction tag to onToolAction.
 * If there is neither a network nor any plugin file, it shows a long toast instead.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

class TTSPlayClickListener implements View.OnClickListener {
    final PaperTTSMoreView view;

    TTSPlayClickListener(final PaperTTSMoreView mRet) {
        this.view = mRet;
    }

    @Override
    public void onClick(View v) {
        // Either a working network or a present plugin file is enough to go on.
        if (!NetworkManager.getInstance().isNetworkAvailable()
                && !PluginUtils.isAnyPluginFilePresent()) {
            ToastUtil.showToastResource(view.context, R.string.network_error_hint,
                    Toast.LENGTH_LONG);
            return;
        }
        if (view.toolClickListener != null) {
            view.toolClickListener.onToolAction((ReaderAction) v.getTag());
        }
    }
}
