package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

/**
 * When the animation ends, the popup above the book is shown unless the adapter is pinned. Start and
 * repeat events are ignored.
 */
final class AdapterAnimationListener implements Animation.AnimationListener {
	final BookShelfListViewAdapter adapter;
	
	AdapterAnimationListener(BookShelfListViewAdapter adp) {
		adapter = adp;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		Logger.d("xr", new StringBuilder("[BookShelfListViewAdapter] onAnimationEnd isCancel = ").append(adapter.pinned).toString());
		if (!adapter.pinned) {
			BookShelfListViewAdapter.showPopWindow(adapter);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
