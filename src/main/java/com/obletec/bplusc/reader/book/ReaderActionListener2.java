package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * 语音定时选择回调
 */
final class ReaderActionListener2 implements TimerChangeListener {
  final BookReader reader;

  ReaderActionListener2(BookReader reaer) {
    reader = reaer;
  }

  @Override
  public final void onTimerChanged(ReaderAction readeraction) {
    switch (ReaderSwitchMaps.actionMap[readeraction.ordinal()]) {
      default:
        break;
      case 50:
        // The cancel-timer action stops a running timer only if one was set, then returns to the
        // select panel.
        if (reader.hasAutoFetch) {
          reader.hasAutoFetch = false;
          reader.stopListeningTimer();
          if (reader.contentHelper != null) {
            reader.contentHelper.resetTimerView();
          }
        }
        reader.contentHelper.switchToSelectPanel();
        reader.scheduleIdleTimeout();
        break;
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
        // A timer choice marks itself selected and applies the action. It then sets hasAutoFetch
        // so a later cancel stops it.
        if (reader.contentHelper != null) {
          reader.contentHelper.showTimerSelected();
        }
        if (reader.contentHelper != null) {
          reader.contentHelper.switchToSelectPanel();
        }
        BookReader.handleReaderAction(reader, readeraction);
        reader.hasAutoFetch = true;
        reader.scheduleIdleTimeout();
        break;
    }
  }
}
