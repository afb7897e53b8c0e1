package com.obletec.bplusc.reader.book;

/**
 * This enum variable are defined to manipulate reader's 4 main states, init,
 * waiting data, Idle and exit, the state defined the situation when the reader
 * is running.
 * 
 * 
 */
enum ReaderState {
	/**
	 * BookReaderHandler checks EWaitingData when chapter info is missing.
	 */
	EInit, EWaitingData, EIdle, EStop
}
