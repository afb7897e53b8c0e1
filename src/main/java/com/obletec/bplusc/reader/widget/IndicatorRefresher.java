/*
 * Holds the ScrollableIndicatorBar it was given and acts as a Runnable whose run method does
 * nothing.
 */
package com.obletec.bplusc.reader.widget;

final class IndicatorRefresher implements Runnable {
    final ScrollableIndicatorBar bar;

    IndicatorRefresher(ScrollableIndicatorBar sIndicatorBar) {
        this.bar = sIndicatorBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
