/*
 * Turns toolbar and title-bar actions into reader behavior. onActionSelected handles the progress,
 * contents, day/night, font-settings and TTS buttons. onActionToggled handles title-bar and
 * more-menu actions; most of them start a login with one of the reader's login callbacks, many
 * after a network check. onStateChangedWithCode reacts to code 1 only: it posts a UI runnable,
 * then cancels the idle timeout, or, when hidden, restarts speech or opens the progress panel.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.HashMap;

/**
 * 阅读器工具栏操作回调
 */
final class ReaderEventListener implements ReaderActionListener {
  final BookReader reader;

  ReaderEventListener(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void onStateChanged(boolean flag) {
    // empty
  }

  @Override
  public final void onActionSelected(ReaderAction readeraction) {
    // Every action is dropped while the chapter body is rendering, so a tap during a render has no
    // effect and is not queued.
    if (reader.chapterBodyView != null && reader.chapterBodyView.isRendering()) {
      return;
    }
    switch (readeraction) {
      default:
        break;
      case PROGRESSBUTTON:
    	// The progress panel is created once, given pageLoader as its callback and added to the
    	// tools bar; later taps reuse it.
    	if (reader.progressView == null) {
       		reader.progressView = new ReaderProgressView(reader.context);
      	    ReaderProgressView.reserved();
            reader.progressView.setCallback(reader.pageLoader);
            reader.toolsBar.addPanel(reader.progressView);
   		}
      	BookReader.clearTurningPage(reader);
        // Chapter info is bound again only when no panel is shown or the shown panel belongs to
        // another action, so tapping the same visible panel keeps its state; the ad overlay and
        // banner references are cleared at the same point.
        if (!reader.toolsBar.isPanelShown() || reader.toolsBar.getCurrentAction() != readeraction) {
        	reader.progressView.bindChapterInfo(reader.currentPage, true, false);
        	reader.adOverlay = null;
            reader.adBanner = null;
            ReaderProgressView.reservedTail();
        }
        reader.toolsBar.showPanel(reader.progressView, readeraction);
     	break;
      case CONTENTSBUTTON:
     	reader.chapterListView.setVisibility(View.VISIBLE);
        if (reader.toolsBar.isPanelShown()) {
        	reader.toolsBar.hidePanel();
        }
        reader.chapterBodyView.open();
        // the list loads its chapters on the chapter-list broadcast (ChapterListBookReceiver)
        reader.sendBroadcast(new Intent("CHAPTER_LIST_PAGEcom.evnoto.client"));
        break;
      case DAYMODEBUTTON:
        if (reader.toolsBar.isPanelShown()) {
        	reader.toolsBar.hidePanel();
        }
        // The current theme is read once, and its inverse is saved and applied; for example, a
        // night theme (true) saves false and switches to day mode before refreshTheme redraws.
        boolean nightTheme = AppPrefs.isNightTheme();
        new HashMap<>();
        BookReader.saveNightMode(!nightTheme);
        BookReader.callApplyDisplayMode(reader, !nightTheme);
        reader.refreshTheme();
        break;
      case FONTSIZE:
     	// The tools bar is hidden because the display settings open through chapterMenu, not as a
     	// tools-bar panel.
     	if (reader.toolsBar != null) {
			reader.toolsBar.hide();
		}
     	// Both setting views are created on first use; the light view is looked up inside the
     	// display view's layout, so the display view must be created first.
     	if (reader.displaySettingView == null) {
        	reader.displaySettingView = new ReaderDisplaySettingView(reader.context);
        	reader.displaySettingView.applySettings(reader.readerFormatType, reader.lineSpacingScale, reader.baseLevel);
            reader.displaySettingView.setCallback(reader.flipController);
        }
     	if (reader.lightSettingView == null) {
     		reader.lightSettingView = (ReaderLightSettingView)reader.displaySettingView.findViewById(R.id.light_setting_layout);
            reader.lightSettingView.setCallback(reader.lightSettingCallback);
         }
        reader.lightSettingView.refresh();
        LocalFontManager.getInstance();
        ReaderDisplaySettingView.stub();
        reader.updateFontSizeButtons();
        reader.chapterMenu.show(reader.displaySettingView);
     	break;
      // A paused session with a synthesizer resumes or restarts according to tts_play_state. If
      // audio is not focused, is paused, or there is no content helper, onTtsRequested starts TTS.
      // Otherwise the voice panel opens and the idle timeout is scheduled.
      case TTSBUTTON:
    	reader.toolsBar.hide();
        if (reader.isPaused && reader.speechSynthesizer != null) {
        	String playState = reader.speechSynthesizer.getParameter("tts_play_state");
        	// While TTS is retrying and the network is down, any showing TTS dialog is replaced by
        	// a disconnect dialog with NetworkCheckClickListener and ConfirmClickListener as its
        	// buttons, and playback is not resumed.
        	if (reader.ttsRetrying && !NetworkManager.getInstance().isNetworkAvailable()) {
        		if (reader.ttsDialog != null && reader.ttsDialog.isShowing()) {
        			reader.ttsDialog.dismiss();
        		}
        		TtsNotificationManager.getInstance(reader).showStartState();
        		TtsDisconnectDialog ttsDisconnectCopy = new TtsDisconnectDialog(reader);
        		reader.ttsDialog = new ReaderDialog(reader, 2);
        		reader.ttsDialog.addContentView(ttsDisconnectCopy).setPositiveButton(R.string.button_retry, new NetworkCheckClickListener(this)).setNegativeButton(R.string.button_cancel, new ConfirmClickListener(this));
        		reader.ttsDialog.setCancelable(true);
        		reader.ttsDialog.show();
            	return;
        	}
        	if (reader.contentHelper != null) {
      			reader.contentHelper.setStartItemSelected();
			}
        	if (!BookReader.isPlaybackAllowed(reader)) {
           		return;
        	}
        	// State "3" resumes. Without autoPlay the synthesizer resumes directly; with autoPlay
        	// the playback state is restored first, and resumeSpeaking runs with isAudioFocusHeld
        	// false, which is then set back to true.
        	if (playState.equals("3")) {
          		reader.requestAudioFocus(true);
          		if (!reader.autoPlay) {
              		reader.speechSynthesizer.resumeSpeaking();
            	} else {
              		BookReader.resumePlaybackState(reader);
              		reader.isAudioFocusHeld = false;
              		reader.resumeSpeaking();
              		reader.isAudioFocusHeld = true;
            	}
            	reader.isAudioFocused = true;
            	reader.isPaused = false;
              	if (reader.contentHelper != null) {
            		reader.contentHelper.setPlayStatus(true, false);
          		}
            	TtsNotificationManager.getInstance(reader).showPauseState();
           		return;
        	}
        	// Any state other than "3" or "4" leaves the session as it is; "4" stops, requests
        	// audio focus and starts speaking again.
        	if (!playState.equals("4")) {
           		return;
          	}
        	reader.stopSpeaking();
        	reader.requestAudioFocus(true);
        	reader.resumeSpeaking();
         	TtsNotificationManager.getInstance(reader).showPauseState();
        } else if (!reader.isAudioFocused || reader.isPaused || reader.contentHelper == null) {
          	reader.onTtsRequested();
      	} else {
        	reader.contentHelper.showSelectPanel();
        	reader.scheduleIdleTimeout();
		}
        break;
    }
  }

  @Override
  public final void onActionToggled(ReaderAction readeraction, boolean flag) {
    switch (readeraction) {
      default:
        break;
      case ADDTOBOOKSHELF:
    	// ADDTOBOOKSHELF goes straight to login with loginHandler, without a network check.
    	LoginManager.loginWithCallback(reader, reader.loginHandler);
      	break;
      case CHAPTERANDBOOKMARK:
        reader.chapterListView.setVisibility(View.VISIBLE);
        if (reader.toolsBar.isPanelShown()) {
          reader.toolsBar.hidePanel();
        }
        reader.chapterBodyView.open();
        reader.sendBroadcast(new Intent("CHAPTER_LIST_PAGEcom.evnoto.client"));
        break;
      // the title bar's buttons arrive here (TitleBarClickListener)
      case LEAVEREADERPAGE:
        reader.leaveReader();
        break;
      case MOREBUTTON:
    	// The more menu is created once. DETAIL is always shown and PRESENT is always hidden.
    	// DOWNLOAD is hidden when chargeMode2 is "0", shown for any other value, and left
    	// unchanged when chargeMode2 is null.
    	if (reader.moreView == null) {
        	reader.moreView = new MoreView(reader);
      	}
      	reader.moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, View.VISIBLE);
    	reader.moreView.setButtonVisibility(ReaderAction.PRESENTBUTTON, View.GONE);
    	if (reader.chargeMode2 != null) {
        	if ("0".equals(reader.chargeMode2)) {
        		reader.moreView.setButtonVisibility(ReaderAction.DOWNLOAD, View.GONE);
        	} else {
    			reader.moreView.setButtonVisibility(ReaderAction.DOWNLOAD, View.VISIBLE);
        	}
      	}
    	reader.moreView.setCallback(reader.scrollController);
    	reader.toolsBar.showPanel(reader.moreView, readeraction);
    	break;
      case TOPBAR_DOWNLOAD:
      	LoginManager.loginWithCallback(reader, reader.downloadLoginHelper);
      	break;
      case PRESENTBUTTON:
      	if (NetworkManager.getInstance().isNetworkAvailable()) {
        	LoginManager.loginWithCallback(reader, reader.presentLoginCallback);
      	} else {
        	ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
      	}
      	break;
      case DETAILBUTTON:
        if (NetworkManager.getInstance().isNetworkAvailable()) {
          LoginManager.loginWithCallback(reader, reader.detailLoginCallback);
        } else {
          ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        break;
      case BOOKMARKBUTTON:
        if (reader.toolsBar.isPanelShown()) {
          reader.toolsBar.hidePanel();
        }
        if (NetworkManager.getInstance().isNetworkAvailable()) {
          LoginManager.loginWithCallback(reader, reader.markLoginCallback);
        } else {
          ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        break;
      // 分享 shows the book's share dialog, as the magazine's title bar does (network, no login)
      case SHAREBUTTON:
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
          ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        } else if (reader.dialog == null || !reader.dialog.isShowing()) {
          reader.toolsBar.hide();
          reader.dialog = new ShareDialog(reader, null, reader.bookName, reader.bigLogoUrl, "1", reader.contentId,
              reader.chapterId, null, "1", true);
          reader.dialog.setAuthorName(reader.authorName);
          reader.dialog.show();
        }
        break;
      case COMMENTBUTTON:
        LoginManager.loginWithCallback(reader, reader.commentLoginCallback);
        break;
      case RECOMMENDBUTTON:
    	if (NetworkManager.getInstance().isNetworkAvailable()) {
        	LoginManager.loginWithCallback(reader, reader.giftLoginCallback);
      	} else {
        	ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
      	}
      	break;
    }
  }

  @Override
  public final void onStateChangedWithCode(boolean visible, int code) {
    // showProgress ends false only when speech is restarted below; in every other hidden case the
    // progress panel is opened.
    boolean showProgress;
    showProgress = true;
    if (code != 1) {
      return;
    }
    // Posted before the visibility branch, so the runnable runs for both visible and hidden
    // changes with code 1.
    reader.uiHandler.post(new ReaderUiRunnable(this));
    if (visible) {
      reader.cancelIdleTimeout();
      return;
    }
    // When hidden with audio focus and a synthesizer, play states "2" and "0" restart speech with
    // startSpeech(false); any other state, for example "3", opens the progress panel through
    // PROGRESSBUTTON instead.
    if (reader.isAudioFocused && reader.speechSynthesizer != null) {
      String playState = reader.speechSynthesizer.getParameter("tts_play_state");
      if (playState.equals("2") || playState.equals("0")) {
        reader.startSpeech(false);
        showProgress = false;
      }
    }
    if (showProgress) {
      onActionSelected(ReaderAction.PROGRESSBUTTON);
    }
  }
}
