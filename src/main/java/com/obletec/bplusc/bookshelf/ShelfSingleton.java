/*
 * Holds one shared instance that SingletonHolder creates; the byte constructor only exists so the
 * holder can reach the private one.
 */
package com.obletec.bplusc.bookshelf;

public final class ShelfSingleton {
	
	ShelfSingleton(byte b) {
		this();
	}
	
	public static ShelfSingleton getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private ShelfSingleton() {}
}
