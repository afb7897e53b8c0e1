/*
 * Plain holder of id, url, path, title, chapter and time strings and of position and progress
 * ints. It has no methods, so equality is by identity, and it is not Serializable.
 */
package com.obletec.bplusc.database.form;

public final class CatalogMeta {
	public String id;
	
	public String url;
	
	public String title;
	
	public int index;
	
	public int status;
	
	public String path;

	public int progress;

	public String bookmarkId;

	public String chapterId;

	public String chapterName;

	public String contentName;

	public int offset;

	public int page;

	public int pageIndex;

	public int position;

	public String readTime;

	public String recentlyTime;

	public int steal;

	public String thumbnail;

	public String time;

	public String updateTime;
}
