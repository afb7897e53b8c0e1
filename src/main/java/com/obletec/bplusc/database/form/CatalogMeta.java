package com.obletec.bplusc.database.form;

/**
 * Mutable holder with no equals, so instances compare by identity.
 */
public final class CatalogMeta {
	public String id;
	
	public String url;
	
	public String title;
	
	public int index;
	
	public int status;
	
	public String path;

	public int progress;
}
