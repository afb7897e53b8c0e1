/*
 * Scrolls the controller's voice list horizontally by widthX minus nowX with animation, then logs
 * both values. Example: 300 and 120 advance the scroll position by 180 pixels.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.util.Logger;

final class VoiceScrollRunnable
        implements Runnable
{
    final TtsController reader;
    final int widthX;
    final int nowX;
	
    VoiceScrollRunnable(TtsController reader, int widthX,  
            int nowX)
    {
    	this.reader = reader;
    	this.widthX = widthX;
    	this.nowX = nowX;
    }

	/**
	 * 滚动语音类型列表到指定的位置
	 * 
	 */
	public void run() {

		this.reader.voiceScrollView.smoothScrollBy(widthX - nowX, 0);
		Logger.info("", "zxc mVoiceTypeScroll widthX = " + widthX + " nowX = " + nowX);
	}
}
