/*
 * Thin wrappers over an analytics library, synchronized on the class and gated by the static
 * enabled switch. When the switch is false every call returns at once. Otherwise the context, or
 * an event built from the action name and description, is passed on, and any Exception is printed
 * instead of reaching the caller.
 */
package com.obletec.bplusc.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsUtil {

	/**
	 * Switch for AnalyticsUtil.<br>
	 * True : enable the feature (Default)<br>
	 * False: disable the feature
	 */
	public static boolean enabled = true;

	private static Map eventCache = new HashMap();

	public static synchronized void startSession(Context context) {
		if (enabled) {
			try {
				com.c.a.b_2.b(context);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				// Only startSession also catches Error, so an Error at session start is printed
				// rather than thrown.
				e.printStackTrace();
			}
		}
	}

	public static synchronized void endSession(Context context) {
		if (enabled) {
			try {
				com.c.a.b_2.a(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized void recordEvent(Context context, String actionName, String optDesc) {
		if (enabled) {
			try {
				com.c.a.b_2.a(new com.c.a.d(context, actionName, optDesc, com.c.a.c.E_UM_NORMAL));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
