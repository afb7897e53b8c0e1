/*
 * No-argument completion callback; it extends Serializable, so implementations can be passed
 * wherever serializable objects are required.
 */
package com.obletec.bplusc.reader;

import java.io.Serializable;

public interface ResultCallback extends Serializable {
	public void onResult();
}
