/*
 * Resumes LoginCheckTask.checkAndLoadPay after login: success marks the task logged in and removes
 * the bookmark, and cancel shows the page as not bookmarked.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录完成后继续加载支付信息
 */
final class PayLoginCallback extends LoginCallback {
  final LoginCheckTask task;

  PayLoginCallback(LoginCheckTask task) {
    this.task = task;
  }

  @Override
  public final void execute() {
    task.loginSucceeded = true;
    BookReader.removeBookMark(task.reader);
  }

  @Override
  public final void onCancel() {
    task.reader.bookmarkView.setBookmarked(false);
  }
}
