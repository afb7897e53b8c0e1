/*
 * Runs when the popup's shadow enter animation ends. It makes the search bar visible and plays its
 * enter animation, then schedules ShowKeyboardTask 100 ms later on a Timer. Last, it loads the
 * shelf items that SearchTextWatcher filters.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

final class SearchAnimationListener implements
		Animation.AnimationListener {

	final LocalSearchBarPopup popup;
	
	final Animation animation;
	
	SearchAnimationListener(LocalSearchBarPopup popup, Animation animation) {
		this.popup = popup;
		this.animation = animation;
	}

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationEnd(Animation animation) {
		popup.searchLayout.setVisibility(View.VISIBLE);
		if (this.animation != null) {
			popup.searchLayout.startAnimation(this.animation);
		}
		//实现自动弹出软键盘；
		new Timer().schedule(new ShowKeyboardTask(this), 100);
		popup.searchResults = popup.searchHistory.loadLocalSearchItems();
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
