/*
 * Resumes a LoginCheckTask after the login flow ends: on success it marks the task logged in and
 * adds the bookmark, and on cancel it shows the page as not bookmarked.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录完成后继续加载书籍
 */
final class BookLoginCallback extends LoginCallback {
  final LoginCheckTask task;

  BookLoginCallback(LoginCheckTask task) {
    this.task = task;
  }

  @Override
  public final void execute() {
    task.loginSucceeded = true;
    BookReader.addBookMark(task.reader);
  }

  @Override
  public final void onCancel() {
    task.reader.bookmarkView.setBookmarked(false);
  }
}
