package com.obletec.bplusc.reader.book.booknote;

/**
 * 我的空间笔记列表中的笔记操作回调，与NoteActionCallback相同
 */
public interface NoteActionListener extends NoteActionCallback {
}
