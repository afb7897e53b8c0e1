/*
 * Single-method callback that receives the ReaderAction of a chosen timer setting.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

public interface TimerSelectListener
{
	/**
	 * 设置TTSTime时间框架设置属性监听
	 * @param action
	 */
	public void onTimerSelected(ReaderAction action);
}
