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
		this.reader.applyFormatSettings(action);
	}

	@Override
	public final void onThemeSelected(ReaderAction action) {
		this.reader.applyThemeSettings(action);
	}

	@Override
	public final void onReset() {
		if (this.reader.settingsView != null) {
			// Reset only installs an action that opens ReaderSettingMoreActivity, and does nothing
			// without a settings view.
			this.reader.settingsView.setActionRunnable(new ReaderSettingsAction(this));
		}
	}

	@Override
	public final void onOptionClicked(ReaderAction action) {
		this.reader.applyOtherSettings(action);
	}

	@Override
	public final void onCustomFormat() {
		// The space layout is created once and reused. Its sliders are reloaded from the stored
		// progress each time.
		if (this.reader.spaceSettingLayout == null) {
			this.reader.spaceSettingLayout = new SpaceSettingLayout(this.reader.context);
		}
		this.reader.spaceSettingLayout.setSpaceProgress(this.reader.lineSpaceProgress,
				this.reader.paragraphSpaceProgress, this.reader.verticalSpaceProgress, this.reader.horizontalSpaceProgress);
		this.reader.spaceSettingLayout.setSpaceChangeListener(this.reader.settingChangeListener);
		// Types 0 to 3 pick line, paragraph, vertical and horizontal spacing. Each stored progress
		// becomes a size that is applied at once.
		float lineSpace = SpaceSettingLayout.getSpaceSize(this.reader.context, 0,
				this.reader.lineSpaceProgress);
		float paragraphSpace = SpaceSettingLayout.getSpaceSize(this.reader.context, 1,
				this.reader.paragraphSpaceProgress);
		float verticalSpace = SpaceSettingLayout.getSpaceSize(this.reader.context, 2,
				this.reader.verticalSpaceProgress);
		float horizontalSpace = SpaceSettingLayout.getSpaceSize(this.reader.context, 3,
				this.reader.horizontalSpaceProgress);
		this.reader.applySpaceSettings(lineSpace, paragraphSpace, verticalSpace, horizontalSpace);
		// settingsView is used without a null check, so it must exist when custom format is
		// chosen.
		this.reader.settingsView.setSpaceLayout(this.reader.spaceSettingLayout);
	}
}
