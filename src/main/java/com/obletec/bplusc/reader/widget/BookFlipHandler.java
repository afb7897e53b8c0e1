/*
 * Drives BookFlipAnimationLayout's periodic tick. Each message either tears the layer down when it
 * is hidden or schedules the next tick after delayMillis while it is shown.
 */
package com.obletec.bplusc.reader.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BookFlipHandler extends Handler
{
	final BookFlipAnimationLayout layout;

	BookFlipHandler(BookFlipAnimationLayout layout)
	{
		this.layout = layout;
	}

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// A null handler means the layout was destroyed, so the loop ends here.
		if (this.layout.handler != null)
		{
			if (this.layout.hidden)
			{
				// Drops queued ticks, such as those sent by both startAnimation and setHidden, so
				// none run after teardown.
				this.layout.handler.removeMessages(0);
				if (this.layout.frameAnimation != null)
					this.layout.frameAnimation.setVisible(false, false);
				this.layout.setVisibility(View.GONE);
				this.layout.releaseBitmap();
			}
			else if (!this.layout.hidden)
				this.layout.handler.sendEmptyMessageDelayed(0, this.layout.delayMillis);
		}
	}
}
