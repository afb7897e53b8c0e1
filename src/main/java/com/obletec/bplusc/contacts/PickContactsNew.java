package com.obletec.bplusc.contacts;

/**
 * 选择联系人（SDK 4 的入口），与 PickContactsNew20 相同
 */
public class PickContactsNew extends PickContactsNew20 {
}
