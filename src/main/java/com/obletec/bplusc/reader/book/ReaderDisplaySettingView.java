/*
 * Builds the reader's display panel from an inflated layout and keeps three groups of controls in
 * step: four layout-format radio buttons, five theme items and two font-size buttons, plus a row
 * for further settings. Each control carries a ReaderAction tag and a listener object built with
 * this view. Selection is exclusive within each group, because selectFormat, updateTheme and
 * applySettings clear every member of a group before marking one. applySettings restores state
 * from stored numeric codes, and setFontButtonEnabled dims a font button. release detaches
 * drawables and nulls the fields, and the other methods dereference those fields without checks,
 * so none of them may be called after release.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ReaderAction;
import com.evnoto.client.R;

/**
 * 字体设置界面
 */
public class ReaderDisplaySettingView extends RelativeLayout {

    /**
     * 上下文
     */
    Context context;
    
    /**
     * 增加字体大小
     */
    private ImageButton increaseFontButton;
    
    /**
     * 减少字体大小
     */
    private ImageButton decreaseFontButton;    
    
    /**
     * 点击事件监听
     */
    private View.OnClickListener fontClickListener = new ReaderDisplaySettingClickListener(this);
    
    /**
     * 点击事件监听
     */
    private View.OnClickListener themeClickListener = new ReaderFormatClickListener(this);
    /**
     * Shared by all four format radio buttons, just as the two listener fields above are shared by
     * the font buttons and the theme items.
     */
    private View.OnClickListener formatClickListener = new ReaderFormatSelectListener(this);
    
    /**
     * 主题
     */
    private ThemeItem themeWhite;
    /**
     * Theme items; updateTheme marks at most one of these five as chosen at a time.
     */
    private ThemeItem themeGreen;
    private ThemeItem themeSheepskin;
    private ThemeItem themePink;
    private ThemeItem themeDark;
    
    /**
     * Row for further settings, the only view here given both a click listener and a touch
     * listener.
     */
    View moreLayout;
    
    /**
     * Format radio buttons; in this class their checked state is set only by selectFormat and
     * applySettings, which each clear all four first so at most one is left checked.
     */
    RadioButton formatStandardButton;
    RadioButton formatCompactButton;
    RadioButton formatLooseButton;
    RadioButton formatUserDefinedButton;
    
    /**
     * Receiver for the more-settings action; it is null until setCallback runs and again after
     * release, and settingMore allows for both cases.
     */
    protected ReaderSettingCallback callback;
    
    /**
     * 选中对应主题
     */
    static void selectTheme(ReaderDisplaySettingView view, ReaderAction action) {
        // updateTheme is private, so this static method is the way for code holding a reference to
        // this view to change the chosen theme.
        view.updateTheme(action);
    }
    
    /**
     * 选中对应排版格式
     */
    static void selectFormat(ReaderDisplaySettingView view, ReaderAction action) {
        // All four are cleared before one is checked, so the group never shows two checked
        // buttons; an action that is not one of the four format values leaves all of them
        // unchecked.
        view.formatStandardButton.setChecked(false);
        view.formatCompactButton.setChecked(false);
        view.formatLooseButton.setChecked(false);
        view.formatUserDefinedButton.setChecked(false);
        
        switch (action) {
        case FORMATCOMPACT:
            view.formatCompactButton.setChecked(true);
            break;
        case FORMATSTANDARD:
            view.formatStandardButton.setChecked(true);
            break;
        case FORMATLOOSE:
            view.formatLooseButton.setChecked(true);
            break;
        case FORMATUSERDEFINED:
            view.formatUserDefinedButton.setChecked(true);
            break;
        default:
            break;
        }
    }
    
    /**
     * Used when the view is inflated from XML. Both constructors store the context before
     * initViews runs, because initViews takes the LayoutInflater from it.
     */
    public ReaderDisplaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }
    
    public ReaderDisplaySettingView(Context context) {
        super(context);
        
        this.context = context;
        
        initViews();
    }
    
    /**
     * Inflates the panel into this view and then looks up its children; every findViewById call
     * must follow the inflate call, or it finds nothing. The casts assume that each layout ID has
     * the type used here, otherwise construction throws a ClassCastException.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_display_setting_layout, this);

        moreLayout = findViewById(R.id.reader_display_setting_more_layout);
        formatStandardButton = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
        formatCompactButton = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
        formatLooseButton = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);
        formatUserDefinedButton = (RadioButton) findViewById(R.id.reader_display_setting_format_user_defined);
        
        themeWhite = (ThemeItem) findViewById(R.id.reader_display_setting_theme_white);
        // Each index is set straight after the lookup; the values 0 to 4 are the same theme codes
        // that applySettings switches on.
        themeWhite.setThemeIndex(0);
        themeGreen = (ThemeItem) findViewById(R.id.reader_display_setting_theme_green);
        themeGreen.setThemeIndex(1);
        themeSheepskin = (ThemeItem) findViewById(R.id.reader_display_setting_theme_sheepskin);
        themeSheepskin.setThemeIndex(2);
        themePink = (ThemeItem) findViewById(R.id.reader_display_setting_theme_pink);
        themePink.setThemeIndex(3);
        themeDark = (ThemeItem) findViewById(R.id.reader_display_setting_theme_dark);
        themeDark.setThemeIndex(4);
        
        // Each button's ReaderAction is attached as its tag, and all four share one listener
        // instance, so the tag is the only per-button value this method attaches.
        formatStandardButton.setTag(ReaderAction.FORMATSTANDARD);
        formatCompactButton.setTag(ReaderAction.FORMATCOMPACT);
        formatLooseButton.setTag(ReaderAction.FORMATLOOSE);
        formatUserDefinedButton.setTag(ReaderAction.FORMATUSERDEFINED);
        
        formatStandardButton.setOnClickListener(formatClickListener);
        formatCompactButton.setOnClickListener(formatClickListener);
        formatLooseButton.setOnClickListener(formatClickListener);
        formatUserDefinedButton.setOnClickListener(formatClickListener);
        
        // Theme items use the same tag-plus-shared-listener scheme as the format buttons.
        themeWhite.setTag(ReaderAction.THEMEWHITE);
        themeGreen.setTag(ReaderAction.THEMEGREEN);
        themeSheepskin.setTag(ReaderAction.THEMESHEEPSKIN);
        themePink.setTag(ReaderAction.THEMEPINK);
        themeDark.setTag(ReaderAction.THEMEDARK);
        
        themeWhite.setOnClickListener(themeClickListener);
        themeGreen.setOnClickListener(themeClickListener);
        themeSheepskin.setOnClickListener(themeClickListener);
        themePink.setOnClickListener(themeClickListener);
        themeDark.setOnClickListener(themeClickListener);
        
        // The more row gets its own new listener objects rather than one of the shared listener
        // fields.
        moreLayout.setOnClickListener(new SettingMoreClickListener(this));
        moreLayout.setOnTouchListener(new ReaderDisplaySettingTouchListener(this));
        
        // Font buttons are looked up last; setFontButtonEnabled and release rely on these two
        // fields being set here.
        decreaseFontButton = (ImageButton) findViewById(R.id.reader_decrease_font);
        increaseFontButton = (ImageButton) findViewById(R.id.reader_increase_font);
        
        decreaseFontButton.setTag(ReaderAction.DECREASEBUTTON);
        increaseFontButton.setTag(ReaderAction.INCREASEBUTTON);

        decreaseFontButton.setOnClickListener(fontClickListener);
        increaseFontButton.setOnClickListener(fontClickListener);
    }
    
    /**
     * Clears the chosen state on all five items and then marks the one that matches action; an
     * action that is not a theme value leaves none of them chosen.
     */
    private void updateTheme(ReaderAction action) {
        themeWhite.setChosen(false);
        themeGreen.setChosen(false);
        themeSheepskin.setChosen(false);
        themePink.setChosen(false);
        themeDark.setChosen(false);
        
        switch (action) {
        case THEMEWHITE:
            themeWhite.setChosen(true);
            break;
        case THEMEGREEN:
            themeGreen.setChosen(true);
            break;
        case THEMESHEEPSKIN:
            themeSheepskin.setChosen(true);
            break;
        case THEMEPINK:
            themePink.setChosen(true);
            break;
        case THEMEDARK:
            themeDark.setChosen(true);
            break;
        default:
            break;
        }
    }
    
    /**
     * Restores the panel from stored codes: format 1 is compact, 2 standard, 3 loose and 4
     * user-defined, -1 chooses by size, and any other value falls to user-defined.
     */
    public final void applySettings(int format, float size, int theme) {
        formatStandardButton.setChecked(false);
        formatCompactButton.setChecked(false);
        formatLooseButton.setChecked(false);
        formatUserDefinedButton.setChecked(false);
        
        switch (format) {
        case 1:
            formatCompactButton.setChecked(true);
            break;
        case 2:
            formatStandardButton.setChecked(true);
            break;
        case 3:
            formatLooseButton.setChecked(true);
            break;
        case 4:
            formatUserDefinedButton.setChecked(true);
            break;
        // For -1 the size is compared with three fixed values within a tolerance of 0.000001: 1.34
        // picks standard, 1.14 picks compact and 1.54 picks loose. For example, size 1.14f checks
        // compact, while 1.2f falls through to user-defined.
        case -1:
            if (Math.abs(size - 1.34f) < 0.000001) {
                formatStandardButton.setChecked(true);
            } else if (Math.abs(size - 1.14f) < 0.000001) {
                formatCompactButton.setChecked(true);
            } else if (Math.abs(size - 1.54f) < 0.000001) {
                formatLooseButton.setChecked(true);
            } else {
                formatUserDefinedButton.setChecked(true);
            }
            break;
        default:
            formatUserDefinedButton.setChecked(true);
            break;
        }
        
        // Theme codes 0 to 4 match the indices set in initViews; any other value skips
        // updateTheme, so whichever item was chosen before stays marked.
        switch (theme) {
        case 0:
            updateTheme(ReaderAction.THEMEWHITE);
            break;
        case 1:
            updateTheme(ReaderAction.THEMEGREEN);
            break;
        case 2:
            updateTheme(ReaderAction.THEMESHEEPSKIN);
            break;
        case 3:
            updateTheme(ReaderAction.THEMEPINK);
            break;
        case 4:
            updateTheme(ReaderAction.THEMEDARK);
            break;
        default:
            break;
        }
    }
    
    /**
     * Stores the receiver that settingMore calls; passing null detaches it.
     */
    public final void setCallback(ReaderSettingCallback callback) {
        this.callback = callback;
    }

    /**
     * The more row: the callback closes the panel and then opens the extra settings screen.
     */
    final void settingMore() {
        // With no callback the tap does nothing, which covers taps that come before setCallback or
        // after release.
        if (callback != null) {
            callback.onReset();
        }
    }
    
    /**
     * Drops the callback and context, strips drawables from every button and theme item, nulls
     * their fields and then removes all children. Each field step is null-guarded, so a second
     * call does not throw.
     */
    public final void release() {
        callback = null;
        context = null;
        
        if(decreaseFontButton != null) {
            decreaseFontButton.setBackgroundDrawable(null);
            decreaseFontButton.setImageDrawable(null);
            decreaseFontButton = null;
        }
        
        if(increaseFontButton != null) {
            increaseFontButton.setBackgroundDrawable(null);
            increaseFontButton.setImageDrawable(null);
            increaseFontButton = null;
        }
        
        if (formatStandardButton != null) {
            formatStandardButton.setBackgroundDrawable(null);
            formatStandardButton = null;
        }
        
        if (formatCompactButton != null) {
            formatCompactButton.setBackgroundDrawable(null);
            formatCompactButton = null;
        }
        
        if (formatLooseButton != null) {
            formatLooseButton.setBackgroundDrawable(null);
            formatLooseButton = null;
        }
        
        if (formatUserDefinedButton != null) {
            formatUserDefinedButton.setBackgroundDrawable(null);
            formatUserDefinedButton = null;
        }
        
        if (themeWhite != null) {
            themeWhite.setBackgroundDrawable(null);
            themeWhite = null;
        }
        
        if (themeGreen != null) {
            themeGreen.setBackgroundDrawable(null);
            themeGreen = null;
        }
        
        if (themeSheepskin != null) {
            themeSheepskin.setBackgroundDrawable(null);
            themeSheepskin = null;
        }
        
        if (themePink != null) {
            themePink.setBackgroundDrawable(null);
            themePink = null;
        }
        
        if (themeDark != null) {
            themeDark.setBackgroundDrawable(null);
            themeDark = null;
        }
        
        removeAllViews();
        setBackgroundDrawable(null);
    }
    
    /**
     * Enables or disables one font button and shows the state through alpha: 255 draws the image
     * and background fully opaque, and 62 leaves them faint. The background is optional and is
     * checked for null before use. Actions other than the two font buttons are ignored.
     */
    public final void setFontButtonEnabled(ReaderAction action, boolean enabled) {
        switch (action) {
        case INCREASEBUTTON:
            increaseFontButton.setEnabled(enabled);
            if (enabled) {
                increaseFontButton.getDrawable().setAlpha(255);
                Drawable background = increaseFontButton.getBackground();
                if (background != null) {
                    background.setAlpha(255);
                }
            } else {
                increaseFontButton.getDrawable().setAlpha(62);
                Drawable background = increaseFontButton.getBackground();
                if (background != null) {
                    background.setAlpha(62);
                }
            }
            break;

        case DECREASEBUTTON:
            decreaseFontButton.setEnabled(enabled);
            if (enabled) {
                decreaseFontButton.getDrawable().setAlpha(255);
                Drawable background = decreaseFontButton.getBackground();
                if (background != null) {
                    background.setAlpha(255);
                }
            } else {
                decreaseFontButton.getDrawable().setAlpha(62);
                Drawable background = decreaseFontButton.getBackground();
                if (background != null) {
                    background.setAlpha(62);
                }
            }
            break;
        default:
            break;
            
        }
    }
    
    public static boolean enabled = false;
    
    public static void stub() {
    	}
    public static void stubHook() {
    	}
}
