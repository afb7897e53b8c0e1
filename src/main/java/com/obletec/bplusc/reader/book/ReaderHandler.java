/*
 * A Handler holding its BookReader, whose handleMessage ignores every message, so anything sent to
 * it is dropped.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * 阅读器的 Handler，不处理任何消息
 */
final class ReaderHandler extends Handler {
  final BookReader reader;

  ReaderHandler(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void handleMessage(Message message) {
    // empty
  }
}
