/*
 * Final class with no members; BookInfo receives an instance of it through its constructor.
 */
package com.obletec.bplusc.reader.ui.model;

public final class ReaderStub {
}
