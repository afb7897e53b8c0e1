/*
 * Maps each ReaderAction to a case number by ordinal, so a switch can look up the table at
 * action.ordinal() and branch on that int. The static initializer fills the table once, when the
 * class loads. Entries for unlisted actions keep the array default, which no case number uses.
 * Both static fields name one array, so they can never differ.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Case numbers of the local book reader's switches over ReaderAction. Both tables hold the same
 * numbers: 1-4 the progress panel actions (seek bar, next, previous, back), 13/14 font smaller and
 * larger, 20/21 compact and loose format, 26-30 the five themes, 31-36 the read-aloud panel
 * (local voices, cloud voices, play, finish, more), 37-43 the sleep timers (10, 20, 30, 60, 90 and
 * 120 minutes, off) and 44-55 the voices in ReaderAction order. Other actions map to 0.
 */
final class ReaderEnumSwitchMap {
    /**
     * Sized by the number of ReaderAction constants, so every action's ordinal is a valid index;
     * for example, TIMER30 reads back 39.
     */
    static final int[] $SwitchMap$com$obletec$bplusc$reader$ReaderAction = new int[ReaderAction.values().length];
    /**
     * Same array object, not a copy: anything written through one name is seen through the other.
     */
    static final int[] $SwitchMap$com$obletec$bplusc$reader$ad = $SwitchMap$com$obletec$bplusc$reader$ReaderAction;

    static {
        map(ReaderAction.SEEKBAR, 1);
        map(ReaderAction.NEXTBUTTON, 2);
        map(ReaderAction.PREBUTTON, 3);
        map(ReaderAction.RESETBUTTON, 4);
        // Two actions share 13 here, and two share 14 below, so each pair runs the same case.
        map(ReaderAction.FONTDECREASE, 13);
        map(ReaderAction.DECREASEBUTTON, 13);
        map(ReaderAction.FONTINCREASE, 14);
        map(ReaderAction.INCREASEBUTTON, 14);
        map(ReaderAction.FORMATCOMPACT, 20);
        map(ReaderAction.FORMATLOOSE, 21);
        map(ReaderAction.THEMEWHITE, 26);
        map(ReaderAction.THEMEGREEN, 27);
        map(ReaderAction.THEMESHEEPSKIN, 28);
        map(ReaderAction.THEMEPINK, 29);
        map(ReaderAction.THEMEDARK, 30);
        map(ReaderAction.TTS_LOCAL, 31);
        map(ReaderAction.TTS_ONLINE, 32);
        map(ReaderAction.TTSPLAYBUTTON, 33);
        map(ReaderAction.TTSFINISHBUTTON, 34);
        map(ReaderAction.TTSMOREBUTTON, 36);
        map(ReaderAction.TIMER10, 37);
        map(ReaderAction.TIMER20, 38);
        map(ReaderAction.TIMER30, 39);
        map(ReaderAction.TIMER60, 40);
        map(ReaderAction.TIMER90, 41);
        map(ReaderAction.TIMER120, 42);
        map(ReaderAction.TIMER0, 43);
        map(ReaderAction.LOC_VOICE_FEMALE, 44);
        map(ReaderAction.LOC_VOICE_MALE, 45);
        map(ReaderAction.VOICE_FEMALE, 46);
        map(ReaderAction.VOICE_MALE, 47);
        map(ReaderAction.VOICE_NET_XIAOLING, 48);
        map(ReaderAction.VOICE_NET_XIAOHUI, 49);
        map(ReaderAction.VOICE_NET_XIAOYING, 50);
        map(ReaderAction.VOICE_NET_XIAOXIN, 51);
        map(ReaderAction.VOICE_NET_GUANGDONG, 52);
        map(ReaderAction.VOICE_NET_SICHUAN, 53);
        map(ReaderAction.VOICE_NET_DONGBEI, 54);
        map(ReaderAction.VOICE_NET_HUNAN, 55);
    }

    /**
     * No instances are made; only the static table is used.
     */
    private ReaderEnumSwitchMap() {
    }

    private static void map(ReaderAction action, int caseNumber) {
        // Indexing by ordinal ties the table to the enum's declaration order at class load; a
        // second call for the same action would overwrite the first number.
        $SwitchMap$com$obletec$bplusc$reader$ReaderAction[action.ordinal()] = caseNumber;
    }
}
