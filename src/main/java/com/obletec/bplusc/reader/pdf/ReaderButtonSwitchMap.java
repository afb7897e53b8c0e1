/*
 * Builds a lookup from ReaderAction ordinals to fixed case numbers, so a switch can branch on
 * stable ints. An ordinal without an entry reads as 0.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Case numbers for the page buttons: PREBUTTON 10, NEXTBUTTON 11, RESETBUTTON 12.
 */
final class ReaderButtonSwitchMap {
    static final int[] $SwitchMap$com$obletec$bplusc$reader$ad = new int[ReaderAction.values().length];

    static {
        // Each entry has its own try, so an action missing at run time throws NoSuchFieldError
        // only for that entry and the others are still set.
        try {
            $SwitchMap$com$obletec$bplusc$reader$ad[ReaderAction.PREBUTTON.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$obletec$bplusc$reader$ad[ReaderAction.NEXTBUTTON.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$obletec$bplusc$reader$ad[ReaderAction.RESETBUTTON.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
    }

    private ReaderButtonSwitchMap() {
    }
}
