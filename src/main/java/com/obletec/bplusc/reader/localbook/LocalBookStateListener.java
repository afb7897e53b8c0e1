/*
 * Handles voice-panel actions for a LocalBookReader. onVoiceSelected maps the action through
 * ReaderEnumSwitchMap. Two values call switchVoiceSource with false and true, and one toggles
 * playback by the synthesizer's tts_play_state. Another stops speech and closes the panel, and one
 * hides the controller's extra view. Toggling pauses in states "1" and "2" and offers a retry
 * dialog when cloud voice has no network. Otherwise, once audio focus is restored, it resumes from
 * state "3" or reloads from state "4". Every action ends with a progress refresh and, except after
 * state "2", a page redraw.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderClickListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.evnoto.client.R;

final class LocalBookStateListener implements ReaderClickListener
{
    final LocalBookReader reader;

    LocalBookStateListener(final LocalBookReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onVoiceSelected(final ReaderAction actionType)
    {
        // 处理完成后是否刷新页面
        boolean refreshScreen = true;

        // Mapped values without a case fall to default and only get the refreshes after the
        // switch.
        switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ad
                [actionType.ordinal()])
        {
        default:
            break;

        case 31:
            this.reader.switchVoiceSource(false);
            break;

        case 32:
            this.reader.switchVoiceSource(true);
            break;

        // 点击播放
        case 33:
            // With no synthesizer the play action does nothing beyond those refreshes.
            if (this.reader.speechSynthesizer != null)
            {
                final String ttsState = this.reader.speechSynthesizer

                        .getParameter("tts_play_state");

                // States "1" and "2" both pause. State "2" also resets and stops the listening
                // timer and skips the page refresh.
                if ("2".equals(ttsState)
                        || "1".equals(ttsState))
                {
                    // States "1" and "2" run the same pause steps; only the controller handling
                    // after them differs.
                    this.reader.speechSynthesizer.pauseSpeaking();

                    if (this.reader.flipAnimationLayout != null)
                    {
                        this.reader.flipAnimationLayout.releaseBitmap();
                        // forceRefresh makes the next progress callback redraw the highlight even
                        // at an unchanged offset.
                        this.reader.forceRefresh = true;
                    }

                    // Focus is released with false here and taken again with true on both resume
                    // paths below.
                    this.reader.acquireAudioFocus(false);
                    // ttsActive stays true while paused, so a later onCompleted goes on to the
                    // next text instead of only logging.
                    this.reader.ttsActive = true;
                    this.reader.ttsPaused = true;

                    this.reader.updateNotification();

                    if (this.reader.ttsController != null
                            && "1".equals(ttsState))
                    {
                        // Only state "1" sets play status to false here; state "2" sets it to
                        // true, false after resetting the timer view.
                        this.reader.ttsController.setPlayStatus(false, false);
                    }

                    TtsNotificationManager.getInstance(this.reader.appContext).showStartState();

                    if (ttsState.equals("2"))
                    {
                        if (this.reader.ttsController != null)
                        {
                            this.reader.ttsController.resetTimerView();

                            this.reader.ttsController.setPlayStatus(true, false);
                        }

                        // the listening timer stops; speech stays paused and resumes
                        this.reader.cancelTimer();

                        // The panel's touch-up handling runs only while the panel is shown.
                        if (this.reader.ttsController != null
                                && this.reader.ttsController.isShown())
                        {
                            this.reader.ttsController.onPanelTouchUp();
                        }

                        // 此时不刷新界面
                        refreshScreen = false;
                    }
                } // 网络语音引擎，网络不通时，提示连接网络
                else if (this.reader.useCloudVoice
                        && !NetworkManager.getInstance().isNetworkAvailable())
                {

                    // 取消已有的对话框
                    if (this.reader.ttsDialog != null && this.reader.ttsDialog.isShowing())
                    {
                        // An earlier dialog is closed first, so reader.ttsDialog holds only the
                        // one about to be shown.
                        this.reader.ttsDialog.dismiss();
                    }


                    TtsNotificationManager.getInstance(
                            this.reader.appContext).showStartState();

                    TtsDisconnectDialog view = new TtsDisconnectDialog(this.reader);

                    // The listeners dismiss through reader.ttsDialog, so the new dialog is stored
                    // there before it is shown.
                    this.reader.ttsDialog = new ReaderDialog(this.reader, 2);

                    this.reader.ttsDialog.addContentView(view).setPositiveButton(
                            R.string.button_retry, new LocalBookRetryListener(this))
                            .setNegativeButton(R.string.button_cancel, new LocalBookDismissListener(this));


                    // Being cancelable lets the user close it without either button, which leaves
                    // ttsActive unchanged.
                    this.reader.ttsDialog.setCancelable(true);

                    this.reader.ttsDialog.show();

                } else {
                    // Playback continues only when restoreAudioFocus returns true. States other than
                    // "3" and "4" change nothing.
                    if(this.reader.restoreAudioFocus())
                    {
                        // State "3" reloads the page with destroyed forced false. It then sets
                        // ttsActive, clears ttsPaused, marks the controller playing, and shows the
                        // pause notification with audio focus taken.
                        if (ttsState.equals("3"))
                        {
                            // clearing is false only while reloadContent runs and is restored to
                            // its previous value right after.
                            final boolean wasDestroyed = this.reader.destroyed;
                            this.reader.destroyed = false;
                            this.reader.reloadPage();
                            this.reader.destroyed = wasDestroyed;

                            this.reader.ttsActive = true;
                            this.reader.ttsPaused = false;

                            if (this.reader.ttsController != null)
                            {
                                this.reader.ttsController.setPlayStatus(true, false);
                            }

                            if (this.reader.ttsController != null
                                    && this.reader.ttsController.isShown())
                            {
                                this.reader.ttsController.onPanelTouchUp();
                            }

                            TtsNotificationManager.getInstance(this.reader.appContext).showPauseState();

                            this.reader.acquireAudioFocus(true);


                        } else if (ttsState.equals("4"))
                        {
                            // State "4" stops speech and reloads the page, then sets notification
                            // and focus as in state "3". It leaves ttsActive, ttsPaused and the
                            // controller as they are.
                            this.reader.stopSpeaking();
                            this.reader.reloadPage();
                            TtsNotificationManager.getInstance(this.reader.appContext).showPauseState();
                            this.reader.acquireAudioFocus(true);


                        }
                    }
                }
            }
            break;

        case 34:
            // Speech stops before the panel is touched, and the page is still redrawn after the
            // switch.
            this.reader.stopSpeaking();

            // The panel is updated only while shown, and then hidden.
            if (this.reader.ttsController != null && this.reader.ttsController.isShown())
            {
                // The controller receives the original action, not its mapped value.
                this.reader.ttsController.updateVoiceSelection(actionType);
            }

            if (this.reader.ttsController != null && this.reader.ttsController.isShown())
            {
                this.reader.ttsController.onPanelTouchUp();
            }
            break;


        case 36:
            if (this.reader.ttsController != null)
            {
                this.reader.ttsController.hideMoreView();
            }
            break;

        }

        // These refreshes run for every action, including ones that reach default.
        this.reader.refreshProgress();

        if (refreshScreen)
        {
            this.reader.refreshCurrentPage();
        }
    }

    /**
     * View clicks bypass the switch: the reader handles the view, then progress and the page are
     * always redrawn.
     */
    @Override
    public final void onViewClick(final View v)
    {
        this.reader.onVoiceItemClicked(v);
        this.reader.refreshProgress();
        this.reader.refreshCurrentPage();
    }

}
