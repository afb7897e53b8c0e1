/*
 * Shows the eye-protection settings read from AppPrefs: an on/off status view and two seek bars
 * for blue-filter and brightness percentages, each with a percent label. Listener objects receive
 * this activity, and the seek-bar listeners also receive their label. All five values are copied
 * into matching initial fields at creation. When the page is left by the back key, the back click
 * or the book-store click, saveAndFinish compares current values with that copy, shows a toast
 * only if something differs, and then finishes.
 */
package com.obletec.bplusc.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

public class EyeProtectionSettingPage
    extends CMActivity
{
	TextView eyeProtectionStatusView;
	
    int blueFilterPercent;
    int brightnessPercent;
    int blueFilterMode;
    int brightnessMode;
    
    boolean eyeProtectionEnabled;
    
    // Values when the page was opened, used to detect changes
    boolean initialEyeProtectionEnabled;
    int initialBlueFilterMode;
    int initialBrightnessMode;
    int initialBlueFilterPercent;
    int initialBrightnessPercent;
    
    SeekBar blueFilterSeekBar;
    SeekBar brightnessSeekBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature before setContentView, so this call must stay
		// above the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.eye_protection_setting);

		eyeProtectionEnabled = AppPrefs.isEyeProtectionTheme();
		blueFilterMode =  AppPrefs.getEyeProtectionColorColor();		
		brightnessMode =  AppPrefs.getEyeProtectionColorAlpha();
		blueFilterPercent = AppPrefs.getEyeProtectionBlueFilter();
		brightnessPercent =  AppPrefs.getEyeProtectionBrightness();
		
		// Snapshot taken right after loading; saveAndFinish compares the live fields against these
		// copies.
		initialEyeProtectionEnabled = eyeProtectionEnabled;
		initialBlueFilterMode = blueFilterMode;
		initialBrightnessMode = brightnessMode;
		initialBlueFilterPercent =  blueFilterPercent;
		initialBrightnessPercent = brightnessPercent;
		
		eyeProtectionStatusView = (TextView)findViewById(R.id.eye_protection_status);
		// The status background reflects the loaded state: open_button when enabled,
		// offline_close_background when disabled.
		if (eyeProtectionEnabled) {
			eyeProtectionStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
		} else {
			eyeProtectionStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.offline_close_background));
		}
		eyeProtectionStatusView.setOnClickListener(new EyeProtectionStatusClickListener(this));

		final TextView blueFilterText = (TextView)findViewById(R.id.eye_protection_blue_filter_percent);
		// Each label shows the seek bar's progress value with a percent sign, so a stored 40
		// becomes "40%" and the bar starts at progress 40.
		blueFilterText.setText(blueFilterPercent + "%");
		blueFilterSeekBar = (SeekBar)findViewById(R.id.eye_protection_setting_seekbar_blue_filter);
		blueFilterSeekBar.setProgress(blueFilterPercent);
		blueFilterSeekBar.setOnSeekBarChangeListener(new BlueFilterSeekBarListener(this, blueFilterText));
		
		final TextView brightnessText = (TextView)findViewById(R.id.eye_protection_brightness_percent);
		brightnessText.setText(brightnessPercent + "%");
		brightnessSeekBar = (SeekBar)findViewById(R.id.eye_protection_setting_seekbar_brightness);
		brightnessSeekBar.setProgress(brightnessPercent);
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, brightnessText));
		
		
		final TextView default_txt = (TextView) findViewById(R.id.default_Setting_txt);	
		Drawable next_arrow = getResources().getDrawable(R.drawable.setting_plugin_arrow);
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Arrow size depends on screen width, using integer arithmetic: up to 320 px gives half
		// size, 321 to 719 two-thirds, 720 to 800 intrinsic size, above 800 one and a half. For
		// example, a 24 px arrow on a 480 px screen gets bounds 24*2/3 = 16.
		if (displayMetrics.widthPixels <= 320) {
			next_arrow.setBounds(0, 0, next_arrow.getIntrinsicWidth()/2, next_arrow.getIntrinsicHeight()/2);
		} else if (displayMetrics.widthPixels < 720) {
			next_arrow.setBounds(0, 0, next_arrow.getIntrinsicWidth()*2/3, next_arrow.getIntrinsicHeight()*2/3);
		} else if (displayMetrics.widthPixels > 800) {
			next_arrow.setBounds(0, 0, next_arrow.getIntrinsicWidth() * 3 / 2, next_arrow.getIntrinsicHeight() * 3 / 2);
		} else {
			next_arrow.setBounds(0, 0, next_arrow.getIntrinsicWidth(), next_arrow.getIntrinsicHeight());
		}
		// Removes every compound drawable from the default-setting label, so it shows no icon on
		// any side.
		default_txt.setCompoundDrawables(null, null, null, null);
		
		final RelativeLayout default_setting_layout = (RelativeLayout)findViewById(R.id.default_Setting);
		// The click handler sits on the whole row layout, not just the label, so a tap anywhere in
		// the row reaches it.
		default_setting_layout.setOnClickListener(new DefaultSettingClickListener(this));
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Releases view references once the activity is destroyed.
		eyeProtectionStatusView = null;
		blueFilterSeekBar = null;
		brightnessSeekBar = null;
	}
	
	/**
	 * The toast appears if any one of the five values differs from its snapshot. If only
	 * brightness moved from 50 to 60, the check fails equality and the toast shows. The activity
	 * finishes in every case.
	 */
	private void saveAndFinish() {
		if(! ((initialEyeProtectionEnabled == eyeProtectionEnabled) &&
				(initialBlueFilterMode == blueFilterMode) &&
				(initialBrightnessMode == brightnessMode) &&
				(initialBlueFilterPercent == blueFilterPercent) &&
				(initialBrightnessPercent == brightnessPercent)
			  )) {
			ToastUtil.showToastResource(this, R.string.settings_saveMofify_success, 0);
		}
		finish();
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean isEventHandled = true;
		// Back-key releases are consumed here and return true, so CMActivity never sees them; all
		// other keys are passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				saveAndFinish();
			}
		} else {
	        isEventHandled = super.onKeyUp(keyCode, event);
		}
        return isEventHandled;
    }

    @Override
    public void onBackClickListener()
    {
		saveAndFinish();
    }

	@Override
	public void onBookStoreClickListener() {
		// Runs the change check and requests finish before the superclass handles the book-store
		// click.
		saveAndFinish();
		super.onBookStoreClickListener();
	}
}
