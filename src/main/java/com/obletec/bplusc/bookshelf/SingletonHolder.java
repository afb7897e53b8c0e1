/*
 * Its static field is created when this class is first initialized, which getInstance triggers.
 */
package com.obletec.bplusc.bookshelf;

final class SingletonHolder {
	static final ShelfSingleton INSTANCE = new ShelfSingleton((byte) 0);
}
