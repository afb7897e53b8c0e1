package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

/**
 * 阅读模式切换监听接口内部类
 * 
 */
final class ReaderViewListener implements PageSwitchListener {
	final BookReader reader;

	ReaderViewListener(BookReader reader) {
		this.reader = reader;
	}

	/**
	 * Only the second argument, the brightness, is passed on; progressIndex is ignored. onAction
	 * does nothing.
	 */
	@Override
	public void onPageChanged(int progressIndex, int i) {
		BookReader.changeBrightness(reader, i);
	}

	@Override
	public void onAction(ReaderAction readMode) {
	}

}
