/*
 * Declares plugin 0302 as a FONT plugin in its own subdirectory of PluginPaths.fontDir. It is
 * installed once a .ttf file is there, and it has no disabled icon.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.evnoto.client.R;

public class Plugin0302 extends AbsPluginBuilder {

    @Override
    protected final String getPluginId() {
        return "0302";
    }

    /**
     * Holds the font's name, not a package name; only the isInUse comparison reuses this text.
     */
    @Override
	protected final String getPackageName() {
		return "汉仪楷体K Regular";
	}

	@Override
	protected final String getDirectory() {
		return PluginPaths.fontDir + "kai0302/";
	}

	@Override
	protected final String getSize() {
		return "9.32M";
	}

	@Override
	protected final int getIconResId() {
		return R.drawable.font_kaiti_example;
	}

	@Override
	protected final int getNameResId() {
		return R.string.plug_in_name_0302_kaiti;
	}

	@Override
	protected final PluginType getType() {
		return PluginType.FONT;
	}

	/**
	 * Only an exact match with the default font gives USING; an installed but unselected font
	 * reports CAN_USE.
	 */
	@Override
	protected final boolean isInUse() {
		return AppPrefs.getDefaultFont().equals("汉仪楷体K Regular");
	}
}
