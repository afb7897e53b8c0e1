/*
 * Supplies pages to TtsContentManager, which calls onBlockConsumed as reading moves past a page.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.Page;

public interface TtsPageProvider {
	public Page nextPage();

	public void onBlockConsumed();
}
