/*
 * Declares no methods, so implementing it adds nothing beyond the type itself.
 */
package com.obletec.bplusc.reader;

public interface FontSettingCallback
{
}
