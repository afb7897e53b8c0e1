/*
 * Holds a single ShelfMetrics instance, created once when this class is first initialized.
 */
package com.obletec.bplusc.bookshelf;

final class InstanceHolder {
	
	static final ShelfMetrics instance;
	
	static {
		instance = new ShelfMetrics((byte)0);
	}
}
