/*
 * Applies each spacing slider change to the reader and saves it: the slider progress and the
 * computed size are stored on the reader, the size is applied, and the progress is written to
 * AppPrefs and committed. All four spacings follow the same steps.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.book.SpaceChangeListener;

final class ReaderSettingChangeListener implements SpaceChangeListener {
	final LocalBookReader reader;

	ReaderSettingChangeListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onLineSpaceChanged(int progress, float space) {
		this.reader.lineSpacePercent = progress;
		this.reader.lineSpace = space;
		this.reader.setLineSpace(space);
		// Only the progress is persisted, because onCustomFormat derives each size from its stored
		// percentage with getSpaceSize.
		AppPrefs.setReaderUserDefinedLinePercent(progress);
		AppPrefs.commit();
	}

	@Override
	public void onParagraphSpaceChanged(int progress, float space) {
		this.reader.paragraphSpacePercent = progress;
		this.reader.paragraphSpace = space;
		this.reader.setParagraphSpace(space);
		AppPrefs.setReaderUserDefinedParagraphPercent(progress);
		AppPrefs.commit();
	}

	@Override
	public void onVerticalSpaceChanged(int progress, float space) {
		this.reader.verticalSpacePercent = progress;
		this.reader.verticalSpace = space;
		this.reader.setVerticalSpace(space);
		AppPrefs.setReaderUserDefinedVerticalPercent(progress);
		AppPrefs.commit();
	}

	@Override
	public void onHorizontalSpaceChanged(int progress, float space) {
		this.reader.horizontalSpacePercent = progress;
		this.reader.horizontalSpace = space;
		this.reader.setHorizontalSpace(space);
		AppPrefs.setReaderUserDefinedHorizontalPercent(progress);
		AppPrefs.commit();
	}
}
