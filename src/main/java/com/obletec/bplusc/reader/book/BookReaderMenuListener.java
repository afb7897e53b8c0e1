/*
 * Runs the reader's text-selection menu actions. notifyIndexChanged first stores the selected
 * text, or the current text when nothing is selected, in reader.bookType. It then acts on the
 * index: note needs network and login, copy writes to the clipboard, and share opens a share
 * dialog. clearSelection resets the display only when animation is enabled.
 */
package com.obletec.bplusc.reader.book;

import android.content.ClipboardManager;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 
 * 菜单回调类
 * 
 */
final class BookReaderMenuListener implements SelectionCallback {

	private final BookReader reader;

	BookReaderMenuListener(BookReader bookReader) {
		reader = bookReader;
	}

	@Override
	public final void notifyIndexChanged(final int index) {
		// readerModel is replaced on every call and is null when nothing is selected.
		reader.readerModel = reader.contentView.getSelectedItem();
		// 如果未选中任何文本,设置当前文本为空
		if (reader.readerModel != null) {
			reader.bookType = reader.readerModel.getSelectedText();
		} else {
			// 如果取不到选中文本,则使用当前文本
			reader.bookType = reader.contentView.getCurrentText();
		}
		switch (index) {
		case ViewMode.NOTE:
			reader.startTrackOnEvent("book_lPress_addNote",
					"");
			// When offline, a toast is shown and the display reset. When online, login runs with
			// loginHelperG and the display is not reset here.
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtil.showToastWithDuration(reader,
						reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				reader.resetDisplayState();
				break;
			} else {
				LoginManager.loginWithCallback(reader, reader.loginHelperG);
			}
			break;
		case ViewMode.COPY:
			// The content ClipboardManager is tried first. If the lookup threw or gave null, the
			// android.text variant is cast from the same service.
			ClipboardManager clip = null;
			try {
				clip = (ClipboardManager) reader
						.getSystemService(reader.CLIPBOARD_SERVICE);
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 向剪切板中拷贝文字
			try {
				if (null != clip) {
					clip.setText(reader.bookType);
				} else {
					// 使用android.text.ClipboardManager
					// 向剪切板中拷贝文字
					android.text.ClipboardManager Aclip = (android.text.ClipboardManager) reader
							.getSystemService(reader.CLIPBOARD_SERVICE);
					Aclip.setText(reader.bookType);
				}
				ToastUtil.showToastWithDuration(reader,
						reader.getString(R.string.text_copy_success), Toast.LENGTH_LONG);
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			reader.resetDisplayState();
			break;
		case ViewMode.SHARE:
			// The display is reset before the dialog, whether or not text exists.
			reader.resetDisplayState();
			if (null != reader.bookType) {
				// 显示分享对话框
				if (null == reader.dialog || !reader.dialog.isShowing()) {
					reader.dialog = new ShareDialog(reader, reader.bookType, reader.bookName,
							reader.bigLogoUrl, "7", reader.contentId, reader.chapterId, null,
							"1", true);
					reader.dialog.setAuthorName(reader.authorName);
					reader.dialog.show();
				}
			} else {
				ToastUtil.showToastResource(reader,
						R.string.bookreader_share_guide,
						Toast.LENGTH_SHORT);
			}
		default:
			break;

		}
	}

	@Override
	public final void clearSelection() {
		if (reader.animationEnabled) {
			reader.resetDisplayState();
		}

	}
}
