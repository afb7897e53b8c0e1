/*
 * Static lookup tables: Integer arrays of drawable ids and color ints, plus plain int arrays of
 * title drawables and title colors. Every table has exactly six entries, so one index from 0 to 5
 * picks the matching value from each table. The arrays are public, static and not final, so any
 * code can replace a whole table or change an entry, and every reader of the class sees the
 * change.
 */
package com.obletec.bplusc.reader.book;

import com.evnoto.client.R;

public final class ReaderThemes
{
    /**
     * Only slots 2 and 3 hold drawable ids; the other four slots hold 0 rather than a resource id.
     */
    public static Integer[] backgroundImages =
    {
        Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(R.drawable.cmcc_reader_bg3),
        Integer.valueOf(R.drawable.cmcc_reader_bg5), Integer.valueOf(0),
        Integer.valueOf(0)
    };

    /**
     * Same layout as backgroundImages: slots 2 and 3 hold the noframe variants of the same two
     * drawables, and the other four slots hold 0.
     */
    public static Integer[] backgroundImagesNoFrame =
    {
        Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(R.drawable.cmcc_reader_bg3_noframe),
        Integer.valueOf(R.drawable.cmcc_reader_bg5_noframe), Integer.valueOf(0), Integer.valueOf(0)
    };

    public static Integer[] pageColors =
    {
        Integer.valueOf(-528410), Integer.valueOf(-11905702), Integer.valueOf(-2108731),
        Integer.valueOf(-7194), Integer.valueOf(-16251904), Integer.valueOf(-14803426)
    };

    /**
     * Holds the same six values, in the same order, as pageColors.
     */
    public static Integer[] pageColorsAlt =
    {
        Integer.valueOf(-528410), Integer.valueOf(-11905702), Integer.valueOf(-2108731),
        Integer.valueOf(-7194), Integer.valueOf(-16251904), Integer.valueOf(-14803426)
    };

    public static Integer[] fontColors =
    {
        Integer.valueOf(-12960454), Integer.valueOf(-7039332), Integer.valueOf(-10599634),
        Integer.valueOf(-10796221), Integer.valueOf(-11581116), Integer.valueOf(-6513508)
    };

    public static Integer[] highlightColors =
    {
        Integer.valueOf(-5201003), Integer.valueOf(-8683132), Integer.valueOf(-6846854),
        Integer.valueOf(-1987406), Integer.valueOf(-11318716), Integer.valueOf(-11513776)
    };

    public static Integer[] menuColors =
    {
        Integer.valueOf(-1909290), Integer.valueOf(-10195856), Integer.valueOf(-3754329),
        Integer.valueOf(-602156), Integer.valueOf(-13818852), Integer.valueOf(-8882056)
    };

    public static Integer[] iconColors =
    {
        Integer.valueOf(-5142147), Integer.valueOf(-8416098), Integer.valueOf(-10209231),
        Integer.valueOf(-3514774), Integer.valueOf(-10205132), Integer.valueOf(-8882056)
    };

    /**
     * Holds the same six values as fontColors; fontColorsB repeats them a third time.
     */
    public static Integer[] fontColorsAlt =
    {
        Integer.valueOf(-12960454), Integer.valueOf(-7039332), Integer.valueOf(-10599634),
        Integer.valueOf(-10796221), Integer.valueOf(-11581116), Integer.valueOf(-6513508)
    };

    /**
     * Written with int literals that autobox to Integer. The values match accentColorsB entry for
     * entry, and entries 0 and 5 are equal.
     */
    public static Integer[] accentColors = { -15548478, -8016964, -5538994, -30825,
        -10205132, -15548478 };

    public static Integer[] lineColors =
    {
        Integer.valueOf(-7367281), Integer.valueOf(-7760743), Integer.valueOf(-6977668),
        Integer.valueOf(-7373443), Integer.valueOf(-10987950), Integer.valueOf(-11774891)
    };

    public static Integer[] shadowColors =
    {
        Integer.valueOf(-5328210), Integer.valueOf(-10063756), Integer.valueOf(-5464686),
        Integer.valueOf(-5992047), Integer.valueOf(-12633289), Integer.valueOf(-8882056)
    };

    public static Integer[] fontColorsB =
    {
        Integer.valueOf(-12960454), Integer.valueOf(-7039332), Integer.valueOf(-10599634),
        Integer.valueOf(-10796221), Integer.valueOf(-11581116), Integer.valueOf(-6513508)
    };

    public static Integer[] progressColors =
    {
        Integer.valueOf(-1909290), Integer.valueOf(-12300718), Integer.valueOf(-3030088),
        Integer.valueOf(-602156), Integer.valueOf(-14542575), Integer.valueOf(-10132123)
    };

    public static Integer[] accentColorsB =
    {
        Integer.valueOf(-15548478), Integer.valueOf(-8016964), Integer.valueOf(-5538994),
        Integer.valueOf(-30825), Integer.valueOf(-10205132), Integer.valueOf(-15548478)
    };

    // 标题栏图标
    public static int[] titleImages =  { R.drawable.title_migu_white, R.drawable.title_migu_green,
            R.drawable.title_migu_skin,R.drawable.title_migu_pink, R.drawable.title_migu_black,
            R.drawable.title_migu_nigth };

    /**
     * Unlike the Integer tables above, these are primitive int arrays, so reading them needs no
     * unboxing and no entry can be null.
     */
    public static int[] titleColors = { -2777504,-9530203,-7450568,-5086879,-9021132,-12752531};
    /**
     * Entries 4 and 5 are equal here, while the same two slots differ in titleColors.
     */
    public static int[] titleColorsAlt = { -2307143,-10918293,-5600391,-2579805,-12237499,-12237499};
}
