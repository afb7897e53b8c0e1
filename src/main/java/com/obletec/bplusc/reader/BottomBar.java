/*
 * Builds the reader's bottom toolbar from the bottom_bar layout and tracks which of its action
 * buttons is drawn highlighted. Each button and its surrounding layout share one click listener
 * and one touch listener and carry the same ReaderAction tag, so the handlers can tell which
 * action was hit whichever view got the touch. Icons come from two maps keyed by ReaderAction, one
 * for the normal look and one for the pressed look. selectButton, highlightButton and
 * clearSelection switch between them through resetIcons and setButtonIcon. setDayMode has no
 * effect until show has run, and release must be the last call because it nulls the fields the
 * other methods use without checks.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the bottom bar during in reader mode.
 *
 */
public class BottomBar extends RelativeLayout {
    // Buttons
    Button playButton;
    Button orientationButton;
    Button voiceButton;
    Button dayButton;
    Button contentsButton;
    Button fontSizeButton;

    /**
     * These layouts are public; each wraps the button of the same action and carries the same
     * ReaderAction tag as that button.
     */
    public LinearLayout fontSizeLayout;
    public LinearLayout playLayout;
    public LinearLayout orientationLayout;
    LinearLayout dayLayout;
    LinearLayout contentsLayout;
    LinearLayout voiceLayout;

    ReaderActionListener listener;
    Context context;
    
	private TextView orientationText;
	private TextView dayText;
	private TextView comicPlayText;

    private LinearLayout backgroundLayout;
    private LinearLayout contentLayout;
    private ImageView lineImage;

    // Whether the bottom bar has been shown
    private boolean attached = false;

    /**
     * The action whose icon is currently drawn pressed, or null when none is; selectButton toggles
     * it, while highlightButton only ever sets it.
     */
    private ReaderAction selectedButton;

    /**
     * Raw maps from ReaderAction to drawable resource ids stored as Integer. Callers unbox with a
     * cast, so every action that is looked up must have an entry, or intValue throws a
     * NullPointerException.
     */
    private Map normalIcons = new HashMap();
    private Map pressedIcons = new HashMap();

    /**
     * One shared instance each for touch and click, created at construction and given this bar, so
     * every button routes through the same pair of handlers.
     */
    private View.OnTouchListener touchListener = new BottomBarTouchListener(this);

    private View.OnClickListener clickListener = new BottomBarClickListener(this);

    /**
     * All three constructors store the context before initViews, which needs it for inflation, the
     * Activity cast and resource lookups.
     */
    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this bar as root attaches the layout's views as its children, which is
        // why the findViewById calls below can find them.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.bottom_bar, this);

        backgroundLayout = (LinearLayout)findViewById(R.id.background_layout);
        lineImage = (ImageView)findViewById(R.id.bottombar_line);
        contentLayout =  (LinearLayout)findViewById(R.id.linear_layout);
        fontSizeLayout = (LinearLayout)findViewById(R.id.buttom_fontsize_layout);
        playLayout = (LinearLayout) findViewById(R.id.buttom_play_layout);
        orientationLayout = (LinearLayout) findViewById(R.id.buttom_orientation_layout);
        dayLayout = (LinearLayout) findViewById(R.id.buttom_day_layout);
        contentsLayout = (LinearLayout) findViewById(R.id.buttom_contents_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.buttom_voice_layout);

        fontSizeButton = (Button)findViewById(R.id.button_fontsize);
        playButton = (Button)findViewById(R.id.button_play);
        orientationButton = (Button) findViewById(R.id.button_orientation);
        dayButton = (Button) findViewById(R.id.button_day);
        contentsButton = (Button) findViewById(R.id.button_contents);
        voiceButton = (Button) findViewById(R.id.button_voice);
        orientationText = (TextView) findViewById(R.id.bottom_orientation_text);
        dayText = (TextView) findViewById(R.id.bottom_day_text);
        comicPlayText = (TextView) findViewById(R.id.bottom_bar_comic_play_text);

        // Listeners go on both the button and its enclosing layout, so a tap anywhere in the cell
        // is handled.
        fontSizeButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        orientationButton.setOnClickListener(clickListener);
        dayButton.setOnClickListener(clickListener);
        contentsButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);

        fontSizeLayout.setOnClickListener(clickListener);
        playLayout.setOnClickListener(clickListener);
        orientationLayout.setOnClickListener(clickListener);
        dayLayout.setOnClickListener(clickListener);
        contentsLayout.setOnClickListener(clickListener);
        voiceLayout.setOnClickListener(clickListener);
        

        fontSizeLayout.setOnTouchListener(touchListener);
        playLayout.setOnTouchListener(touchListener);
        orientationLayout.setOnTouchListener(touchListener);
        dayLayout.setOnTouchListener(touchListener);
        contentsLayout.setOnTouchListener(touchListener);
        voiceLayout.setOnTouchListener(touchListener);
        
        fontSizeButton.setOnTouchListener(touchListener);
        playButton.setOnTouchListener(touchListener);
        orientationButton.setOnTouchListener(touchListener);
        dayButton.setOnTouchListener(touchListener);
        contentsButton.setOnTouchListener(touchListener);
        voiceButton.setOnTouchListener(touchListener);

        // The tag is how the shared listeners map a view back to its action; a button and its
        // layout always carry the same value.
        fontSizeLayout.setTag(ReaderAction.FONTSIZE);
        playLayout.setTag(ReaderAction.PLAYBUTTON);
        orientationLayout.setTag(ReaderAction.ORIENTATIONBUTTON);
        dayLayout.setTag(ReaderAction.DAYMODEBUTTON);
        contentsLayout.setTag(ReaderAction.CONTENTSBUTTON);
        voiceLayout.setTag(ReaderAction.TTSBUTTON);

        fontSizeButton.setTag(ReaderAction.FONTSIZE);
        playButton.setTag(ReaderAction.PLAYBUTTON);
        orientationButton.setTag(ReaderAction.ORIENTATIONBUTTON);
        dayButton.setTag(ReaderAction.DAYMODEBUTTON);
        contentsButton.setTag(ReaderAction.CONTENTSBUTTON);
        voiceButton.setTag(ReaderAction.TTSBUTTON);
                
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The cast requires the context to be an Activity; any other Context makes it throw
        // ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        opts.outWidth = metrics.widthPixels;
        opts.outHeight = metrics.heightPixels;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        
        // PROGRESSBUTTON, DISPLAYBUTTON and BRIGHTBUTTON get icons here but have no button in this
        // bar. DAYMODEBUTTON's pressed icon is the night drawable and ORIENTATIONBUTTON's is the
        // vertical one, so for these two the maps hold the two states of a toggle rather than a
        // highlight.
        normalIcons.put(ReaderAction.PROGRESSBUTTON, R.drawable.bottom_bar_progress);
        normalIcons.put(ReaderAction.DISPLAYBUTTON, R.drawable.bottom_bar_setting);
        normalIcons.put(ReaderAction.FONTSIZE, R.drawable.bottom_bar_setting);
        normalIcons.put(ReaderAction.PLAYBUTTON, R.drawable.bottom_bar_play);
        normalIcons.put(ReaderAction.DAYMODEBUTTON, R.drawable.bottom_bar_day);
        normalIcons.put(ReaderAction.CONTENTSBUTTON, R.drawable.bottom_bar_contents);
        normalIcons.put(ReaderAction.TTSBUTTON,R.drawable.bottom_bar_voice);
        normalIcons.put(ReaderAction.BRIGHTBUTTON, R.drawable.bottom_bar_light);
        normalIcons.put(ReaderAction.ORIENTATIONBUTTON, R.drawable.bottom_bar_horizontal);

        pressedIcons.put(ReaderAction.PROGRESSBUTTON, R.drawable.bottom_bar_progress_click);
        pressedIcons.put(ReaderAction.DISPLAYBUTTON, R.drawable.bottom_bar_setting_click);
        pressedIcons.put(ReaderAction.FONTSIZE, R.drawable.bottom_bar_setting_click);
        pressedIcons.put(ReaderAction.PLAYBUTTON, R.drawable.bottom_bar_play_click);
        pressedIcons.put(ReaderAction.DAYMODEBUTTON, R.drawable.bottom_bar_night);
        // CONTENTSBUTTON uses the same drawable in both maps, so selecting it changes nothing
        // visible.
        pressedIcons.put(ReaderAction.CONTENTSBUTTON, R.drawable.bottom_bar_contents);
        pressedIcons.put(ReaderAction.TTSBUTTON,R.drawable.bottom_bar_voice_click);
        pressedIcons.put(ReaderAction.BRIGHTBUTTON, R.drawable.bottom_bar_light_click);
        pressedIcons.put(ReaderAction.ORIENTATIONBUTTON, R.drawable.bottom_bar_vertical);
        
        // In the two book readers, the pressed icons for TTSBUTTON and FONTSIZE are overwritten
        // with the normal ones, so selecting those buttons there leaves their icons unchanged.
        if(context instanceof BookReader || context instanceof LocalBookReader) {
            pressedIcons.put(ReaderAction.TTSBUTTON,R.drawable.bottom_bar_voice);
            pressedIcons.put(ReaderAction.FONTSIZE,R.drawable.bottom_bar_setting);
        }
    }
    
    /**
     * Show bottombar
     */
    public final void show() {
        // Marks the bar as shown; setDayMode ignores calls until this flag is set, and nothing
        // resets it.
        attached = true;

        // The night-theme flag is passed as isDayMode. With the night theme on, the button shows
        // the day icon and the bottom_day text; with it off, it shows the night icon and text.
        dayButton.setVisibility(View.VISIBLE);
        dayLayout.setVisibility(View.VISIBLE);
        // Set day mode.
        setDayMode(AppPrefs.isNightTheme());
    }
 
    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Destroy bottombar
     */
    public final void release() {
        // Nulls the context first; after this, setButtonIcon and setDayMode would dereference
        // null, so no other method may follow release. Each view drops its background drawable and
        // each layout its children before the field is nulled. The null checks make a second call
        // do nothing harmful.
        context = null;

        if (dayButton != null) {
            dayButton.setBackgroundDrawable(null);
            dayButton = null;
        }
        
        if (contentsButton != null) {
            contentsButton.setBackgroundDrawable(null);
            contentsButton = null;
        }
        
        if (voiceButton != null) {
            voiceButton.setBackgroundDrawable(null);
            voiceButton = null;
        }
        
        if (fontSizeButton != null) {
            fontSizeButton.setBackgroundDrawable(null);
            fontSizeButton = null;
        }
        
        if (playButton != null){
            playButton.setBackgroundDrawable(null);
            playButton = null;
        }
        
        if (orientationButton != null) {
            orientationButton.setBackgroundDrawable(null);
            orientationButton = null;
        }
        
        if (dayLayout != null) {
            dayLayout.removeAllViews();
            dayLayout.setBackgroundDrawable(null);
            dayLayout = null;
        }
        
        if (contentsLayout != null) {
            contentsLayout.removeAllViews();
            contentsLayout.setBackgroundDrawable(null);
            contentsLayout = null;
        }
        
        if (voiceLayout != null) {
            voiceLayout.removeAllViews();
            voiceLayout.setBackgroundDrawable(null);
            voiceLayout = null;
        }
        
        if (fontSizeLayout != null) {
            fontSizeLayout.removeAllViews();
            fontSizeLayout.setBackgroundDrawable(null);
            fontSizeLayout = null;
        }

        if (playLayout != null) {
            playLayout.removeAllViews();
            playLayout.setBackgroundDrawable(null);
            playLayout = null;
        }

        if (orientationLayout != null) {
            orientationLayout.removeAllViews();
            orientationLayout.setBackgroundDrawable(null);
            orientationLayout = null;
        }
        if (lineImage != null) {
            lineImage.setBackgroundDrawable(null);
            lineImage = null;
        }

        listener = null;
        
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }

        if (backgroundLayout != null) {
            backgroundLayout.removeAllViews();
            backgroundLayout.setBackgroundDrawable(null);
            backgroundLayout = null;
        }

        selectedButton = null;
        if (normalIcons != null) {
	       normalIcons.clear();
	       normalIcons = null;
        }

        if (pressedIcons != null) {
            pressedIcons.clear();
            pressedIcons = null;
        }
        // Finally strips the bar itself of its children and its background.
        removeAllViews();
        setBackgroundDrawable(null);
    }

    public final void setListener(ReaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Show day mode button icon.
     *
     * @param isDayMode
     */
    public final void setDayMode(boolean isDayMode) {
        // Does nothing before show has run. True selects the normal DAYMODEBUTTON icon with the
        // bottom_day text. False selects the pressed one, which is the night drawable, with the
        // bottom_night text.
        if (attached) {
            if (isDayMode) {
                setButtonIcon(dayButton, ((Integer) normalIcons.get(ReaderAction.DAYMODEBUTTON)).intValue());
                dayText.setText(context.getResources().getText(R.string.bottom_day));
            } else {
                setButtonIcon(dayButton, ((Integer) pressedIcons.get(ReaderAction.DAYMODEBUTTON)).intValue());
                dayText.setText(context.getResources().getText(R.string.bottom_night));
            }
        }
    }
    
    public final void hidePlayButtons() {
    	// The layout and its button are both set GONE, so the cell takes no space in the row.
    	playLayout.setVisibility(View.GONE);
    	playButton.setVisibility(View.GONE);
    }
    
    public final void showFontSize() {
    	fontSizeLayout.setVisibility(View.VISIBLE);
    	fontSizeButton.setVisibility(View.VISIBLE);
    }
    
    public final void setVoiceVisible(boolean visible) {
    	if(visible) {
    		// Visibility is applied to the layout and the button together, so the cell is never
    		// half shown.
    		voiceLayout.setVisibility(View.VISIBLE);
    		voiceButton.setVisibility(View.VISIBLE);
    	} else {
    		voiceLayout.setVisibility(View.GONE);
    		voiceButton.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Change current bottom bar selection
     * @param selection
     */
    public final void selectButton(ReaderAction selection) {
        // Reset all button icons first
    	resetIcons();
    	
        // A repeated selection deselects, except FONTSIZE while ReaderDisplaySettingView.enabled
        // is true. Example: FONTSIZE is selected and enabled is true. Selecting FONTSIZE again
        // takes the else branch, keeps it selected and sets enabled to false, so a third tap
        // deselects it. A null selection while another button is selected also lands in the else
        // branch and simply leaves all icons reset.
        if (selectedButton == selection && (selection != ReaderAction.FONTSIZE || !ReaderDisplaySettingView.enabled)) {
            selectedButton = null;
        } else { // it's not same
        	selectedButton = selection;
        	// Any new or kept selection turns off this shared static flag, which the toggle test
        	// above reads.
        	ReaderDisplaySettingView.enabled = false;
        	if (selectedButton != null) {
	            switch (selectedButton) {
	                // Only the play, voice, contents and font size buttons get a pressed icon;
	                // other actions are stored as selected but drawn normally. The play case also
	                // turns the comic play text green, which resetIcons sets back to white.
	                case PLAYBUTTON: {
	                    setButtonIcon(playButton, ((Integer)pressedIcons.get(selection)).intValue());
	                    comicPlayText.setTextColor(getResources().getColor(R.color.green));
	                    break;
	                }
	                case TTSBUTTON: {
	                    setButtonIcon(voiceButton, ((Integer) pressedIcons.get(selection)).intValue());
	                    break;
	                }
	                case CONTENTSBUTTON: {
	                    setButtonIcon(contentsButton, ((Integer) pressedIcons.get(selection)).intValue());
	                	break;
	                }
	                case FONTSIZE:{ 
	                    setButtonIcon(fontSizeButton, ((Integer) pressedIcons.get(selection)).intValue());
	                	break;
	                }
	                default:
	                	break;
            	}
        	}
        }
    }

    public final void highlightButton(ReaderAction selection) {
        // Unlike selectButton this never toggles: repeating the current action does nothing. It
        // neither touches ReaderDisplaySettingView.enabled nor recolours the play text, and
        // CONTENTSBUTTON is stored but not drawn pressed here.
        if (selectedButton != selection) {
        	resetIcons();
        	selectedButton = selection;           	
        	if (selectedButton != null) {
	            switch (selectedButton) {
	                case PLAYBUTTON: {
	                    setButtonIcon(playButton, ((Integer)pressedIcons.get(selection)).intValue());
	                    break;
	                }
	                case TTSBUTTON: {
	                    setButtonIcon(voiceButton, ((Integer) pressedIcons.get(selection)).intValue());
	                    break;
	                }
	                case FONTSIZE: {
	                    setButtonIcon(fontSizeButton, ((Integer) pressedIcons.get(selection)).intValue());
	                    break;
	                }
	                default:
	                    break;
            	}
        	}
        }
    }

    /**
     * Deselect current selected buttons
     */
    public final void clearSelection() {
        // Nulling first makes the call below take the same-selection branch: null equals null and
        // null is not FONTSIZE. So the icons are reset, the selection stays null and
        // ReaderDisplaySettingView.enabled is left as it was.
        selectedButton = null;
        selectButton(selectedButton);
    }
    
    /**
     * Static method that does nothing
     */
    public static void onPauseHook() {
        // Nothing
    }

    /**
     * Static method that does nothing
     */
    public static void onDestroyHook() {
        // Nothing
    }

    /**
     * Static method that does nothing
     */
    public static void onResumeHook() {
        // Nothing
    }

    private void resetIcons() {
    	// Restores the normal icons of the four highlightable buttons and the white play text; the
    	// day and orientation buttons are left as they are.
    	setButtonIcon(fontSizeButton, ((Integer)normalIcons.get(ReaderAction.FONTSIZE)).intValue());
    	setButtonIcon(contentsButton, ((Integer)normalIcons.get(ReaderAction.CONTENTSBUTTON)).intValue());
    	setButtonIcon(playButton, ((Integer)normalIcons.get(ReaderAction.PLAYBUTTON)).intValue());
    	comicPlayText.setTextColor(getResources().getColor(R.color.white));
    	setButtonIcon(voiceButton, ((Integer)normalIcons.get(ReaderAction.TTSBUTTON)).intValue());
    }
    
    private void setButtonIcon(View view, int resource) {
    	// Loads the drawable through the stored context, so it relies on release not having run.
    	view.setBackgroundDrawable(context.getResources().getDrawable(resource));
    }
    
}
