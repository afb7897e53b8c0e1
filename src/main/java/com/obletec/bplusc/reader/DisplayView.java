/*
 * Inflates a layout-settings panel with three radio buttons, each tagged with the ReaderAction it
 * stands for. Button clicks go to one shared DisplayViewClickListener, and check changes in their
 * RadioGroup go to DisplaySettingFormatListener. setReaderAction records the chosen layout, and
 * setObserver stores the observer for code in the same package.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evnoto.client.R;

/**
 * 排版设置面板：标准、紧凑、宽松三种排版
 */
public class DisplayView extends RelativeLayout {

    RadioButton standardFormatButton;

    RadioButton compactFormatButton;

    RadioButton looseFormatButton;

    /**
     * Null until setObserver is called.
     */
    ReaderObserver observer;

    /**
     * Starts as the standard layout. setReaderAction ignores null, so this field is never null.
     */
    private ReaderAction readerAction = ReaderAction.FORMATSTANDARD;

    public DisplayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reader_display_setting_layout, this);
        standardFormatButton = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
        compactFormatButton = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
        looseFormatButton = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);
        // The tags let a single listener tell the three buttons apart.
        standardFormatButton.setTag(ReaderAction.FORMATSTANDARD);
        compactFormatButton.setTag(ReaderAction.FORMATCOMPACT);
        looseFormatButton.setTag(ReaderAction.FORMATLOOSE);
        DisplayViewClickListener clickListener = new DisplayViewClickListener(this);
        standardFormatButton.setOnClickListener(clickListener);
        compactFormatButton.setOnClickListener(clickListener);
        looseFormatButton.setOnClickListener(clickListener);
        // The group listener is only attached when the standard button's direct parent is a
        // RadioGroup; otherwise only the click listeners are set.
        if (standardFormatButton.getParent() instanceof RadioGroup) {
            ((RadioGroup) standardFormatButton.getParent())
                    .setOnCheckedChangeListener(new DisplaySettingFormatListener(this));
        }
    }

    public final void setObserver(ReaderObserver observer) {
        this.observer = observer;
    }

    /**
     * 选中的排版
     */
    final void setReaderAction(ReaderAction action) {
        if (action != null) {
            readerAction = action;
        }
    }
}
