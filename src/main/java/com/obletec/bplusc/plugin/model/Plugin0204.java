/*
 * Declares plugin 0204 as an APK plugin, found by its package name among installed packages. That
 * package also supplies the version name and code. It has office icons and a fixed size label.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.evnoto.client.R;

public class Plugin0204 extends AbsPluginBuilder {

    @Override
    protected final String getPluginId() {
        return "0204";
    }

    @Override
	protected final String getPackageName() {
		return "com.ophone.reader.office";
	}

	@Override
	protected final String getDirectory() {
		// Not read for APK plugins.
		return null;
	}

	@Override
	protected final String getSize() {
		return "6.18M";
	}

	@Override
	protected final int getIconResId() {
		return R.drawable.setting_plugin_icon_office;
	}

	@Override
	protected final int getDisabledIconResId() {
		return R.drawable.setting_plugin_icon_office_d;
	}

	@Override
	protected final int getNameResId() {
		return R.string.plug_in_name_office;
	}

	@Override
	protected final PluginType getType() {
		return PluginType.APK;
	}

	/**
	 * Always true, so once the package is installed the state is USING.
	 */
	@Override
	protected final boolean isInUse() {
		return true;
	}
}
