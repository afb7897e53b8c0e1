/*
 * Routes bottom-bar and tool-panel events of the local book reader to the LocalBookReader it
 * holds, reading and writing that reader's fields directly and keeping no state of its own. A
 * state change with code 1 posts a relayout, then either refreshes progress or opens the TTS panel
 * or the progress panel. A selected action opens the progress panel or display settings, opens the
 * contents, flips night mode, or pauses, resumes or starts read-aloud. Selections are ignored
 * while the container layout is rendering. A toggled action hides the current panel first and then
 * opens the chapter list or leaves the reader.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * Handles bottom bar actions for the local book reader.
 */
final class BottomBarListener implements ReaderActionListener {

    final LocalBookReader reader;

    BottomBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

    /**
     * Intentionally empty; only the coded variant below reacts to state changes.
     */
    @Override
    public final void onStateChanged(boolean paused) {}

    /**
     * Only code 1 is handled, and any other code does nothing.
     */
    @Override
    public final void onStateChangedWithCode(boolean changed, int code) {
        boolean display = true;
        if (code == 1) {
            // The relayout is posted to the reader's handler, so it runs after this callback
            // returns rather than inside it.
            reader.handler.post(new LayoutRequestRunnable(this));
            if (changed) {
                reader.refreshProgress();
            } else {
                // When TTS is paused and the synthesizer reports play state "2" or "0", the TTS
                // panel replaces the progress panel; for example changed=false, ttsPaused=true and
                // state "2" opens the TTS panel and skips showPanel.
                if (reader.ttsPaused && reader.speechSynthesizer != null) {
                    String state = reader.speechSynthesizer.getParameter("tts_play_state");
                    if ("2".equals(state) || "0".equals(state)) {
                        reader.openTtsPanel();
                        display = false;
                    }
                }
                if (display) {
                    reader.showProgressPanel(ReaderAction.PROGRESSBUTTON);
                }
            }
        }
    }

    @Override
    public final void onActionSelected(ReaderAction action) {
        Logger.info("LocalBookReader", "onBottomBarChecked() type = " + action);
        // Any selection made while the container is mid-render is dropped without effect.
        if (reader.containerLayout != null && reader.containerLayout.isRendering()) {
            return;
        }

        switch (action) {
            case PROGRESSBUTTON:
                // The progress view is created and added to the tools bar once, and later
                // selections reuse it.
                if (reader.progressView == null) {
                    reader.progressView = new ReaderProgressView(reader.appContext);
                    ReaderProgressView.reserved();
                    reader.progressView.setCallback(reader.progressListener);
                    reader.toolsBar.addPanel(reader.progressView);
                }

                reader.progressDirty = false;

                // Chapter info is rebound and the pending action cleared only when the progress
                // panel is not already the one showing; if it is, showPanel is called without
                // rebinding.
                if (!(reader.toolsBar.isPanelShown() && reader.toolsBar.getCurrentAction() == ReaderAction.PROGRESSBUTTON)) {
                    reader.progressView.bindChapterInfo(reader.currentPage, false, reader.isPartialParsed);
                    reader.refreshProgress();
                    reader.pendingProgressAction = null;
                    ReaderProgressView.reservedTail();
                }
                reader.toolsBar.showPanel(reader.progressView, ReaderAction.PROGRESSBUTTON);
                break;
            case FONTSIZE:
                if (reader.toolsBar != null) {
                    reader.toolsBar.hide();
                }

                // Font size, line space and flipping mode are applied only when the view is first
                // created.
                if (reader.displaySettingView == null) {
                    reader.displaySettingView = new ReaderDisplaySettingView(reader.appContext);
                    reader.displaySettingView.applySettings(reader.fontSize, reader.lineSpace, reader.flippingMode);
                    reader.displaySettingView.setCallback(reader.displaySettingCallback);
                }

                // The light view is looked up inside the display setting view, so it must come
                // after that view exists; its callback is set once, but it is refreshed on every
                // selection.
                if (reader.lightSettingView == null) {
                    reader.lightSettingView = (ReaderLightSettingView) reader.displaySettingView.findViewById(R.id.light_setting_layout);
                    reader.lightSettingView.setCallback(reader.pageSwitchListener);
                }
                reader.lightSettingView.refresh();

                LocalFontManager.getInstance();
                ReaderDisplaySettingView.stub();
                reader.updateFontSizeButtons();
                reader.slideOverlay.show(reader.displaySettingView);
                break;
            case CONTENTSBUTTON:
                // The chapter list is made visible and any open panel is closed before the
                // container opens.
                reader.chapterList.setVisibility(View.VISIBLE);
                if (reader.toolsBar.isPanelShown()) {
                    reader.toolsBar.hidePanel();
                }
                reader.containerLayout.open();
                break;
            case DAYMODEBUTTON:
                // Night mode is flipped from its current value, then the pages are laid out again.
                reader.applyNightMode(!reader.nightMode);
                reader.relayoutPages();
                break;
            case TTSBUTTON:
                reader.toolsBar.hide();
                // Play state "3" pauses and "4" resumes, and any other state leaves TTS untouched.
                // In the pause path autoStartAudioFocus is off during saveTtsSettings and restored
                // afterwards.
                if (reader.ttsActive && reader.speechSynthesizer != null) {
                    String state = reader.speechSynthesizer.getParameter("tts_play_state");
                    if (state.equals("3")) {
                        reader.autoStartAudioFocus = false;
                        reader.saveTtsSettings();
                        reader.autoStartAudioFocus = true;
                        reader.ttsPaused = true;
                        reader.ttsActive = false;
                        if (reader.ttsController != null) {
                            reader.ttsController.setPlayStatus(true, false);
                        }
                        TtsNotificationManager.getInstance(reader.appContext).showPauseState();
                        reader.acquireAudioFocus(true);
                    } else if (state.equals("4")) {
                        reader.resumeSpeaking();
                        reader.saveTtsSettings();
                        TtsNotificationManager.getInstance(reader.appContext).showPauseState();
                        reader.acquireAudioFocus(true);
                    }
                } else {
                    // After a pause, ttsActive is false, so the next TTS press lands here and
                    // calls startReadAloud rather than resuming.
                    reader.startReadAloud();
                }
                break;
        }
    }

    @Override
    public final void onActionToggled(ReaderAction action, boolean toggled) {
        // The current panel is hidden for every action, including those the switch ignores.
        reader.toolsBar.hidePanel();
        switch (action) {
            case CHAPTERANDBOOKMARK:
                reader.chapterList.setVisibility(View.VISIBLE);
                reader.containerLayout.open();
                reader.toolsBar.hide();
                break;
            case LEAVEREADERPAGE:
                // LEAVEREADERPAGE hands off to exitReader.
                reader.exitReader();
                break;
            default:
                break;
        }
    }
}
