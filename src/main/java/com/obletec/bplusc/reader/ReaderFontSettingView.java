/*
 * Builds the reader's font panel by inflating a layout into this RelativeLayout, then wiring two
 * size buttons and a radio group of four font choices. Each control is tagged with a ReaderAction
 * constant, so the shared click listener and checked-change listener, both built with this view,
 * can tell the controls apart. Both constructors run the same setup.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoto.client.R;

public class ReaderFontSettingView extends RelativeLayout {
	
	// 字号减小按钮
	private ImageButton decreaseButton;
	// 字号增大按钮
	private ImageButton increaseButton;
	// 字体包选择Group
	private RadioGroup fontGroup;
	// 系统字体
	RadioButton systemFontButton;
	// 宋体
	RadioButton songFontButton;
	// 印刷体
	RadioButton printedFontButton;
	// 自定义体
	RadioButton groupFontButton;
	// 未安装
	private TextView songNoInstallText;
	private TextView printedNoInstallText;
	private TextView groupNoInstallText;
	// 外部事例对象
	private Context context;	
	
	/**
	 * Not assigned in this file, so it stays null until code in the same package sets it.
	 */
	FontSettingCallback callback;
	
	/**
	 * Initialised before the constructor body runs, so the listener exists when initViews attaches
	 * it.
	 */
	private View.OnClickListener clickListener = new FontSettingViewClickListener(this);
	
	private RadioGroup.OnCheckedChangeListener checkedListener = new FontSettingCheckedListener(this);
	
	public ReaderFontSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;		
		initViews();
	}

	public ReaderFontSettingView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;		
		initViews();
	}	
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		//载入View
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view, which is
		// why the findViewById calls below find them.
		inflater.inflate(R.layout.reader_font_settiing_layout, this);				
		decreaseButton = (ImageButton) findViewById(R.id.reader_decrease_font);
		increaseButton = (ImageButton) findViewById(R.id.reader_increase_font);
		
		// font group
		fontGroup = (RadioGroup) findViewById(R.id.reader_display_setting_font_group);
		systemFontButton = (RadioButton) findViewById(R.id.reader_display_setting_font_system);
        songFontButton = (RadioButton) findViewById(R.id.reader_display_setting_font_song_dynasty_style);
        printedFontButton = (RadioButton) findViewById(R.id.reader_display_setting_font_printed);
        groupFontButton = (RadioButton) findViewById(R.id.reader_display_setting_font_groups);
        
        // 未安装
        songNoInstallText= (TextView)findViewById(R.id.setting_font_song_dynasty_style_no_install_text);
        printedNoInstallText = (TextView)findViewById(R.id.setting_font_printed_no_install_text);
        groupNoInstallText = (TextView)findViewById(R.id.setting_font_groups_no_install_text);
        
        //给View添加Tag和ClickListener
		decreaseButton.setTag(ReaderAction.DECREASEBUTTON);
		increaseButton.setTag(ReaderAction.INCREASEBUTTON);
		systemFontButton.setTag(ReaderAction.FONTSYSTEM);
		songFontButton.setTag(ReaderAction.FONTSONGDYNASTY);
		printedFontButton.setTag(ReaderAction.FONTPRINTED);
		groupFontButton.setTag(ReaderAction.FONTGROUP);
		
		decreaseButton.setOnClickListener(clickListener);
		increaseButton.setOnClickListener(clickListener);
		// The radio buttons get no listener of their own; selection changes reach checkedListener
		// through the group. Because the listener is set before the default check below, that
		// check can fire it during construction unless the layout already checks the system font.
		fontGroup.setOnCheckedChangeListener(checkedListener);				
		
        //加载默认选项
        systemFontButton.setChecked(true);
	}
}
