/*
 * Reader bar that turns a page number into a seek bar position and, for type codes "2", "3" and
 * "6", shows a "current / total" label and only the seek panel. The constructor that takes a
 * toggle marker wires a toggle view to NightModeClickListener. The toggle's selected state swaps
 * the brightness seek bar's drawable, and setupSeekBar gives that seek bar a 0..255 range.
 * setScrollFraction syncs the bar to a page without notifying pageSwitchListener, while
 * setProgressFraction with flag false also reports the clamped page.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.SeekbarPlus;
import com.evnoto.client.R;

public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {
	/**
	 * Built during field initialization, which runs before the constructor body, so it exists by
	 * the time the toggle constructor attaches it.
	 */
	private View.OnClickListener toggleClickListener = new NightModeClickListener(
			this);

	/**
	 * Last page passed to setScrollFraction.
	 */
	int pageNum = 0;
	Context context;
	/**
	 * Mirrors the last position set on pageSeekBar.
	 */
	int progress;
	/**
	 * Type code; "2", "3" and "6" enable the page label and the seek panel, and "2" uses label B
	 * instead of label A.
	 */
	String type;
	boolean useToggle;

	public ScrollableIndicatorBar(Context context, String type) {
		super(context, false);
		this.context = context;
		this.type = type;
	}

	/**
	 * The toggleMarker value is not read; it only selects this overload. The initial toggle state
	 * follows the stored auto-brightness setting.
	 */
	public ScrollableIndicatorBar(Context context, String type, byte toggleMarker) {
		super(context, true);
		this.context = context;
		this.type = type;

		this.useToggle = true;
		if (useToggle) {

			toggleView.setOnClickListener(toggleClickListener);
			if (AppPrefs.isAutoBright()) {
				updateNightMode(true);
			} else {
				updateNightMode(false);
			}
		}

	}

	public ScrollableIndicatorBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	void recordEvent(String key, String value) {
		TrackHelper.getInstance();
		TrackHelper.onEvent(context, key, value);
	}

	/**
	 * Both branches restore the stored night setting as the seek bar's progress; only the progress
	 * drawable differs.
	 */
	void updateNightMode(boolean selected) {
		toggleView.setSelected(selected);
		if (selected) {
			SeekbarPlus.applyProgressDrawable(seekBar,
					R.drawable.paper_reader_toolbarsystem_seekbar);
			seekBar.setProgress(AppPrefs.getSettingNight());
			return;
		}
		SeekbarPlus.applyProgressDrawable(seekBar,
				R.drawable.paper_reader_toolbar_seekbar);
		seekBar.setProgress(AppPrefs.getSettingNight());

	}

	@Override
	protected final void setupSeekBar(boolean withToggle) {
		if (withToggle)
			this.seekBar.setMax(255);
		this.seekBar.setOnSeekBarChangeListener(new IndicatorSeekListener(this,
				withToggle));
	}

	/**
	 * Passes flag true, so pageSwitchListener is not called for this update.
	 */
	public final void setScrollFraction(int current) {
		Logger.error("ComicReader",
				"into ScrollableIndicatorBar setScrollfrac() pageNum="
						+ current);
		pageNum = current;
		if (pageNum == 1) {
			Logger.error("ComicReader",
					"into ScrollableIndicatorBar setScrollfrac() mTipLeft=0");
		}
		post(new IndicatorRefresher(this));
		setProgressFraction(current, true);
	}

	/**
	 * Places page current at the middle of its slice of the seek bar. For example, with
	 * maxProgress 100 and totalPage 4, page 2 gives left 50 and right 25, so the position is 37.
	 * current is clamped to the range 1..totalPage, and the clamped value is the one shown and
	 * reported.
	 */
	void setProgressFraction(int current, boolean flag) {
		Logger.error("ComicReader",
				"into ScrollableIndicatorBar setProgress_frac() curPage="
						+ current);
		Logger.error("ComicReader",
				"into ScrollableIndicatorBar setProgress_frac() mTotalPage="
						+ totalPage);
		int l_maxProgress = maxProgress;
		// This branch is tested first, so a one-page book with current 1 sits at half of
		// maxProgress rather than at either end.
		if (current <= 1) {
			if(totalPage == 1){
				this.pageSeekBar.setProgress(l_maxProgress/2);
				this.progress = l_maxProgress/2;
				current = 1;
				Logger.error("SeekControlPanel", "totalpage is 1,pos is 50%");				
			}
			else{
				this.pageSeekBar.setProgress(0);
				this.progress = 0;
				current = 1;
				Logger.error("SeekControlPanel", "current page is 1,pos is 0");
			}
		} else if (current >= totalPage) {
			current = totalPage;
			this.pageSeekBar.setProgress(l_maxProgress);
			this.progress = l_maxProgress;
			Logger.error("SeekControlPanel", "current page is last page,pos is 100%");
		} else {
			double mLeft = (double)(current) / totalPage * l_maxProgress;
			double mRight = (double)(current-1) / totalPage * l_maxProgress;
			this.pageSeekBar.setProgress((int)((mLeft+mRight)/2));
			this.progress = (int)((mLeft+mRight)/2);
		}
		
		if (type != null) {
			if ((type.equalsIgnoreCase("2"))||
				(type.equalsIgnoreCase("6"))||
				(type.equalsIgnoreCase("3"))) {
				if (labelAView != null && labelAText != null) {
					labelAText.setText(current + " / " + totalPage);
				}

				if (labelBView != null && labelBText != null) {
					labelBText.setText(current + " / " + totalPage);
				}
			}
		}

		// The listener is notified only when the change did not come through setScrollFraction.
		if (pageSwitchListener != null && !flag) {
			Logger.debug("ScrollableIndicatorBar", "notifyScrollChange");
			pageSwitchListener.onPageChanged(current, 0);
		}
	}

	public final void showPageControls() {
		// Other or null type codes leave every panel as it is.
		if (type == null)
			return;
		if ((type.equalsIgnoreCase("2"))||
			(type.equalsIgnoreCase("6"))||
			(type.equalsIgnoreCase("3"))) {
			seekPanel.setVisibility(VISIBLE);
			fontPanel.setVisibility(GONE);
			pagePanel.setVisibility(GONE);
			progressPanel.setVisibility(GONE);
			extraPanel.setVisibility(GONE);
			if (type.equalsIgnoreCase("2")) {
				labelAView.setVisibility(GONE);
				labelBView.setVisibility(VISIBLE);
			} else {
				labelAView.setVisibility(VISIBLE);
				labelBView.setVisibility(GONE);
			}
		}
	}

	/**
	 * The restore button goes back to the page the reader was on.
	 */
	public final void setRestoreEnabled(boolean enabled) {
		setButtonEnabled(ReaderAction.RESETBUTTON, enabled);
	}

	public final void setUseToggle(boolean useToggle) {
		this.useToggle = useToggle;
	}

	/**
	 * The same value both moves the seek bar and is passed to applyBrightness.
	 */
	public final void setProgress(int value) {
		seekBar.setProgress(value);
		applyBrightness(value);
	}
}
