/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel. For example, 3 dp at
 * density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.obletec.bplusc.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
