/*
 * Panel for screen brightness and eye protection that mirrors stored preferences into its
 * controls. initViews and refresh read AppPrefs and push the values into the brightness seek bar,
 * the auto-brightness check box and the eye-protection check box, using the selected state rather
 * than the checked state. applyBrightness is the single path that applies the auto-brightness
 * mode: it updates the seek bar, asks ScreenSettingsHelper to apply the mode and the keep-awake
 * flag, changes the seek bar's look and sends a broadcast. The listener objects are created with a
 * reference to this view.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.widget.PageSwitchListener;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.view.SeekbarPlus;
import com.evnoto.client.R;

public class ReaderLightSettingView extends RelativeLayout {
    Context context;
    
    private CheckBox lightCheckBox;
    
    private SeekBar brightnessSeekBar;
    
    CheckBox eyeProtectionCheckBox;
    
    private View lightLayout;
    
    private View eyeProtectionLayout;
    
    PageSwitchListener callback;
    
    /**
     * 长按事件监听
     */
    private View.OnLongClickListener eyeLongClickListener = new EyeProtectionLongClickListener(this);
    
    /**
     * 点击事件监听
     */
    private View.OnClickListener eyeClickListener = new EyeProtectionToggleListener(this);
    
    /**
     * 点击事件监听
     */
    private View.OnClickListener lightClickListener = new ReaderLightSettingClickListener(this);
    
    /**
     * 切换自动亮度
     */
    static void toggleAutoBrightness(ReaderLightSettingView view) {
        // Reads the preference at call time and applies its opposite, which switches between
        // automatic and manual brightness.
        view.applyBrightness(!AppPrefs.isAutoBright());
    }
    
    /**
     * 关闭自动亮度
     */
    static void disableAutoBrightness(ReaderLightSettingView view) {
        // Forces manual mode whatever the stored preference says.
        view.applyBrightness(false);
    }
    
    public ReaderLightSettingView(Context context) {
        super(context);
        
        this.context = context;
        
        initViews();
    }
    
    public ReaderLightSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        initViews();
    }
    
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_light_setting_layout, this);
        
        brightnessSeekBar = (SeekBar) findViewById(R.id.light_control_seekbar);
        lightCheckBox = (CheckBox) findViewById(R.id.bookreader_light);
        eyeProtectionLayout = findViewById(R.id.reader_display_setting_eye_protection_layout);
        lightLayout = findViewById(R.id.reader_display_setting_light_layout);
        
        // Stored brightness is shown offset by 30, so a maximum of 225 covers stored values 30 to
        // 255; for example, a stored 130 gives progress 100.
        brightnessSeekBar.setMax(225);
        // Runs only after the seek bar and lightCheckBox are found, because applyBrightness writes
        // to both. The seek-bar listener is attached afterwards, so it is not told about this
        // first setProgress.
        refreshAutoBrightness();
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(ReaderLightSettingView.this));
        
        eyeProtectionCheckBox = (CheckBox) findViewById(R.id.reader_display_setting_eye_protection);
        if (AppPrefs.isEyeProtectionTheme()) {
            eyeProtectionCheckBox.setSelected(true);
        } else {
            eyeProtectionCheckBox.setSelected(false);
        }
                
        eyeProtectionCheckBox.setOnClickListener(eyeClickListener);
        eyeProtectionCheckBox.setOnLongClickListener(eyeLongClickListener);
        
        // The row and its check box share the same click and long-click listeners, so tapping
        // either one has the same effect.
        eyeProtectionLayout.setOnClickListener(eyeClickListener);
        eyeProtectionLayout.setOnLongClickListener(eyeLongClickListener);
        
        lightCheckBox.setOnClickListener(lightClickListener);
        lightLayout.setOnClickListener(lightClickListener);
    }
    
    private void refreshAutoBrightness() {
        boolean isAutoBright = AppPrefs.isAutoBright();
        applyBrightness(isAutoBright);
    }
    
    private void applyBrightness(boolean isAutoBright) {
        int oldBrightness = AppPrefs.getSettingNight();
        brightnessSeekBar.setProgress(oldBrightness - 30);

        ScreenSettingsHelper.applyKeepAwake(isAutoBright);
        // The context is cast to Activity here, so this view must be created with an Activity
        // context or it throws a ClassCastException.
        ScreenSettingsHelper.setAutoBrightness((Activity) context, isAutoBright);
        
        lightCheckBox.setSelected(isAutoBright);
        
        if (isAutoBright) {
        	// Auto mode and manual mode use different progress and thumb drawables, so the bar
        	// shows which mode is active.
        	SeekbarPlus.applyProgressDrawable(brightnessSeekBar, R.drawable.paper_reader_toolbarsystem_seekbar);
        	brightnessSeekBar.setThumb(getResources().getDrawable(R.drawable.paper_bottom_bar_seek_tip_system));
		} else {
            SeekbarPlus.applyProgressDrawable(brightnessSeekBar, R.drawable.paper_reader_toolbar_seekbar);
            brightnessSeekBar.setThumb(getResources().getDrawable(R.drawable.paper_bottom_bar_seek_tip));
        }

        // Announces the new mode to receivers of this action through the ISAUTOBRIGHT boolean
        // extra.
        Intent intent = new Intent("pdf_broadcast_receivercom.evnoto.client");
        intent.putExtra("ISAUTOBRIGHT", isAutoBright);
        context.sendBroadcast(intent);
        
    }
    
    /**
     * Re-reads both preferences. Because it runs applyBrightness again, each call also reapplies
     * the screen settings and sends the broadcast again.
     */
    public final void refresh() {
    	refreshAutoBrightness();
        if (AppPrefs.isEyeProtectionTheme()) {
            eyeProtectionCheckBox.setSelected(true);
        } else {
            eyeProtectionCheckBox.setSelected(false);
        }
    }
    
    public final void setCallback(PageSwitchListener callback) {
        this.callback = callback;
    }
}
