/*
 * Supplies a list of items through getItems, with no element type fixed.
 */
package com.obletec.bplusc.bookshelf;

import java.util.List;

public interface ItemSource {
	
	public List getItems();

}
