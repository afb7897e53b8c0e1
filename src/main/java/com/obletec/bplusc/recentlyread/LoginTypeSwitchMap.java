package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.LoginMenuOption;

// Maps a login type to the case index used when choosing the menu
final class LoginTypeSwitchMap {
	/**
	 * Sized by the number of login options. Slots that are never assigned stay 0, which callers
	 * treat as their default case.
	 */
	static final int[] map = new int[LoginMenuOption.values().length];

	static {
		// Each assignment is guarded separately, so a constant missing at run time leaves only
		// that slot at 0 and class init still succeeds.
		try {
			map[LoginMenuOption.NOT_LOGGED_IN - 1] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[LoginMenuOption.LOGGED_IN - 1] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
