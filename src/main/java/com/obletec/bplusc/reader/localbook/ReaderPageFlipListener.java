/*
 * Drives page turns: it decides whether a requested flip may start, loads the neighbouring page,
 * and settles the page cache and progress when a flip ends. pageFlipMode is the shared state: a
 * request or drag sets it, and whichever of onPageChanged or onFlipStateChanged runs first clears
 * it to NONE, so only one of them acts on each flip. Requests and drags need a current page, and
 * every callback is ignored once the reader is destroyed.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.account.AppPrefs;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.evnoto.client.R;

final class ReaderPageFlipListener implements PageFlipListener {
	final LocalBookReader reader;

	ReaderPageFlipListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public boolean onPageFlipRequested(int direction) {
		// A flip is refused with false at the last or first page or without a parser; the mode
		// goes back to NONE so the end callbacks do nothing.
		boolean success = false;
		if (this.reader.currentPage != null && !this.reader.destroyed) {
			switch (direction) {
			case PageFlipDirection.NEXT:
				if (this.reader.chapterParser != null && !this.reader.chapterParser.isLastPage()) {
					this.reader.cancelMenuHide();
					this.reader.pageFlipMode = PageFlipDirection.NEXT;
					this.reader.loadNextPage();
				} else {
					// At the end of a book whose page has loaded, the preset-book dialog is shown
					// instead of the end-of-book toast.
					if (this.reader.pageLoaded) {
						this.reader.showPresetBookDialog();
					} else {
						this.reader.showToast(this.reader.getString(R.string.bookreader_reach_end));
					}
					this.reader.pageFlipMode = PageFlipDirection.NONE;
					return success;
				}
				break;
			case PageFlipDirection.PREVIOUS:
				if (this.reader.chapterParser != null && !this.reader.chapterParser.isFirstPage()) {
					this.reader.cancelMenuHide();
					this.reader.pageFlipMode = PageFlipDirection.PREVIOUS;
					this.reader.loadPreviousPage();
				} else {
					this.reader.showToast(this.reader.getString(R.string.bookreader_reach_head));
					this.reader.pageFlipMode = PageFlipDirection.NONE;
					return success;
				}
				break;
			case PageFlipDirection.NONE:
				this.reader.pageFlipMode = PageFlipDirection.NONE;
				break;
			default:
				break;
			}
			this.reader.showCurrentPage();
			success = true;
		}
		return success;
	}

	@Override
	public void onPageDragged(int direction, int pos) {
		if (this.reader.currentPage != null && !this.reader.destroyed) {
			// Only drag positions 1 and 2 rebuild the page; other positions leave everything as it
			// was.
			if (pos == 2 || pos == 1) {
				switch (direction) {
				case PageFlipDirection.NEXT:
					this.reader.pageFlipMode = PageFlipDirection.NEXT;
					break;
				case PageFlipDirection.PREVIOUS:
					this.reader.pageFlipMode = PageFlipDirection.PREVIOUS;
					break;
				case PageFlipDirection.NONE:
					this.reader.pageFlipMode = PageFlipDirection.NONE;
					break;
				default:
					break;
				}
				boolean isNight = AppPrefs.isNightTheme();
				this.reader.applyNightMode(!isNight);
				if (this.reader.chapterParser != null) {
					// The parser is prepared and cached bitmaps dropped before the current page is
					// refreshed; layoutDirty is set only on this path, when a parser exists.
					this.reader.chapterParser.prepare();
					if (PageBitmapCache.getInstance() != null) {
						PageBitmapCache.getInstance().invalidateBitmaps();
					}
					this.reader.refreshCurrentPage();
					this.reader.layoutDirty = true;
				}

				this.reader.showCurrentPage();
			}
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onPageChanged(int direction) {
		if (!this.reader.destroyed && (this.reader.pageFlipMode != PageFlipDirection.NONE)) {
			this.reader.pageFlipMode = PageFlipDirection.NONE;
			if (this.reader.pageFlipWidget != null) {
				this.reader.pageFlipWidget.prepareStatic();
			}
			boolean forward = (direction == PageFlipDirection.NEXT);
			// The remapKeys flag is true only for a NEXT flip, so a PREVIOUS flip remaps the cache
			// keys the other way.
			PageBitmapCache.getInstance().remapKeys(forward);

			if (this.reader.progressDirty) {
				this.reader.refreshProgress();
			}
		}
	}

	@Override
	public void onFlipStateChanged(int direction, boolean success) {
		if (!this.reader.destroyed && (this.reader.pageFlipMode != PageFlipDirection.NONE)) {
			this.reader.pageFlipMode = PageFlipDirection.NONE;
			if (success) {
				switch (direction) {
				case PageFlipDirection.NEXT:
					this.reader.loadPreviousPage();
					break;
				case PageFlipDirection.PREVIOUS:
					this.reader.loadNextPage();
					break;
				default:
					break;
				}
			} else {
				// A failed flip remaps the cache keys and sends the parser back to the current
				// page's index, so the parser position returns to the page shown before the flip.
				PageBitmapCache.getInstance().remapKeys(direction == PageFlipDirection.NEXT);
				if (this.reader.chapterParser != null && this.reader.currentPage != null) {
					this.reader.chapterParser.goTo(this.reader.currentPage.pageIndex, this.reader.currentPage);
				}
			}
			// Progress is refreshed only when progressDirty is set.
			if (this.reader.progressDirty) {
				this.reader.refreshProgress();
			}
		}
	}
}
