/*
 * After a successful login resend, refreshes the bookmark state and requests the bookmarks again;
 * a failed resend does nothing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * 登录重试回调 - 登录成功后重新获取书籍信息
 */
final class LoginResendListener implements ResendRequestCallback {
  final BookReader reader;

  LoginResendListener(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void resendRequest(boolean flag) {
    if (flag) {
      reader.updateBookmarkState();
      reader.requestBookmarks();
    }
  }
}
