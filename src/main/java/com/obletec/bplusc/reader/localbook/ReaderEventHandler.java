/*
 * Applies choices from the reader's settings panel: spacing, theme and font-size presets go
 * straight to the reader, reset sets the overlay's close action, and custom format opens the
 * spacing sliders.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.book.ReaderSettingCallback;
import com.obletec.bplusc.reader.book.SpaceSettingLayout;

final class ReaderEventHandler implements ReaderSettingCallback {
	final LocalBookReader reader;

	ReaderEventHandler(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onFormatSelected(ReaderAction action) {
		this.reader.applySpacingPreset(action);
	}

	@Override
	public final void onThemeSelected(ReaderAction action) {
		this.reader.changeTheme(action);
	}

	@Override
	public final void onReset() {
		if (this.reader.displaySettingView != null) {
			// Reset closes the slide overlay with an action that opens ReaderSettingMoreActivity,
			// and does nothing without a settings view.
			this.reader.slideOverlay.setCloseListener(new ReaderSettingsAction(this));
		}
	}

	@Override
	public final void onOptionClicked(ReaderAction action) {
		this.reader.changeFontSize(action);
	}

	@Override
	public final void onCustomFormat() {
		// The space layout is created once and reused, so later opens show the same view.
		if (this.reader.spaceSettingLayout == null) {
			this.reader.spaceSettingLayout = new SpaceSettingLayout(this.reader.appContext);
		}
		// Slider positions and the change listener are set before the layout is shown, so moving a
		// slider reaches the reader's spaceChangeListener at once.
		this.reader.spaceSettingLayout.setSpaceProgress(this.reader.lineSpacePercent,
				this.reader.paragraphSpacePercent, this.reader.verticalSpacePercent, this.reader.horizontalSpacePercent);
		this.reader.spaceSettingLayout.setSpaceChangeListener(this.reader.spaceChangeListener);
		// The index passed to getSpaceSize selects line, paragraph, vertical and horizontal
		// spacing in turn, and the sizes are applied at once so the text matches the stored
		// percentages before any slider moves.
		float lineSpace = SpaceSettingLayout.getSpaceSize(this.reader.appContext, 0,
				this.reader.lineSpacePercent);
		float paragraphSpace = SpaceSettingLayout.getSpaceSize(this.reader.appContext, 1,
				this.reader.paragraphSpacePercent);
		float verticalSpace = SpaceSettingLayout.getSpaceSize(this.reader.appContext, 2,
				this.reader.verticalSpacePercent);
		float horizontalSpace = SpaceSettingLayout.getSpaceSize(this.reader.appContext, 3,
				this.reader.horizontalSpacePercent);
		this.reader.applySpacing(lineSpace, paragraphSpace, verticalSpace, horizontalSpace);
		// The space layout replaces the settings view in the slide overlay, which onCreate
		// builds.
		this.reader.slideOverlay.show(this.reader.spaceSettingLayout);
	}
}
