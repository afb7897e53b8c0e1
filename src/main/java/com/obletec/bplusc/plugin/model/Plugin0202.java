/*
 * Declares plugin 0202 as a ZIP plugin unpacked into a fixed app data directory. It has no package
 * name, a normal and a disabled video icon, and a fixed size label.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.evnoto.client.R;

public class Plugin0202 extends AbsPluginBuilder {

    @Override
    protected final String getPluginId() {
        return "0202";
    }

    @Override
	protected final String getPackageName() {
		return null;
	}

	@Override
	protected final String getDirectory() {
		return "/data/data/com.evnoto.client/Plugins/video/";
	}

	@Override
	protected final String getSize() {
		return "5.35M";
	}

	@Override
	protected final int getIconResId() {
		return R.drawable.setting_plugin_icon_video;
	}

	@Override
	protected final int getDisabledIconResId() {
		return R.drawable.setting_plugin_icon_video_d;
	}

	@Override
	protected final int getNameResId() {
		return R.string.plug_in_name_video;
	}

	@Override
	protected final PluginType getType() {
		return PluginType.ZIP;
	}

	/**
	 * Always true, so the plugin reports USING whenever its directory holds any entry.
	 */
	@Override
	protected final boolean isInUse() {
		return true;
	}
}
