/*
 * Click handler for a TTSTimerView: it sends the clicked view's ReaderAction tag to the
 * timerListener, then has the timer view select that view.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class TimerClickListener implements View.OnClickListener
{
	/** 时间轴自己 */
	final TTSTimerView timerView;
	
	TimerClickListener(TTSTimerView timerView)
	{
		this.timerView = timerView;
	}
	
	/**
	 * 点击事件监听函数
	 */
	@Override
	public final void onClick(View view)
	{
		timerView.timerListener.onTimerChanged((ReaderAction)view.getTag());
		timerView.selectTimerView(view);
	}
}
