/*
 * Marks a note edit as either adding a new note or modifying an existing one.
 */
package com.obletec.bplusc.reader.book.booknote;

/**
 * 笔记编辑界面的操作：新增或修改
 */
public enum EditOperation {
    add, modify
}
