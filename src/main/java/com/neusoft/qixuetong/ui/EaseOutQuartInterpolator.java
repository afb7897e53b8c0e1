/*
 * Eases animation progress so motion starts fast and settles; at t = 0.5 it returns 0.96875.
 */
package com.neusoft.qixuetong.ui;

import android.view.animation.Interpolator;

/**
 * Decelerating ease-out interpolator: (t - 1)^5 + 1.
 */
final class EaseOutQuartInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * (t*t*t*t) + 1.0f;
	}
}
