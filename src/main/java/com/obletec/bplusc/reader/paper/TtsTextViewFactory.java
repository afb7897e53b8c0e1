/*
 * Supplies the TextViews that a TTSTextSwitcher swaps between. Each new view is built for the
 * given context with 20dp text in the theme color for the paper bottom bar speed label.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * TextSwitcher View Factory for TTS
 */
final class TtsTextViewFactory implements ViewSwitcher.ViewFactory {
    private final Context context;
    final TTSTextSwitcher switcher;

    TtsTextViewFactory(TTSTextSwitcher switcher, Context context) {
        this.switcher = switcher;
        this.context = context;
    }

    @Override
    public final View makeView() {
        TextView t = new TextView(context);
        // COMPLEX_UNIT_DIP makes the 20 density-independent, so the text scales with screen
        // density instead of being 20 pixels.
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        t.setTextColor(ThemeResources.getThemeColor(R.color.paper_bottom_bar_speed_textview_color));
        return t;
    }
}
