/*
 * Declares plugin 0402 as a ZIP text-to-speech voice in the Female subdirectory of
 * PluginPaths.ttsDir. It counts as installed once that directory holds any entry.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.evnoto.client.R;

public class Plugin0402 extends AbsPluginBuilder {

    @Override
    protected final String getPluginId() {
        return "0402";
    }

    @Override
	protected final String getPackageName() {
		// Not read for ZIP plugins.
		return "";
	}

	@Override
	protected final String getDirectory() {
		return PluginPaths.ttsDir + "Female/";
	}

	@Override
	protected final String getSize() {
		return "4.22M";
	}

	@Override
	protected final int getIconResId() {
		return R.drawable.tts_female_icon;
	}

	@Override
	protected final int getNameResId() {
		return R.string.plug_in_name_0402_female;
	}

	@Override
	protected final PluginType getType() {
		return PluginType.ZIP;
	}

	/**
	 * In use when the stored voice type is 1. Plugin 0401 checks for 0, so at most one of the two
	 * reports USING.
	 */
	@Override
	protected final boolean isInUse() {
		return AppPrefs.getTtsVoiceType() == 1;
	}
}
