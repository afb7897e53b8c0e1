/*
 * Restores the reader around a login prompt. On execute it refetches the pending chapter at the
 * saved page index and offset, showing a wait dialog only when a chapter is already on screen. On
 * cancel or login failure it clears the chapter cache and closes the reader if no chapter was ever
 * shown.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

/**
 * 登录导致的Reader控件的恢复操作
 *
 */
final class LoginResumeTask extends LoginCallback {
	final BookReader reader;
	LoginResumeTask(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		Logger.info("", "zxc 9009 execute() mDisplayedPageRsp = null ? " + (reader.currentChapter == null) + " mGuideView = visible ? " + 
		(reader.flipLayout != null && reader.flipLayout.isShown()));
		
		if (reader.currentChapter != null) {
			reader.showWaitDialog();
		}
		reader.fetchChapterFromServer( reader.toDisplayChapterId, reader.pageIndex, reader.pageOffset, true);
	}

	@Override
	public void onCancel() {
		Logger.info("", "zxc 9009 onCancel() mDisplayedPageRsp = null ? " + (reader.currentChapter == null));
		
		reader.clearChapterCache();
		if (reader.currentChapter == null) {
			reader.finish();
		}
	}

	@Override
	public void onLoginFail(String reason){
		Logger.info("", "zxc 9009 onLoginFai() mDisplayedPageRsp = null ? " + (reader.currentChapter == null));
		
		// The inherited failure handling runs before the reader-specific cleanup.
		super.onLoginFail(reason);
		reader.clearChapterCache();
		if(reader.currentChapter == null){
			reader.finish();
		}
	}

}
