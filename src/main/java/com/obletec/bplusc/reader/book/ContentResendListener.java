/*
 * Handles the result of a resend started by login for one content id. A failure while the reader
 * still waits for that chapter clears the cached chapter data, warns when offline, and closes a
 * reader that has no chapter. A success reloads either the fascicle or the pending chapter at the
 * saved page index and offset.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;
import android.widget.Toast;

/**
 * 内容重试回调 - 登录成功后重新加载章节内容
 */
final class ContentResendListener implements ResendRequestCallback {
  final BookReader reader;
  final String contentId;

  ContentResendListener(BookReader bookReader, String contentId) {
    reader = bookReader;
    this.contentId = contentId;
  }

  @Override
  public final void resendRequest(boolean success) {
    if (!success) {
      // Acts only when this callback's id still matches the chapter waiting to be shown, compared
      // case-insensitively, so a result for a chapter the user has since left changes nothing.
      if (reader.readState == ReaderState.EWaitingData && contentId != null && contentId.equalsIgnoreCase(reader.toDisplayChapterId)) {
        reader.clearChapterCache();
        if (!NetworkManager.getInstance().isConnected()) {
          ToastUtil.showToastWithDuration(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
        }
        if (reader.currentChapter == null) {
          reader.finish();
        }
      }
      return;
    }
    if (reader.fascicleId == null || reader.currentChapter != null) {
      if (reader.toDisplayChapterId != null) {
        reader.fetchChapterFromServer(reader.toDisplayChapterId, reader.pageIndex, reader.pageOffset, true);
      }
      return;
    } else {
      reader.fetchFascicleData();
      return;
    }
  }
}
