/*
 * Reacts to the listening timer picker. TIMER0 cancels any running timer and resets its view,
 * while the 10 to 120 choices mark the selection, pass the action to
 * BookReader.applyListeningTimer and set hasAutoFetch. Both paths return the helper to its select
 * panel and call scheduleIdleTimeout. Every use of contentHelper is null-checked, so a reader
 * without one still updates its timer state.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * 语音定时选择回调
 */
final class ListeningTimerListener implements TimerChangeListener {
  final BookReader reader;

  ListeningTimerListener(BookReader bookReader) {
    reader = bookReader;
  }

  @Override
  public final void onTimerChanged(ReaderAction readeraction) {
    switch (readeraction) {
      // Actions other than the timer ones are ignored.
      default:
        break;
      case TIMER0:
        // The cancel-timer action stops a running timer only if one was set, then returns to the
        // select panel.
        if (reader.hasAutoFetch) {
          reader.hasAutoFetch = false;
          reader.stopListeningTimer();
          if (reader.contentHelper != null) {
            reader.contentHelper.resetTimerView();
          }
        }
        if (reader.contentHelper != null) {
          reader.contentHelper.switchToSelectPanel();
        }
        reader.scheduleIdleTimeout();
        break;
      case TIMER10:
      case TIMER20:
      case TIMER30:
      case TIMER60:
      case TIMER90:
      case TIMER120:
        // A timer choice marks itself selected and applies the action. It then sets hasAutoFetch
        // so a later cancel stops it.
        if (reader.contentHelper != null) {
          reader.contentHelper.showTimerSelected();
        }
        if (reader.contentHelper != null) {
          reader.contentHelper.switchToSelectPanel();
        }
        BookReader.applyListeningTimer(reader, readeraction);
        reader.hasAutoFetch = true;
        reader.scheduleIdleTimeout();
        break;
    }
  }
}
