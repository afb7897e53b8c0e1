/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.obletec.bplusc.bookshelf;

public interface OperationListener {
}
