/*
 * Runs the reader's extra settings screen: page-turn animation, screen-off timeout, volume-key
 * page turning, eye protection with two sliders, and font choice. onCreate looks up the views,
 * tags the page-mode buttons and font items with ReaderAction values, copies the current
 * eye-protection preferences into fields and sizes each row to the screen width. onResume reads
 * AppPrefs again and checks the matching controls, so the screen shows the stored state each time
 * it comes to the front. User input goes to listener objects built with this activity, and the
 * static helpers take the activity as a parameter and write AppPrefs. A broadcast receiver is
 * registered in onCreate, and clear unregisters it and drops the view references on destroy.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;
import com.evnoto.client.R;

import java.util.Map;

public class ReaderSettingMoreActivity extends CMActivity {

	/**
	 * Set to this in onCreate and nulled in clear; the static helpers start activities and apply
	 * the timeout through it, so they must not run after clear.
	 */
	Context context;
	
	View backLayout;
	Button backButton;
	
	private View flipLayout;
	private LinearLayout fontItemContainer;
	private RadioGroup pageModeGroup;
	RadioButton pageModeSmooth, pageModeSimulate, pageModeTranslate, pageModeNone;
	FontItemView fontItemSystem, fontItemSongDynasty, fontItemPrinted, fontItemGroup, fontItemBlack;
	
	private RadioGroup brightnessGroup;
	private RadioButton brightness1Button, brightness2Button, brightness3Button, brightness4Button, brightness5Button;
	
	CheckBox volumeFlipCheckBox;
	CheckBox eyeProtectCheckBox;
	
	SeekBar blueFilterSeekBar, brightnessSeekBar;
	TextView blueFilterPercent, brightnessPercent;
	
	/**
	 * These five are read from AppPrefs once in onCreate, and the fields below start as copies of
	 * them, so both sets hold the values the screen opened with until something updates the
	 * copies.
	 */
	private boolean eyeProtectInitial;
	private int brightnessInitial;
	private int blueFilterInitial;
	private int blueFilterValue;
	private int brightnessValue;
	/**
	 * Set to true by markEyeProtectSaved; nothing in this class sets it back to false.
	 */
	boolean eyeProtectSaved;
	int brightnessSaved;
	int blueFilterSaved;
	int blueFilterLevel;
	int brightnessSavedValue;
	
	// Stores the screen-off timeout chosen in the timeout group and applies it.
	static void applyScreenOffTimeout(ReaderSettingMoreActivity activity, int timeout) {
		// The preference is committed before the timeout is applied through the context, so the
		// stored value is written even if applying it throws.
		AppPrefs.setScreenOffTimeout(timeout);
		AppPrefs.commit();
		com.obletec.bplusc.settings.ScreenSettingsHelper.setScreenOffTime(activity.context, timeout);
	}
	
	// Maps the chosen page mode to its stored value; translate is the fallback.
	static void applyFlipMode(ReaderSettingMoreActivity activity, ReaderAction action) {
		// Starts at 3, which onResume shows as the translate button, so FLIPTRANSLATE and any
		// unlisted action store 3 without assigning it; simulate stores 1, none stores 0 and
		// smooth stores 2, and smooth is the only listed mode that records no tracking event.
		int mode = 3;
		switch (action) {
		case FLIPSIMULATE:
			activity.startTrackOnEvent("book_dis_sumFlip", "");
			mode = 1;
			break;
		case FLIPTRANSLATE:
			activity.startTrackOnEvent("book_dis_traFlip", "");
			break;
		case FLIPNONE:
			activity.startTrackOnEvent("book_dis_noFlip", "");
			mode = 0;
			break;
		case FLIPSMOOTH:
			mode = 2;
			break;
		default:
			break;
		}
		// These are the same four values onResume switches on, so the chosen mode is shown again
		// when the screen returns.
		AppPrefs.setFlippingMode(mode);
		AppPrefs.commit();
	}
	
	/**
	 * Always returns true, so a caller can pass it straight back as a handled result.
	 */
	static boolean markEyeProtectSaved(ReaderSettingMoreActivity activity) {
		activity.eyeProtectSaved = true;
		return true;
	}
	
	// Restores the default eye protection values.
	static void resetEyeProtection(ReaderSettingMoreActivity activity) {
		// setProgress notifies each slider's change listener when the value differs, so those
		// listeners run before the preference writes below; this method does not commit, leaving
		// the writes to a later commit.
		activity.blueFilterSeekBar.setProgress(40);
		activity.brightnessSeekBar.setProgress(30);
		AppPrefs.setEyeProtectionColorAlpha(1291845632);
		AppPrefs.setEyeProtectionColorColor(452931584);
		AppPrefs.setEyeProtectionBlueFilter(40);
		AppPrefs.setEyeProtectionBrightness(30);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reader_setting_more_layout);
		context = this;
		backButton = (Button)findViewById(R.id.back_layout_button);
		backLayout = findViewById(R.id.back_layout);
		backLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		backButton.setOnTouchListener(touchListener);
		backLayout.setOnTouchListener(touchListener);
		
		flipLayout = findViewById(R.id.reader_setting_flip_layout);
		pageModeGroup = (RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group);
		pageModeSmooth = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_smooth);
		pageModeSimulate = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_simulate);
		pageModeTranslate = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_translate);
		pageModeNone = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_none);
		
		// Each button carries the ReaderAction that applyFlipMode switches on, so one shared group
		// listener can tell which mode was picked.
		pageModeSimulate.setTag(ReaderAction.FLIPSIMULATE);
		pageModeSmooth.setTag(ReaderAction.FLIPSMOOTH);
		pageModeTranslate.setTag(ReaderAction.FLIPTRANSLATE);
		pageModeNone.setTag(ReaderAction.FLIPNONE);
		pageModeGroup.setOnCheckedChangeListener(pageModeCheckedListener);

		brightnessGroup = (RadioGroup) findViewById(R.id.reader_setting_bright_group);
		brightness1Button = (RadioButton) findViewById(R.id.reader_setting_bright1_btn);
		brightness2Button = (RadioButton) findViewById(R.id.reader_setting_bright2_btn);
		brightness3Button = (RadioButton) findViewById(R.id.reader_setting_bright3_btn);
		brightness4Button = (RadioButton) findViewById(R.id.reader_setting_bright4_btn);
		brightness5Button = (RadioButton) findViewById(R.id.reader_setting_bright5_btn);
		brightnessGroup.setOnCheckedChangeListener(brightnessCheckedListener);
		
		volumeFlipCheckBox = (CheckBox) findViewById(R.id.volume_flip_checkbox);
		volumeFlipCheckBox.setOnClickListener(volumeFlipClickListener);
		
		eyeProtectCheckBox = (CheckBox) findViewById(R.id.eyeprotect_checkbox);
		eyeProtectCheckBox.setOnClickListener(eyeProtectClickListener);
		
		//eye protection setting
		eyeProtectInitial = AppPrefs.isEyeProtectionTheme();
		brightnessInitial = AppPrefs.getEyeProtectionColorColor();
		blueFilterInitial = AppPrefs.getEyeProtectionColorAlpha();
		blueFilterValue = AppPrefs.getEyeProtectionBlueFilter();
		brightnessValue = AppPrefs.getEyeProtectionBrightness();
		
		// Copies of the snapshot above, kept in fields visible to the listener classes in this
		// package.
		eyeProtectSaved = eyeProtectInitial;
		brightnessSaved = brightnessInitial;
		blueFilterSaved = blueFilterInitial;
		blueFilterLevel = blueFilterValue;
		brightnessSavedValue = brightnessValue;
		
		blueFilterPercent = (TextView) findViewById(R.id.eye_protection_blue_filter_percent);
		blueFilterSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_blue_filter);
	    // The progress is set before the listener is attached, so loading the stored value does
	    // not trigger ScreenLightSeekListener.
	    int blueFilter = AppPrefs.getEyeProtectionBlueFilter();
	    blueFilterSeekBar.setProgress(blueFilter);
	    blueFilterPercent.setText(blueFilter + "%");
	    blueFilterSeekBar.setOnSeekBarChangeListener(new ScreenLightSeekListener(this));
	    
	    brightnessPercent = (TextView) findViewById(R.id.eye_protection_brightness_percent);
		brightnessSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_brightness);
	    int brightness = AppPrefs.getEyeProtectionBrightness();
	    brightnessSeekBar.setProgress(brightness);
	    brightnessPercent.setText(brightness + "%");
	    brightnessSeekBar.setOnSeekBarChangeListener(new BackgroundAlphaSeekListener(this));
	    
        // The whole default-setting row is the click target, handled by a listener built with this
        // activity.
        RelativeLayout defaultLayout = (RelativeLayout) findViewById(R.id.default_Setting);
        defaultLayout.setOnClickListener(new DefaultSettingClickListener(this));
		
		fontItemContainer = (LinearLayout) findViewById(R.id.font_item_container);
		fontItemSystem = new FontItemView(context, 0, 0);
		fontItemSongDynasty = new FontItemView(context, 1, 1);
		fontItemPrinted = new FontItemView(context, 1, 2);
		fontItemGroup = new FontItemView(context, 2, 3);
		fontItemBlack = new FontItemView(context, 1, 4);
		// Items are added in display order system, black, song-dynasty, printed, group, which
		// differs from the order they were built in.
		fontItemContainer.addView(fontItemSystem);
		fontItemContainer.addView(fontItemBlack);
		fontItemContainer.addView(fontItemSongDynasty);
		fontItemContainer.addView(fontItemPrinted);
		fontItemContainer.addView(fontItemGroup);
		
		fontItemSystem.setTag(ReaderAction.FONTSYSTEM);
		fontItemSongDynasty.setTag(ReaderAction.FONTSONGDYNASTY);
		fontItemPrinted.setTag(ReaderAction.FONTPRINTED);
		fontItemGroup.setTag(ReaderAction.FONTGROUP);
		fontItemBlack.setTag(ReaderAction.FONTBLACK);
		
		fontItemSystem.setOnClickListener(fontItemClickListener);
		fontItemSongDynasty.setOnClickListener(fontItemClickListener);
		fontItemPrinted.setOnClickListener(fontItemClickListener);
		fontItemGroup.setOnClickListener(fontItemClickListener);
		fontItemBlack.setOnClickListener(fontItemClickListener);

		// Usable width is the screen width minus the left margin taken twice; with a 1080 px
		// screen and a 30 px margin that gives 1020, so each of the four page-mode buttons gets
		// 255 px and each font item and timeout button 204 px, integer division dropping any
		// remainder.
		int width = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.mnPaper_light_marginLeft) * 2;
		
		pageModeSmooth.getLayoutParams().width = width / 4;
		pageModeSimulate.getLayoutParams().width = width / 4;
		pageModeTranslate.getLayoutParams().width = width / 4;
		pageModeNone.getLayoutParams().width = width / 4;
		
		fontItemSystem.getLayoutParams().width = width / 5;
		fontItemSongDynasty.getLayoutParams().width = width / 5;
		fontItemPrinted.getLayoutParams().width = width / 5;
		fontItemGroup.getLayoutParams().width = width / 5;
		fontItemBlack.getLayoutParams().width = width / 5;
		
		brightness1Button.getLayoutParams().width = width / 5;
		brightness2Button.getLayoutParams().width = width / 5;
		brightness3Button.getLayoutParams().width = width / 5;
		brightness4Button.getLayoutParams().width = width / 5;
		brightness5Button.getLayoutParams().width = width / 5;
		
		// Registered here and unregistered in clear, which onDestroy calls, so the receiver lives
		// as long as the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
		this.registerReceiver(fontReceiver, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reading preferences here rather than in onCreate picks up changes made while another
		// screen was in front.
		if (AppPrefs.isSoundButtonFlipPage()) {
			volumeFlipCheckBox.setChecked(true);
		} else {
			volumeFlipCheckBox.setChecked(false);
		}
		
		if(AppPrefs.isEyeProtectionTheme()) {
			eyeProtectCheckBox.setChecked(true);
		} else {
			eyeProtectCheckBox.setChecked(false);
		}

		// Values outside 0 to 3 check nothing and leave the group as it was; setChecked notifies
		// the group's change listener when the checked button changes, so that listener also runs
		// during onResume.
		switch (AppPrefs.getFlippingMode()) {
		case 0:	
			pageModeNone.setChecked(true);
			break;
		case 1:	
			pageModeSimulate.setChecked(true);
			break;
		case 2:
			pageModeSmooth.setChecked(true);
			break;
		case 3:
			pageModeTranslate.setChecked(true);
			break;		
		}
		
		// Also reloads the font list, so fonts installed from the font management screen show up
		// when this screen resumes.
		updateFontState();
		
		// Timeouts are in milliseconds: -1 and Integer.MAX_VALUE check the first button, and
		// 60000, 180000, 300000 and 600000 check buttons two to five; any other value, such as
		// 120000, checks the one-minute button without changing what is stored.
		switch(AppPrefs.getScreenOffTimeout()) {
		case -1:
		case Integer.MAX_VALUE:
			brightness1Button.setChecked(true);
			break;
		case 1000 * 60:
			brightness2Button.setChecked(true);
			break;
		case 1000 * 60 * 3:
			brightness3Button.setChecked(true);
			break;
		case 1000 * 60 * 5:
			brightness4Button.setChecked(true);
			break;
		case 1000 * 60 * 10:
			brightness5Button.setChecked(true);
			break;
		default:
			brightness2Button.setChecked(true);
			break;
		}
	}
	
	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so every
	 * listener already exists when onCreate attaches it.
	 */
	private RadioGroup.OnCheckedChangeListener pageModeCheckedListener = new PageModeChangeListener(this);
	
	private RadioGroup.OnCheckedChangeListener brightnessCheckedListener = new ScreenBrightnessChangeListener(this);
	
	private View.OnTouchListener touchListener = new ReaderSettingMoreTouchListener(this);
	
	private View.OnClickListener clickListener = new ReaderSettingFinishClickListener(this);
	
	public View.OnClickListener volumeFlipClickListener = new EyeProtectionCheckListener(this);
	
	public View.OnClickListener eyeProtectClickListener = new EyeProtectionClickListener(this);
	
	private View.OnClickListener fontItemClickListener = new ReaderSettingThemeClickListener(this);
	
	/**
	 * Nulled in clear after unregistering, which is why clear checks it for null first.
	 */
	private BroadcastReceiver fontReceiver = new PluginUnzipReceiver(this);
	
	/**
	 * Loads fonts from the plugin font directory, then hides the text of each font item whose font
	 * name is a key in the loaded map; the system item is always hidden. It then marks selected
	 * only the item whose name equals the stored default font, "normal" being the system item, so
	 * an unknown stored name selects none.
	 */
	public final void updateFontState() {
		LocalFontManager.getInstance().loadFonts(com.obletec.bplusc.plugin.PluginPaths.fontDir);
		Map<?, ?> fontMap = LocalFontManager.getInstance().getFontMap();
		fontItemSystem.setTextHidden(true);
		fontItemSongDynasty.setTextHidden(fontMap.containsKey("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular"));
		fontItemPrinted.setTextHidden(fontMap.containsKey("\u6c49\u4eea\u6977\u4f53K Regular"));
		fontItemGroup.setTextHidden(fontMap.containsKey("\u7fbf\u521b\u4f18\u5706K Regular"));
		fontItemBlack.setTextHidden(fontMap.containsKey("\u6c49\u4eea\u65d7\u9ed1-40K UltraLight"));
		
		String value = AppPrefs.getDefaultFont();
		
		fontItemSystem.applySelected("normal".equals(value));
		fontItemSongDynasty.applySelected("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular".equals(value));
		fontItemPrinted.applySelected("\u6c49\u4eea\u6977\u4f53K Regular".equals(value));
		fontItemGroup.applySelected("\u7fbf\u521b\u4f18\u5706K Regular".equals(value));
		fontItemBlack.applySelected("\u6c49\u4eea\u65d7\u9ed1-40K UltraLight".equals(value));
	}
	
	// Selects the font for the given item, or opens font management when it is not installed yet.
	static void applyFont(ReaderSettingMoreActivity activity, ReaderAction action) {
		// Stays "normal" for FONTSYSTEM and any unlisted action, so those always store the system
		// font.
		String fontName = "normal";
		switch (action) {
		case FONTSYSTEM:
			fontName = "normal";
			break;
		case FONTSONGDYNASTY:
			activity.startTrackOnEvent("book_dis_sonFont", "");
			fontName = "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular";
			break;
		case FONTPRINTED:
			activity.startTrackOnEvent("book_dis_regFont", "");
			fontName = "\u6c49\u4eea\u6977\u4f53K Regular";
			break;
		case FONTGROUP:
			activity.startTrackOnEvent("book_dis_optFont", "");
			fontName = "\u7fbf\u521b\u4f18\u5706K Regular";
			break;
		case FONTBLACK:
			activity.startTrackOnEvent("book_dis_blkFont", "");
			fontName = "\u6c49\u4eea\u65d7\u9ed1-40K UltraLight";
			break;
		default:
			break;
		}
		// When a non-system font is chosen but hasFont reports it missing, the font management
		// screen opens, brought forward if it already exists, and the stored font is left
		// unchanged; otherwise the name is stored and committed.
		if (fontName != "normal" && !LocalFontManager.getInstance().hasFont(fontName)) {
			Intent intent = new Intent(activity.context, FontManagement.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.context.startActivity(intent);
		} else {
			AppPrefs.setDefaultFont(fontName);
			AppPrefs.commit();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear runs after the superclass teardown, so the receiver and views are released on
		// every destroy.
		this.clear();
	}
	
	@Override
	public void clear() {
		super.clear();
		
		// unregisterReceiver throws if the receiver is not registered; catching here keeps clear
		// from failing, and nulling the field stops a second clear from trying again.
		if(fontReceiver != null) {
			try{
				this.unregisterReceiver(fontReceiver);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			fontReceiver = null;
		}
		
		// After this the static helpers can no longer reach a context through this activity.
		context = null;
		
		backLayout = null;
		backButton = null;
		
		flipLayout = null;
		 
		pageModeGroup = null;
		pageModeSmooth = null;
		pageModeSimulate = null;
		pageModeTranslate = null;
		pageModeNone = null;
		
		brightnessGroup = null;
		brightness1Button = null;
		brightness2Button = null;
		brightness3Button = null;
		brightness4Button = null;
		brightness5Button = null;
		
		volumeFlipCheckBox = null;
		eyeProtectCheckBox = null;
		
		blueFilterSeekBar = null;;
	    brightnessSeekBar = null;;
		
		blueFilterPercent = null;
		brightnessPercent = null;
	}
	
	
}
