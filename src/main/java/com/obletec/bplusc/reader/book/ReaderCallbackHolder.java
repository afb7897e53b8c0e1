/*
 * Implements CoverCallback with no methods overridden here, holding only the reader reference.
 */
package com.obletec.bplusc.reader.book;

/**
 * 内部类，适配器的回调
 * 
 */
final class ReaderCallbackHolder implements CoverCallback {
	final BookReader reader;

	ReaderCallbackHolder(BookReader reader) {
		this.reader = reader;
	}
}
