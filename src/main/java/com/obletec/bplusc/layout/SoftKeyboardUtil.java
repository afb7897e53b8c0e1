/*
 * Holds only a fixed log tag and the register screen; it has no methods.
 */
package com.obletec.bplusc.layout;

public final class SoftKeyboardUtil {
  public final String tag;
  final WLanRegister register;

  public SoftKeyboardUtil(WLanRegister   wlanregister){
      this.register=wlanregister;
      tag = "SoftKeyboardUtil";
  }
}
