/*
 * Holds the SMSCodeRetrievePassword screen it serves and a fixed tag string;
 * SoftKeyboardLayoutListener keeps a reference to it.
 */
package com.obletec.bplusc.layout;

public final class SoftKeyboardHelper {

    final SMSCodeRetrievePassword password;
    public final String tag;
    
    public SoftKeyboardHelper(SMSCodeRetrievePassword newPassword) {
    	password = newPassword;
        tag = "SoftKeyboardUtil";
    }
}
