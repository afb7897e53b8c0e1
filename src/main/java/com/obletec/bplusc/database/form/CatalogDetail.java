/*
 * Catalog entry with a label, a page count, a page number and a CatalogMeta created with each
 * instance.
 */
package com.obletec.bplusc.database.form;

public final class CatalogDetail extends BaseForm {
	/**
	 * 内容名称
	 */
	public String label;

	/**
	 * 总页数
	 */
	public int pageCount;

	/**
	 * 页码
	 */
	public int pageNumber;

	public CatalogMeta info = new CatalogMeta();

}
