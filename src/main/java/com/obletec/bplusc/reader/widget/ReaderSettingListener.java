package com.obletec.bplusc.reader.widget;

/**
 * Declares no methods; the bar's settingListener field is held as this type.
 */
public interface ReaderSettingListener
{
}
