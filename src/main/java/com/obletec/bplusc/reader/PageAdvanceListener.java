/*
 * Applies the page chosen in PageJumpDialog. The dialog's number is 1-based and pageIndex is
 * 0-based, so choosing 5 sets pageIndex to 4 and reloads the page, unless that page is already
 * shown.
 */
package com.obletec.bplusc.reader;

class PageAdvanceListener implements OnPageJumpListener {

	final PageJumpDialog pageJumpDialog;
	final FascicleList owner;

	PageAdvanceListener(FascicleList fascicleList, PageJumpDialog pageJumpDialog) {
		owner = fascicleList;
		this.pageJumpDialog = pageJumpDialog;
	}

	public void onJump() {
		int i = pageJumpDialog.getPageNumber();
		if (owner.pageIndex + 1 != i) {
			int j;
			j = i - 1;
			owner.pageIndex = j;
			owner.loadPage();
		}

	}
}
