/*
 * Comparator that sorts File objects newest first, mapping the long time difference to -1, 0 or 1
 * instead of casting it, which could overflow int.
 */
package com.obletec.bplusc.downloadmanager;

import java.io.File;
import java.util.Comparator;

/**
 * File modification time comparator
 */
final class FileDateComparator implements Comparator {
	final DownloadFileList listActivity;
	
	FileDateComparator(final DownloadFileList listActivity) {
		this.listActivity = listActivity;
	}
	
	@Override
	public final int compare(Object file1, Object file2) {
		final long diff = ((File)file1).lastModified() - ((File)file2).lastModified();
		return diff > 0 ? -1 : diff < 0 ? 1 : 0;
	}
}
