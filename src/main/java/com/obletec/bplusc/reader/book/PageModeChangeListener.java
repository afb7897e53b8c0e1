/*
 * Turns a page-mode radio selection into a ReaderAction and passes it to applyFlipMode on the
 * activity. The action is the tag stored on the matching button of ReaderSettingMoreActivity.
 */
package com.obletec.bplusc.reader.book;

import android.widget.RadioGroup;

import com.obletec.bplusc.reader.ReaderAction;
import com.evnoto.client.R;

final class PageModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ReaderSettingMoreActivity settingActivity;

    PageModeChangeListener(ReaderSettingMoreActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stays null for any checked id outside the four page-mode buttons, and that null is still
        // passed to applyFlipMode.
        ReaderAction action = null;
        switch (checkedId) {
            case R.id.reader_display_setting_pagemode_smooth:
                // Each button's tag must hold a ReaderAction, or the cast throws
                // ClassCastException.
                action = (ReaderAction) settingActivity.pageModeSmooth.getTag();
                break;
            case R.id.reader_display_setting_pagemode_simulate:
                action = (ReaderAction) settingActivity.pageModeSimulate.getTag();
                break;
            case R.id.reader_display_setting_pagemode_translate:
                action = (ReaderAction) settingActivity.pageModeTranslate.getTag();
                break;
            case R.id.reader_display_setting_pagemode_none:
                action = (ReaderAction) settingActivity.pageModeNone.getTag();
                break;
            default:
                break;
        }
        ReaderSettingMoreActivity.applyFlipMode(settingActivity, action);
    }
}
