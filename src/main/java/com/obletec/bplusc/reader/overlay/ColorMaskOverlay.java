/*
 * Tints the screen with two full-window views added over other apps through WindowManager: topView
 * takes a color and bottomView a black dim. Each show method sets both backgrounds, and
 * refreshLayout then adds the views the first time and updates them after that. The shown flag
 * records whether the views are attached, so hideMask removes them only once. Each show also
 * stores in AppPrefs whether the latest mask was the night kind.
 */
package com.obletec.bplusc.reader.overlay;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ContextUtil;

public final class ColorMaskOverlay {
    private WindowManager windowManager = ((WindowManager) ContextUtil.getContext().getSystemService("window"));
    /**
     * Type 2002 is TYPE_PHONE. Flags 280 are NOT_FOCUSABLE, NOT_TOUCHABLE and LAYOUT_IN_SCREEN, so
     * touches pass through, and -3 is TRANSLUCENT.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(2002, 280, -3);
    private boolean shown = false;
    /**
     * 0x7F000000 is black at alpha 127, about half opacity.
     */
    private final int maskColor = 2130706432;
    private View topView = new TextView(ContextUtil.getContext());
    private View bottomView = new TextView(ContextUtil.getContext());

    public static ColorMaskOverlay getInstance() {
        return ColorMaskOverlayHolder.INSTANCE;
    }

    public ColorMaskOverlay() {
    }

    public final void applyMode() {
        if (AppPrefs.isEyeProtectionTheme()) {
            showDarkMask();
        } else {
            hideMask();
        }
    }

    /**
     * Shows the dim mask only when eye protection is off, and never hides one.
     */
    public final void applyDayMode() {
        if (!AppPrefs.isEyeProtectionTheme()) {
            showLightMask();
        }
    }

    public final void applyNightMode() {
        if (AppPrefs.isNightTheme()) {
            showLightMask();
        } else {
            hideMask();
        }
    }

    public final void showDarkMask() {
        this.topView.setBackgroundColor(AppPrefs.getEyeProtectionColorColor());
        this.bottomView.setBackgroundColor(AppPrefs.getEyeProtectionColorAlpha());
        // Must run before shown is set true, so the first show adds the views instead of updating
        // views that are not attached.
        refreshLayout();
        AppPrefs.setLatestThemeNight(false);
        this.shown = true;
    }

    public final int applyColors(int colorLevel, int alphaLevel) {
        int alphaOf = alphaOf(alphaLevel);
        int darkenColor = darkenColor(colorLevel);
        this.topView.setBackgroundColor(darkenColor);
        this.bottomView.setBackgroundColor(alphaOf);
        refreshLayout();
        AppPrefs.setLatestThemeNight(false);
        this.shown = true;
        return darkenColor;
    }

    /**
     * Makes the same view changes as applyColors with the levels in reverse order, but returns the
     * dim color.
     */
    public final int applyColorsSwapped(int alphaLevel, int colorLevel) {
        int alphaOf = alphaOf(alphaLevel);
        int darkenColor = darkenColor(colorLevel);
        this.topView.setBackgroundColor(darkenColor);
        this.bottomView.setBackgroundColor(alphaOf);
        refreshLayout();
        AppPrefs.setLatestThemeNight(false);
        this.shown = true;
        return alphaOf;
    }

    /**
     * Turns level 0 to 100 into black with alpha 0 to 255. For example, 50 gives (int)127.5 = 127,
     * which is 0x7F000000. Above 100 the alpha passes 255 and wraps.
     */
    public static int alphaOf(int level) {
        return ((((int) (((double) level) * 2.55d)) << 24) | 0) + 0;
    }

    /**
     * Uses the fixed color 0xFF3000 with alpha equal to level times 0.6375. For example, 100 gives
     * alpha 63, which is 0x3FFF3000.
     */
    public static int darkenColor(int level) {
        return (((int) (((double) level) * 0.6375d)) << 24) | 0xff0000 | 0x3000 | 0;
    }

    public final void hideMask() {
        if (this.shown) {
            this.shown = false;
            this.windowManager.removeView(this.bottomView);
            this.windowManager.removeView(this.topView);
        }
    }

    private void showLightMask() {
        this.topView.setBackgroundColor(0);
        this.bottomView.setBackgroundColor(this.maskColor);
        refreshLayout();
        AppPrefs.setLatestThemeNight(true);
        this.shown = true;
    }

    private void refreshLayout() {
        if (this.shown) {
            this.windowManager.updateViewLayout(this.topView, this.layoutParams);
            this.windowManager.updateViewLayout(this.bottomView, this.layoutParams);
            return;
        }
        this.windowManager.addView(this.topView, this.layoutParams);
        this.windowManager.addView(this.bottomView, this.layoutParams);
    }
}
