/*
 * Applies and keeps the spacing chosen by the user. Each of the four callbacks follows the same
 * path: store the percent and display value on the reader, apply the display value through the
 * matching static BookReader change method, then write the percent to AppPrefs and commit. Only
 * the percent is saved; the display value lives on the reader alone.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.account.AppPrefs;

final class ReaderStyleListener implements SpaceChangeListener {
    final BookReader reader;

    ReaderStyleListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onLineSpaceChanged(int percent, float displayValue) {
        reader.userLinePercent = percent;
        reader.lineSpacingScale = displayValue;
        BookReader.changeLineSpace(reader, displayValue);
        // AppPrefs is committed after every change, so one slider move means one write.
        AppPrefs.setReaderUserDefinedLinePercent(percent);
        AppPrefs.commit();
    }

    @Override
    public void onParagraphSpaceChanged(int percent, float displayValue) {
        // Paragraph spacing uses the same steps as line spacing, with its own fields and
        // preference.
        reader.userParagraphPercent = percent;
        reader.paragraphSpacingScale = displayValue;
        BookReader.changeParagraphSpace(reader, displayValue);
        AppPrefs.setReaderUserDefinedParagraphPercent(percent);
        AppPrefs.commit();
    }

    @Override
    public void onVerticalSpaceChanged(int percent, float displayValue) {
        // Vertical spacing: store, apply, then persist the percent.
        reader.userVerticalPercent = percent;
        reader.verticalSpace = displayValue;
        BookReader.changeVerticalSpace(reader, displayValue);
        AppPrefs.setReaderUserDefinedVerticalPercent(percent);
        AppPrefs.commit();
    }

    @Override
    public void onHorizontalSpaceChanged(int percent, float displayValue) {
        // Horizontal spacing: store, apply, then persist the percent.
        reader.userHorizontalPercent = percent;
        reader.horizontalSpace = displayValue;
        BookReader.changeHorizontalSpace(reader, displayValue);
        AppPrefs.setReaderUserDefinedHorizontalPercent(percent);
        AppPrefs.commit();
    }
}
