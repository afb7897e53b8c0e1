/*
 * OK-button handler of the plugin-ready dialog. It closes the dialog and pushes the new voice
 * plugin id to whichever reader is open. It can then launch the office reader app with that id,
 * and it always finishes the TTS management activity.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;

final class OpenBookClickListener implements View.OnClickListener {
    final TTSUnzipReceiver receiver;
    final FinishPluginReaderDialog dialog;
    /**
     * The id of the plugin whose unzip just succeeded, passed in from TTSUnzipReceiver.
     */
    final String pluginId;
    
    OpenBookClickListener(TTSUnzipReceiver receiver, FinishPluginReaderDialog dialog, String pluginId) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }
    
    @Override
    public void onClick(View v) {
        // 提醒用户插件下载已经完毕，状态可以修改了。
        dialog.dismiss();

        // 阅读下本地书，如果阅读的是主Activity则要设置播放语音
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().onVoiceCodeChanged(pluginId);
        } else if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().onVoiceCodeChanged(pluginId);
        } else if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().onVoiceCodeSelected(pluginId);
        }
        // When the screen was opened with startTtsOnOpen, the office reader is started explicitly
        // by package and class, with the plugin id as an extra.
        if (receiver.management.startTtsOnOpen) {
            // 启动Office阅读器并传入插件ID
            Intent intent = new Intent();
            intent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
            intent.putExtra("STARTFROMMAINAPP", true);
            intent.putExtra("PLUGIN_ID_TAG", pluginId);
            receiver.management.startActivity(intent);
            // Runs after startActivity, so the office reader has been asked to start before the
            // management screen is closed.
            TTSManagement.closeAfterOfficeLaunch(receiver.management);
        }
        // 关闭此Activity，返回上一层
        receiver.management.finish();
    }
}
