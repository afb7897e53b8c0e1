/*
 * Single-method callback that receives the ReaderAction of a clicked timer view.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

public interface TimerChangeListener
{
	/**
	 * 选中的TTSTime时间框后改变属性选中监听
	 * @param action
	 */
	public void onTimerChanged(ReaderAction action);
}
