package com.obletec.bplusc.reader.book.booknote;

import java.util.List;

/**
 * 书籍笔记加载结果
 */
public interface BookNoteLoadListener {

    /**
     * @param noteList BookNote列表，没有笔记时为空列表
     */
    void onNotesLoaded(List noteList);

    /**
     * @param status 错误码，请求未完成时为null
     */
    void onNotesLoadFailed(String status);
}
