package com.obletec.bplusc.bookshelf;

/**
 * Callback interface to handle item selection.
 * 
 */
public interface ItemSelectionListener {
	/**
	 * Check whether the current item is already selected.
	 * 
	 * @param item The current item to check
	 * 
	 * @return true, if the item has been selected; false, otherwise
	 */
	boolean isSelected(ShelfItem item);

	/**
	 * Called whenever selection changed.
	 * 
	 * @param item The item which the action is applied on
	 * @param selection The selected indices of the current apply
	 */
	void onSelectionChanged(ShelfItem item, int[] selection);
}
