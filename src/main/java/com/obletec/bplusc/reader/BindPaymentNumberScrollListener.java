package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * The list view's scroll listener
 * 
 */
final class BindPaymentNumberScrollListener implements AbsListView.OnScrollListener {

    final BindPaymentNumber bindPaymentNumber;
    
	BindPaymentNumberScrollListener(BindPaymentNumber bindPaymentNumber) {
		this.bindPaymentNumber = bindPaymentNumber;
	}
	
	/**
	 * Scroll position is not used; only state changes matter.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	} 

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

		   // Any scroll state change hides the soft keyboard when a view holds focus;
		   // without a focused view there is no window token to use.
		   InputMethodManager imm = (InputMethodManager)bindPaymentNumber.getSystemService(Context.INPUT_METHOD_SERVICE); 
		   if (bindPaymentNumber.getCurrentFocus() != null) {
		       imm.hideSoftInputFromWindow(bindPaymentNumber.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		   }
	}
}
