/*
 * Declares plugin 0304 as a FONT plugin in its own subdirectory of PluginPaths.fontDir. It counts
 * as installed once a .ttf file is there.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.evnoto.client.R;

public class Plugin0304 extends AbsPluginBuilder {

    @Override
    protected final String getPluginId() {
        return "0304";
    }

    @Override
	protected final String getPackageName() {
		return "汉仪旗黑-40K UltraLight";
	}

	@Override
	protected final String getDirectory() {
		return PluginPaths.fontDir + "hei0304/";
	}

	@Override
	protected final String getSize() {
		return "6.25M";
	}

	@Override
	protected final int getIconResId() {
		return R.drawable.font_hei_example;
	}

	@Override
	protected final int getNameResId() {
		return R.string.plug_in_name_0304_hei;
	}

	@Override
	protected final PluginType getType() {
		return PluginType.FONT;
	}

	/**
	 * Only the first four characters are compared, so any default font sharing that prefix marks
	 * this plugin in use. The default font name must be at least four characters long, or
	 * substring throws.
	 */
	@Override
	protected final boolean isInUse() {
		return AppPrefs.getDefaultFont().substring(0, 4).equals("汉仪旗黑-40K UltraLight".substring(0, 4));
	}
}
