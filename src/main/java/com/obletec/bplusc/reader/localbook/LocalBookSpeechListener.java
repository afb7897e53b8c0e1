/*
 * Receives synthesizer callbacks for a LocalBookReader and drives reading from them. onCompleted
 * always clears the highlight and resets play state. While reader.ttsActive is set, it then plays
 * the next text, ends at the last page, or routes the error. Cloud-voice network codes fall back
 * to the local voice when a plugin file exists, and local error 11202 re-creates the speech
 * utility. onSpeakProgress maps the synthesizer offset through ttsContentManager and moves the
 * on-page highlight. Begin and pause only release the flip animation's bitmap, and the other
 * callbacks do nothing.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.app.LoadingDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.evnoto.client.R;

final class LocalBookSpeechListener implements SynthesizerListener
{
    final LocalBookReader reader;

    LocalBookSpeechListener(final LocalBookReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onCompleted(final SpeechError error)
    {
        // These cleanup steps run on every end of synthesis, with or without an error, and before
        // ttsActive is checked.
        this.reader.flipAnimationLayout.releaseBitmap();
        this.reader.contentDisplayView.clearHighlight();

        if (this.reader.ttsController != null)
        {
            this.reader.ttsController.setPlayStatus(false, false);
        }

        TtsNotificationManager.getInstance(this.reader)
                .showStartState();

        // When ttsActive is false the callback only logs: no next text is prepared and no error is
        // handled.
        if (!this.reader.ttsActive)
        {
            Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), stoped");
        }
        else if (error == null)
        {
            Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
            // Setting -1 makes the highlight check in onSpeakProgress see a changed index for any
            // non-negative offset, so the new text's first span is drawn.
            this.reader.ttsPendingIndex = -1;

            // On the last page, a preset book offers the download of the rest; any other book stops
            // with a reach-end message.
            if (this.reader.chapterParser != null && this.reader.chapterParser.isLastPage())
            {
                // 已读到末尾
                if (this.reader.isPresetBook)
                {
                    // Unlike the non-preset branch, speech is not stopped here.
                    this.reader.showPresetBookDialog();
                }
                else
                {
                    this.reader.showToast(this.reader.getString(R.string.bookreader_reach_end));

                    this.reader.stopSpeaking();
                }
            }
            else
            {
                // 准备并播放下一段
                final String nextText = this.reader.getTtsText(false);
                // nextText is read before setNextText runs; swapping the two calls changes
                // what getTtsText sees.
                this.reader.setNextText();
                // Also reached when chapterParser is null, because only a non-null parser
                // reporting the last page ends reading.
                this.reader.playText(nextText);
            }
        }
        else
        {
            if (this.reader.useCloudVoice)
            {
                Logger.debug("TTSPlayer",
                        "BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode() + ", " + error.getErrorDescription());

                final int errorCode = error.getErrorCode();
                // These codes take the network-failure path. If a plugin file exists the reader
                // switches to the local voice; otherwise speech is paused.
                if (errorCode == 10204
                        || errorCode == 10202
                        || errorCode == 20001
                        || errorCode == 10114
                        || errorCode == 10205
                        || errorCode == 10108
                        || errorCode == 20002)
                {
                    // The return skips the loading-dialog step below, so no error is posted once
                    // the reader switches to local voice.
                    if (PluginUtils.isAnyPluginFilePresent())
                    {
                        ToastUtil.showToastResource(this.reader,
                                R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT);
                        this.reader.switchVoiceSource(false);

                        return;
                    }
                    else
                    {
                        // The hint shows when ttsRetryCount is 0 or less, or 5 or more, so
                        // counts 1 to 4 stay silent.
                        if (this.reader.ttsRetryCount <= 0 || this.reader.ttsRetryCount >= 5)
                        {
                            ToastUtil.showToastResource(this.reader, R.string.network_error_hint,
                                    Toast.LENGTH_SHORT);
                        }

                        // Without a plugin, speech pauses and control falls through to the try
                        // block, so the error can still be posted.
                        this.reader.pauseSpeaking();
                    }
                }

                // Cloud errors outside the code list come straight here, as do listed codes when
                // no plugin file exists.
                try
                {
                    if (this.reader.waitDialog == null)
                    {
                        // The dialog is created once, from the static LocalBookReader.instance
                        // rather than this listener's reader, and reused on later errors.
                        this.reader.waitDialog = new LoadingDialog(LocalBookReader.instance);
                    }
                    // When online, the loading dialog is shown and the error code goes to
                    // postTtsError. When offline, the dialog is only dismissed.
                    if (NetworkManager.getInstance().isNetworkAvailable())
                    {
                        this.reader.waitDialog.show();
                        this.reader.postTtsError(error.getErrorCode());
                    }
                    else
                    {
                        this.reader.waitDialog.dismiss();
                    }
                }
                catch (Resources.NotFoundException e)
                {
                    // Only Resources.NotFoundException is caught; it is printed and the callback
                    // ends.
                    e.printStackTrace();
                }
            }
            else
            {
                Logger.debug("TTSPlayer",
                        "BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode()
                                + ", " + error.getErrorDescription());

                // error is never null in this branch. Code 11202 re-creates the speech utility
                // and every other local error goes to postTtsError.
                if (error != null && error.getErrorCode() == 11202)
                {
                    this.reader.initSpeechUtility();
                }
                else
                {
                    this.reader.postTtsError(error.getErrorCode());
                }
            }
        }
    }

    @Override
    public final void onSpeakBegin()
    {
        this.reader.flipAnimationLayout.releaseBitmap();
    }

    /**
     * Any exception while mapping or highlighting is printed and ignored, so a failed highlight
     * does not reach the synthesizer.
     */
    @Override
    public final void onSpeakProgress(int offset, final int begin, final int end)
    {
        try
        {
            // Controller updates happen only while ttsStarted is true; the first progress clears it.
            if (this.reader.ttsController != null && this.reader.ttsStarted)
            {
                this.reader.ttsStarted = false;

                // After the assignment above this always passes false as the second argument.
                this.reader.ttsController.setPlayStatus(true, this.reader.ttsStarted);
            }

            if (this.reader.ttsContentManager != null)
            {
                // offset is replaced by the value from computeSwitchOffset before any highlighting.
                offset = this.reader.ttsContentManager.computeSwitchOffset
                        (this.reader.currentPage, offset, begin, BookReader.speechFlag);

                // With speechFlag set, the raw begin and end go along with the mapped offset.
                // Otherwise the span is rebuilt from the offset.
                if (BookReader.speechFlag)
                {
                    this.reader.contentDisplayView.setSpeechHighlight(offset, begin, end, BookReader.speechFlag);
                }
                else
                {
                    // While paused no highlight changes, and ttsPendingIndex keeps its value.
                    if (!this.reader.ttsPaused)
                    {
                        // The span keeps the synthesizer's length: offset 120, begin 10 and end 25
                        // give endpos 135, so 120 to 135 is highlighted.
                        final int endpos = offset + (end - begin);

                        // The highlight is redrawn only when the offset moves or forceRefresh is
                        // set, so repeated progress at one offset draws once. forceRefresh is
                        // consumed by that draw.
                        if (this.reader.ttsPendingIndex != offset || this.reader.forceRefresh)
                        {
                            this.reader.ttsPendingIndex = offset;
                            this.reader.contentDisplayView.setSpeechHighlight(offset, offset, endpos, BookReader.speechFlag);

                            if (this.reader.forceRefresh)
                            {
                                this.reader.forceRefresh = false;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBufferProgress(final int progress, final int begin, final int end, final String info)
    {
        ;
    }

    @Override
    public final void onSpeakPaused()
    {
        this.reader.flipAnimationLayout.releaseBitmap();
    }

    @Override
    public final void onSpeakResumed()
    {
        ;
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, Bundle obj)
    {
        ;
    }

}
