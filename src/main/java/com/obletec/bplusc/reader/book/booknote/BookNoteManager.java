package com.obletec.bplusc.reader.book.booknote;

/**
 * 当前书籍的笔记管理
 */
public class BookNoteManager {
}
