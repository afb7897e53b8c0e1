/*
 * A title bar that inflates its layout into itself and configures it from styled attributes. The
 * constructor reads a title resource and one visibility flag per button, then inflates.
 * onFinishInflate looks up the child views by id, applies the title and each flag as VISIBLE or
 * GONE, and attaches to each button a listener built with this bar. Each public setter changes one
 * part later and does nothing while its view was not found. Four peak meter images run frame
 * animations between startPeakMeter and stopPeakMeter, and peakMeterRunning keeps those two calls
 * paired.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoto.client.R;

public class CMTitleBar extends RelativeLayout {
	Context context;
	/** 离开按钮 */
	private ImageView level2BackButton;

	private ImageView searchButton;

	/** 设置按钮 */
	private ImageView settingButton;

	/** 主菜单按钮 */
	private ImageView menuButton;

	/** 目录按钮 */
	private ImageView catalogButton;
	
	/** 取消按钮 */
	private ImageView closeButton;
	
	/** 注册按钮 */
	private TextView wlanRegistText;
	
	/** 听书按钮  */
	private LinearLayout listeningButton;
	
	/** 书城按钮 */
	private LinearLayout bookstoreButton;

 	/** 天气按钮 */
  	private LinearLayout weatherButton;

	/** 标题内容 */
	private TextView titleText;
	
	/**
	 * Read in the constructor and applied in onFinishInflate, once the title view is found.
	 */
	private int titleTextResId;

	/** 控制是否隐藏返回按钮 */
	private boolean backHidden;
	
	/** 离开按钮是否可见 */
	private boolean backVisible;

	/** 控制是否去除自带的 feature */
	private boolean titleBarFlag;	
	 
	/**
	 * Four images animated together by startPeakMeter and reset to still images by stopPeakMeter.
	 */
	private ImageView peakMeterView1;
	private ImageView peakMeterView2;
	private ImageView peakMeterView3;
	private ImageView peakMeterView4;
	/**
	 * True between a start and the next stop; each of the two methods checks it first.
	 */
	private boolean peakMeterRunning;
	/**
	 * Pixel padding that setBackButtonMode puts on the sides of the title.
	 */
	private int textPadding;
  	/** 天气-简要信息 控件 */
	private TextView weatherDescriptionInfo;

	/** 天气-地区 控件 */
	private TextView weatherDescriptionArea;

	/** 设置按钮是否显示 */
	private boolean settingVisible;
	
	/** 天气按钮是否显示 */
	private boolean weatherVisible;
	
	/** 听书按钮是否显示 */
	private boolean listeningVisible;
	
	/** 书城按钮是否显示 */
	private boolean bookstoreVisible;
	
	/** 搜索按钮是否显示 */
	private boolean searchVisible;

	/** 主菜单按钮是否显示 */
	private boolean menuVisible;
	
	/** 目录按钮是否显示 */
	private boolean catalogVisible;
	
	/** 取消按钮是否显示 */
	private boolean closeVisible;
	
	/** 注册按钮是否显示 */
	private boolean wlanRegistVisible;
	
	/** 天气-图片 控件 */
	private ImageView weatherImage;

	public CMTitleBar(Context context) {
		// Null attributes give every flag false and the default title.
		this(context, null);
	}

	public CMTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
    	this.context = context;
		
		// Each flag defaults to false, so a button stays hidden unless its attribute asks
		// otherwise.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CMTitleBar);
		titleTextResId = a.getResourceId(R.styleable.CMTitleBar_titleText,
				R.string.cm_title_bar_defalt_text);		
		backHidden = a.getBoolean(R.styleable.CMTitleBar_backHidden,
				false);
		backVisible = a.getBoolean(R.styleable.CMTitleBar_backVisible,
				false);
		titleBarFlag = a.getBoolean(R.styleable.CMTitleBar_titleBarFlag,
				false);
		settingVisible = a.getBoolean(R.styleable.CMTitleBar_settingVisible,
				false);
		weatherVisible = a.getBoolean(R.styleable.CMTitleBar_weatherVisible,
				false);
		listeningVisible = a.getBoolean(R.styleable.CMTitleBar_listeningVisible,
				false);
		bookstoreVisible = a.getBoolean(R.styleable.CMTitleBar_bookstoreVisible,
				false);
		searchVisible = a.getBoolean(R.styleable.CMTitleBar_searchVisible,
				false);
		menuVisible = a.getBoolean(R.styleable.CMTitleBar_menuVisible,
				false);
		catalogVisible = a.getBoolean(R.styleable.CMTitleBar_catalogVisible,
				false);
		closeVisible = a.getBoolean(R.styleable.CMTitleBar_closeVisible,
				false);
		wlanRegistVisible = a.getBoolean(R.styleable.CMTitleBar_wlanRegistVisible,
				false);
		// The array is recycled once every value has been read.
		a.recycle();
		
		

		// Inflated with this bar as parent and attached, so the layout's views are found through
		// this bar's findViewById.
		LayoutInflater.from(context).inflate(R.layout.cm_title_bar, this, true);
		
		//去掉标题栏背景图片
		setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
		// Starts stopped, so the first startPeakMeter runs.
		peakMeterRunning = false;
	}

	@Override
    protected void onFinishInflate() 
	{
		// Any id missing from the layout leaves its field null; every use below checks for that.
		titleText = (TextView) findViewById(R.id.titlebar_text);
		level2BackButton = (ImageView) findViewById(R.id.titlebar_level_2_back_button);
		
		settingButton = (ImageView) findViewById(R.id.titlebar_button_setting);
		weatherButton = (LinearLayout) findViewById(R.id.titlebar_button_weather);
		listeningButton = (LinearLayout) findViewById(R.id.titlebar_button_listening);
		bookstoreButton = (LinearLayout) findViewById(R.id.titlebar_button_bookstore);
		searchButton = (ImageView) findViewById(R.id.titlebar_button_search);
		menuButton = (ImageView) findViewById(R.id.titlebar_button_menu);
		catalogButton = (ImageView)findViewById(R.id.titlebar_button_catalog);
		wlanRegistText = (TextView)findViewById(R.id.titlebar_text_wlan_regist);
		closeButton = (ImageView)findViewById(R.id.titlebar_button_close);
		
		peakMeterView1 = (ImageView) findViewById(R.id.mini_player_cover1);
		peakMeterView2 = (ImageView) findViewById(R.id.mini_player_cover2);
		peakMeterView3 = (ImageView) findViewById(R.id.mini_player_cover3);
		peakMeterView4 = (ImageView) findViewById(R.id.mini_player_cover4);
		
		weatherDescriptionInfo = (TextView) findViewById(R.id.titlebar_button_weather_description_info);
		weatherDescriptionArea = (TextView) findViewById(R.id.titlebar_button_weather_description_area);
		weatherImage = (ImageView) findViewById(R.id.titlebar_button_weather_image); 				         
		
		// Read once here, as pixels, for setBackButtonMode.
		textPadding = getResources().getDimensionPixelSize(R.dimen.cm_title_bar_text_padding);
		
		
		// Takes effect now that titleText is found; before this point the setter did nothing.
		setTitleText(titleTextResId);
		
		if (level2BackButton != null) 
		{
			// Shown only when backHidden is false and backVisible is true; backVisible true with
			// backHidden true still hides it.
			if (backHidden || !backVisible) 
			{
				level2BackButton.setVisibility(View.GONE);
			}
			else
			{
				level2BackButton.setVisibility(View.VISIBLE);
			}
			// The listener is attached even when the button is hidden, so setBackButtonMode can
			// show a working button later.
			level2BackButton.setOnClickListener(new TitleBarBackListener(this));
		}
		
		// Each button follows the same pattern: its flag picks VISIBLE or GONE, and its listener
		// is attached either way.
		if (settingButton != null) 
		{
			if (settingVisible)
			{
				settingButton.setVisibility(View.VISIBLE);
			}
			else
			{
				settingButton.setVisibility(View.GONE);
			}
			settingButton.setOnClickListener(new TitleBarSettingListener(this));
		}
		
		if (weatherButton != null) 
		{
			if (weatherVisible)
			{
				weatherButton.setVisibility(View.VISIBLE);
			}
			else
			{
				weatherButton.setVisibility(View.GONE);
			}
			weatherButton.setOnClickListener(new TitleBarWeatherListener(this));
		}
		
		if (listeningButton != null) 
		{
			if (listeningVisible)
			{
				listeningButton.setVisibility(View.VISIBLE);
			}
			else
			{
				listeningButton.setVisibility(View.GONE);
			}
			listeningButton.setOnClickListener(new TitleBarListeningClickListener(this));
		}
		
		if (bookstoreButton != null) 
		{
			if (bookstoreVisible)
			{
				bookstoreButton.setVisibility(View.VISIBLE);
			}
			else
			{
				bookstoreButton.setVisibility(View.GONE);
			}
			bookstoreButton.setOnClickListener(new TitleBarBookStoreClickListener(this));
		}
		
		if (searchButton != null) 
		{
			if (searchVisible)
			{
				searchButton.setVisibility(View.VISIBLE);
			}
			else
			{
				searchButton.setVisibility(View.GONE);
			}
			searchButton.setOnClickListener(new TitleBarSearchClickListener(this));
		}
		
		if (menuButton != null) 
		{
			if (menuVisible)
			{
				menuButton.setVisibility(View.VISIBLE);
			}
			else
			{
				menuButton.setVisibility(View.GONE);
			}
			menuButton.setOnClickListener(new TitleBarMenuClickListener(this));
		}
		 
		if (catalogButton != null) 
		{
			if (catalogVisible)
			{
				catalogButton.setVisibility(View.VISIBLE);
			}
			else
			{
				catalogButton.setVisibility(View.GONE);
			}
			catalogButton.setOnClickListener(new TitleBarCatalogClickListener(this));
		}
		
		if (closeButton != null) 
		{
			if (closeVisible)
			{
				closeButton.setVisibility(View.VISIBLE);
			}
			else
			{
				closeButton.setVisibility(View.GONE);
			}
			closeButton.setOnClickListener(new TitleBarCancelClickListener(this));
		}
		
		if (wlanRegistText != null) 
		{
			if (wlanRegistVisible)
			{
				wlanRegistText.setVisibility(View.VISIBLE);
			}
			else
			{
				wlanRegistText.setVisibility(View.GONE);
			}
			wlanRegistText.setOnClickListener(new TitleBarWlanRegistListener(this));
		}
    }

	public final void setTitleText(int textResId)
	{
		// Does nothing until onFinishInflate has found the title view.
		if (titleText != null)
		{
			titleText.setText(textResId);
		}
	}

	public final void setTitleText(String text)
	{
		if (null != titleText)
		{
			titleText.setText(text);
		}
	}

	/**
	 * 设置标题栏设置按钮的可见性
	 * @param visibility
	 */
	public final void setSettingVisibility(int visibility)
	{
		// Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE; like the setters
		// below, it skips a button missing from the layout.
		if (settingButton != null)
		{
			settingButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏天气按钮的可见性
	 * @param visibility
	 */
	public final void setWeatherVisibility(int visibility)
	{
		if (weatherButton != null)
		{
			weatherButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏听书按钮的可见性
	 * @param visibility
	 */
	public final void setListeningVisibility(int visibility)
	{
		if (listeningButton != null)
		{
			listeningButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏书城按钮的可见性
	 * @param visibility
	 */
	public final void setBookstoreVisibility(int visibility)
	{
		if (bookstoreButton != null)
		{
			bookstoreButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏搜索按钮的可见性
	 * @param visibility
	 */
	public final void setSearchVisibility(int visibility)
	{
		if (searchButton != null)
		{
			searchButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏主菜单按钮的可见性
	 * @param visibility
	 */
	public final void setMenuVisibility(int visibility)
	{
		if (menuButton != null)
		{
			menuButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏目录按钮的可见性
	 * @param visibility
	 */
	public final void setCatalogVisibility(int visibility)
	{
		if (catalogButton != null)
		{
			catalogButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏取消按钮的可见性
	 * @param visibility
	 */
	public final void setCloseVisibility(int visibility)
	{
		if (closeButton != null)
		{
			closeButton.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置标题栏注册按钮的可见性
	 * @param visibility
	 */
	public final void setWlanRegistVisibility(int visibility)
	{
		if (wlanRegistText != null)
		{
			wlanRegistText.setVisibility(visibility);
		}
	}

	public final void stopPeakMeter()
	{
		// Does nothing unless startPeakMeter ran, so the casts below meet the animation drawables
		// it set.
		if (peakMeterRunning)
		{
			peakMeterRunning = false;
			((AnimationDrawable) peakMeterView1.getDrawable()).stop();
			((AnimationDrawable) peakMeterView2.getDrawable()).stop();
			((AnimationDrawable) peakMeterView3.getDrawable()).stop();
			((AnimationDrawable) peakMeterView4.getDrawable()).stop();
			
			// Still images replace the animations until the next start.
			peakMeterView1.setImageResource(R.drawable.indicator_playing_peak_meter_3);
			peakMeterView2.setImageResource(R.drawable.indicator_playing_peak_meter_5);
			peakMeterView3.setImageResource(R.drawable.indicator_playing_peak_meter_4);
			peakMeterView4.setImageResource(R.drawable.indicator_playing_peak_meter_2);
		}
	}

	public final void startPeakMeter()
	{
		// The flag keeps a second call from restarting the animations. No effect until
		// onFinishInflate has found the peak meter views.
		if (!peakMeterRunning && peakMeterView1 != null && peakMeterView2 != null
				&& peakMeterView3 != null && peakMeterView4 != null)
		{
			// Set before starting, so a repeated call returns at the check above.
			peakMeterRunning = true;
			// Each resource becomes the view's drawable, which the casts below treat as an
			// AnimationDrawable; frame animations do not play until start is called.
			peakMeterView1.setImageResource(R.anim.peak_meter_1);
			peakMeterView2.setImageResource(R.anim.peak_meter_2);
			peakMeterView3.setImageResource(R.anim.peak_meter_3);
			peakMeterView4.setImageResource(R.anim.peak_meter_4);
			((AnimationDrawable) peakMeterView1.getDrawable()).start();
			((AnimationDrawable) peakMeterView2.getDrawable()).start();
			((AnimationDrawable) peakMeterView3.getDrawable()).start();
			((AnimationDrawable) peakMeterView4.getDrawable()).start();
		}
	}
	
	/**
	 * 设置天气-简要信息 控件 文本
	 * 
	 * @param infoText
	 */
  	
	public final void setWeatherDescriptionInfo(String infoText)
	{
		if (null != weatherDescriptionInfo)
		{
			// Does nothing when the info view is missing from the layout.
			weatherDescriptionInfo.setText(infoText);
		}
	}
  	/**
	 * 设置天气-地区 控件 文本
	 * 
	 * @param infoText
	 */
	
	public final void setWeatherDescriptionArea(String infoText)
	{
		if (null != weatherDescriptionArea)
		{
			weatherDescriptionArea.setText(infoText);
		}
	}
  	/**
	 * 设置天气-图片 控件 路径
	 * 
	 * @param infoText
	 */
	public final void setWeatherImage(String infoText)
	{
		// A null string is skipped; otherwise it is parsed into a Uri for the image view to load.
		if (null != weatherImage && null != infoText )
		{
			weatherImage.setImageURI((Uri.parse(infoText)));
		}
	}
	
	/**
	 * @param mode 1为显示返回键且居中;0为去掉返回键且居左;2为仅仅只去掉返回键
	 */
	public final void setBackButtonMode(int mode)
	{
		// Does nothing when the back button is missing from the layout.
		if (level2BackButton != null) 
		{
			switch (mode) 
			{
			case 0:
				// 去掉返回按钮
				level2BackButton.setVisibility(View.GONE);
				// Mode 0 leaves the title left-aligned and vertically centered, with padding only
				// on its right.
				titleText.setGravity(Gravity.CENTER_VERTICAL);
				titleText.setPadding(0, 0, textPadding, 0);
				break;
			case 1:
				// 显示返回键且居中
				level2BackButton.setVisibility(View.VISIBLE);
				// The back icon is set again each time the button is shown.
				level2BackButton.setImageResource(R.drawable.title_bar_back);
				titleText.setGravity(Gravity.CENTER);
				titleText.setPadding(textPadding, 0, textPadding, 0);
				break;
			case 2:
				// 去掉返回按钮只居中
				level2BackButton.setVisibility(View.GONE);
				titleText.setGravity(Gravity.CENTER);
				titleText.setPadding(textPadding, 0, textPadding, 0);
				break;
			// Any other mode acts like mode 2.
			default:
				level2BackButton.setVisibility(View.GONE);
				titleText.setGravity(Gravity.CENTER);
				titleText.setPadding(textPadding, 0, textPadding, 0);
				break;
			}
		}
	}
}
