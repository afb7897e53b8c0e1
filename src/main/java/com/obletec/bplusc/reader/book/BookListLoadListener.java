/*
 * Receives the loaded favorite-book list, stores it as the reader's shelf chapter list and
 * refreshes the bookmark state, unless the reader is already clearing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

import java.util.List;

/**
 * 收藏书籍数据加载完成回调
 */
final class BookListLoadListener implements FavoriteBooksCallback {
  final BookReader reader;

  BookListLoadListener(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void onBooksLoaded(List list) {
    if (!reader.isClearing) {
      reader.bookShelfChapters = list;
      reader.updateBookmarkState();
    }
  }
}
