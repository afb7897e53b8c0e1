/*
 * Turns settings menu callbacks into changes on one BookReader: menu choices take effect at once,
 * reset arms a launcher for when the chapter menu closes, and custom format opens the reader's
 * spacing panel. The reader's fontPanel field is filled here on first use and kept. The stored
 * spacing percentages and spaceChangeListener are read from the reader each time the panel opens.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Forwards settings menu callbacks to the BookReader it was built with.
 */
final class DisplaySettingListener implements ReaderSettingCallback {

    final BookReader reader;

    DisplaySettingListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public void onOptionClicked(ReaderAction action) {
        // Font size, theme and format choices each call a static BookReader helper with the reader
        // and the chosen action.
        BookReader.changeFontSize(reader, action);
    }

    @Override
    public void onReset() {
        // The more-settings panel is launched only when the chapter menu exists.
        if (reader.chapterMenu != null) {
            // The launcher is registered as the close listener, so nothing opens now; it acts once
            // the menu closes.
            reader.chapterMenu.setCloseListener(new SettingMoreLauncher(this));
        }
    }

    @Override
    public void onCustomFormat() {
        // Created once and reused, so spacing progress and listener are pushed in again on every
        // open.
        if (null == reader.fontPanel) {
            reader.fontPanel = new SpaceSettingLayout(reader.context);
        }

        reader.fontPanel.setSpaceProgress(reader.userLinePercent, reader.userParagraphPercent,
                reader.userVerticalPercent, reader.userHorizontalPercent);
        reader.fontPanel.setSpaceChangeListener(reader.spaceChangeListener);

        // The second argument picks the spacing kind: 0 line, 1 paragraph, 2 left, 3 right,
        // matching the progress passed with it.
        float lineSpace = SpaceSettingLayout.getSpaceSize(reader.context, 0, reader.userLinePercent);
        float paraSpace = SpaceSettingLayout.getSpaceSize(reader.context, 1, reader.userParagraphPercent);
        // userVerticalPercent supplies the left margin and userHorizontalPercent the right one.
        float leftSpace = SpaceSettingLayout.getSpaceSize(reader.context, 2, reader.userVerticalPercent);
        float rightSpace = SpaceSettingLayout.getSpaceSize(reader.context, 3, reader.userHorizontalPercent);
        // Spacing is applied before the panel is shown, so the page already matches the sliders.
        reader.applySpacing(lineSpace, paraSpace, leftSpace, rightSpace);

        reader.chapterMenu.show(reader.fontPanel);
    }

    @Override
    public void onThemeSelected(ReaderAction action) {
        BookReader.changeTheme(reader, action);
    }

    @Override
    public void onFormatSelected(ReaderAction action) {
        BookReader.changeLayoutFormat(reader, action);
    }
}
