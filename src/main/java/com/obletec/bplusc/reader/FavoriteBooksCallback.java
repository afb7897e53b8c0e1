/*
 * Receives the accumulated content ID list when favourite loading ends, whether it succeeded or
 * not.
 */
package com.obletec.bplusc.reader;

import java.util.List;

public interface FavoriteBooksCallback {

	public void onBooksLoaded(List books);
	
}
