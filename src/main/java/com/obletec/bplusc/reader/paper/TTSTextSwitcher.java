/*
 * TextSwitcher that sets its own view factory and the system fade in and fade out animations in
 * the constructor, so text can be set right away. The one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

/**
 * Text switcher of the read-aloud bar: each new text slides in over the last one. Its text views
 * come from TtsTextViewFactory.
 */
public class TTSTextSwitcher extends TextSwitcher {

    public TTSTextSwitcher(Context context) {
        this(context, null);
    }

    public TTSTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new TtsTextViewFactory(this, context));
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /**
     * Drops the animations and the text views.
     */
    public final void release() {
        clearAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        // After release the switcher holds no child views and no animations.
        removeAllViews();
    }
}
