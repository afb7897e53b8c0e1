/*
 * Supplies the HTML renderer's Resource base with this app's drawables, a media background color
 * and custom font mappings. One instance is kept in a static field, built from the first activity
 * passed in. That activity's display metrics choose the note icon. The night-mode switch changes
 * only the media background color.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.neusoft.html.Resource;
import com.evnoto.client.R;

public final class ReaderResource extends Resource {
	private static ReaderResource instance;
	private DisplayMetrics metrics;

	private ReaderResource(Activity activity){
		instance = this;
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
		.getMetrics(metrics);
	}

	/**
	 * Later calls return the first instance and ignore their activity argument.
	 */
	public static ReaderResource getInstance(Activity activity) {
		if (instance == null) {
			instance = new ReaderResource(activity);
		}
		return instance;
	}

	@Override
	protected void initResource() {
		setDrawable("radio_unchecked", R.drawable.radiobutton_not_checked);
		setDrawable("radio_checked", R.drawable.radiobutton_checked);
		// Buttons, video and each audio control use one drawable for both the pressed and released
		// states.
		setDrawable("button_pressed", R.drawable.compose_button_normal1);
		setDrawable("button_release", R.drawable.compose_button_normal1);
		setDrawable("default_image", R.drawable.compose_default_image);
		setDrawable("video_release", R.drawable.compose_video_play);
		setDrawable("video_pressed", R.drawable.compose_video_play);
		// The audio play states map to the pause image, and the pause states map to the play
		// image.
		setDrawable("audio_play_pressed", R.drawable.compose_audio_pasue);
		setDrawable("audio_play_release", R.drawable.compose_audio_pasue);
		setDrawable("audio_pause_pressed", R.drawable.compose_audio_play);
		setDrawable("audio_pause_release", R.drawable.compose_audio_play);
		setDrawable("audio_seekbar_thumb", R.drawable.compose_seekbar_thumb1);
		setColor("color_media_background", 0xffffffff);
		// Maps three font family names used in content to font names the renderer should use.
		setCustomFont("宋体", "汉仪书宋二K Regular");
		setCustomFont("楷体", "汉仪楷体K Regular");
		setCustomFont("圆体", "羿创优圆K Regular");

		// Screens with at most 160 * 960 = 153,600 pixels get the low note icon. A 320 x 480
		// screen (153,600) qualifies; a 480 x 800 screen (384,000) does not.
		if (metrics != null
				&& metrics.heightPixels * metrics.widthPixels <= 160 * 960) {
			setDrawable("note_release", R.drawable.compose_note_icon_low);
			setDrawable("note_pressed", R.drawable.compose_note_icon_low);
		} else {
			setDrawable("note_release", R.drawable.compose_note_icon);
			setDrawable("note_pressed", R.drawable.compose_note_icon);
		}
	}
	public static void setNightMode(boolean isNightMode){
		if(isNightMode){
			// Night mode sets its own media background color, and day mode restores the value set
			// in initResource.
			setColor("color_media_background", 0xffC7C7C7);
		}else{
			setColor("color_media_background", 0xffffffff);
		}
	}

}
