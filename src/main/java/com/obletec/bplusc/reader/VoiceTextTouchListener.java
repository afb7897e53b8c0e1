/*
 * Gives the two listening-mode buttons press feedback through text color only: pressing or moving
 * shows the selected color, and lifting or cancelling restores the default.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.evnoto.client.R;

final class VoiceTextTouchListener implements View.OnTouchListener {
    final TtsController controller;

    VoiceTextTouchListener(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Colors are read from resources on every event through controller.context, which
        // release() sets to null.
        int defaultColor = controller.context.getResources().getColor(R.color.tts_mode_default_text_color);
        int selectedColor = controller.context.getResources().getColor(R.color.tts_start_item_text_color);

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (v.equals(controller.defaultTtsButton)) {
                controller.defaultTtsButton.setTextColor(selectedColor);
            } else if (v.equals(controller.hqTtsButton)) {
                controller.hqTtsButton.setTextColor(selectedColor);
            }
        }

        // After lifting, the default color replaces any selected color that setStartItemSelected
        // set earlier.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (v.equals(controller.defaultTtsButton)) {
                controller.defaultTtsButton.setTextColor(defaultColor);
            } else if (v.equals(controller.hqTtsButton)) {
                controller.hqTtsButton.setTextColor(defaultColor);
            }
        }
        // Returning false leaves the event unconsumed, so the button's own click handling through
        // VoiceClickListener still runs.
        return false;
    }
}
