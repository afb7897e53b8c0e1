/*
 * Shared string keys for intent extras, plus an ordered list of 25 column names.
 */
package com.obletec.bplusc.util;

public final class IntentKeys {
    /**
     * These key fields are public and not final, so assigning one changes the key for every sender
     * and reader.
     */
    public static String fromBplusc = "from_bplusc";
    public static String fromC = "from_c";
    public static String bookName = "book_name";
    public static String bigLogo = "big_logo";
    public static String content = "content";
    public static String shareObj = "shareObj";
    public static String rtid = "rtid";
    public static String ppid = "ppid";
    public static String std = "std";
    public static String type = "type";
    public static String url = "url";
    public static String status = "status";
    public static String extend = "extend";
    
    /**
     * The array reference is final, but its entries can still be overwritten.
     */
    public static final String columns[] = {
		"_id",
		"name",
		"type",
		"size",
		"uri",
		"content_id",
		"content_name",
		"download_time",
		"path",
		"send_url",
		"download_size",
		"image_path",
		"charge_mode",
		"content_type",
		"chapter_id",
		"speed",
		"image_uri",
		"chapter_name",
		"page",
		"desc",
		"initial",
		"update_order",
		"mime_type",
		"read_progress",
		"is_ordered"
	};

}
