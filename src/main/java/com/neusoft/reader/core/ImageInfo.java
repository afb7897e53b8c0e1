/*
 * Declares an image's width and height attributes as strings, a settable local path, and its URL.
 */
package com.neusoft.reader.core;

/**
 * 图片信息
 */
public interface ImageInfo {
	void setWidthAttr(String widthAttr);

	void setHeightAttr(String heightAttr);

	void setLocalPath(String localPath);

	String getWidthAtrr();

	String getHeightAttr();

	String getUrl();
}
