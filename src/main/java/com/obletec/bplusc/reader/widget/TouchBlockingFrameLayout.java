/*
 * A FrameLayout that consumes every touch. Its static readMode is the shared value
 * BookFlipAnimationLayout reads.
 */
package com.obletec.bplusc.reader.widget;

import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class TouchBlockingFrameLayout extends FrameLayout
{
	/**
	 * Static, so one value is shared by every reader in the process.
	 */
	public static int readMode = 1;

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	protected TouchBlockingFrameLayout()
	{
		super(null);
	}
}
