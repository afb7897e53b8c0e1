/*
 * Empty marker interface; BackKeyDialog holds a reference of this type.
 */
package com.obletec.bplusc.layout;

public interface LayoutCallback
{

}
