/*
 * Holds a table that turns a ReaderAction into a small case number for voice-type switches. The
 * table has one slot per ReaderAction constant, indexed by ordinal. When the class loads, the
 * static block writes 1 to 12 into the slots of twelve voice actions. Code reading the table looks
 * up the slot for an action's ordinal, and every action not listed reads 0.
 */
package com.obletec.bplusc.reader;

/**
 * Maps a ReaderAction ordinal to a switch case number from 1 to 12. Slots for actions not listed
 * below stay 0, so they match no numbered case.
 */
final class VoiceTypeSwitchMap
{
    // 语音类型在 switch 中使用的序号映射
    static final int[] $SwitchMap$com$obletec$bplusc$reader$ReaderAction = new int[ReaderAction.values().length];

    /**
     * The case numbers follow the voice order LOC_VOICE_MALE to VOICE_NET_HUNAN. Renumbering one
     * means changing every switch that reads this table.
     */
    static
    {
        // Each entry is guarded on its own. If a constant is missing from ReaderAction, only its
        // slot stays 0 and the class still loads.
        try
        {
            // The value is tied to the constant, not its position; if ReaderAction is reordered,
            // the slot moves but LOC_VOICE_MALE still reads 1.
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.LOC_VOICE_MALE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // The two local voices take 1 and 2, and the two voices after them take 3 and 4.
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.LOC_VOICE_FEMALE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_MALE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_FEMALE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // The VOICE_NET_ actions take 5 to 12 in the order written here.
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_XIAOLING.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_XIAOHUI.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_XIAOYING.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_XIAOXIN.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_GUANGDONG.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_SICHUAN.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_DONGBEI.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$obletec$bplusc$reader$ReaderAction[ReaderAction.VOICE_NET_HUNAN.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
