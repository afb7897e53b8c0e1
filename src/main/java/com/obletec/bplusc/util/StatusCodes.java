package com.obletec.bplusc.util;

/**
 * These fields are not final, so an assignment anywhere changes the value every later reader sees.
 * The class only holds values and has no methods.
 */
public final class StatusCodes {
    public static String code01 = "01";
    public static String code02 = "02";
    public static String code03 = "03";
    public static String code04 = "04";
    public static String code05 = "05";
    public static String code06 = "06";
    public static String code07 = "07";
    public static String code08 = "08";
    public static String code09 = "09";
    public static String code10 = "10";
    public static String code11 = "11";
    public static String code12 = "12";
    public static String code13 = "13";
    public static String code14 = "14";   
    public static String code15 = "15";
    public static String code16 = "16";
    public static String code17 = "17";
    public static String code18 = "18";
    public static String code19 = "19";
    public static int timeoutShort = 10000;
    public static int timeoutMedium = 20000;
    public static int timeoutLong = 30000;
}
