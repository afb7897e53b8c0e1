/*
 * Callback contract through which the layout code reports images and status codes, asks for more
 * content in a given direction, and announces page entries.
 */
package com.neusoft.html;

import com.neusoft.reader.core.ContentSource;
import com.neusoft.reader.core.ImageInfo;
import com.neusoft.reader.core.Page;

public interface HtmlViewerObserver 
{
	public void processImage(ImageInfo image, String id);
	
	public void processStatus(int stateCode);
	
	public ContentSource needMoreData(boolean forward);
	
	public void handlePageEntry(Page page);
}
