/*
 * Holds shared string codes "01" to "19", three timeouts and a set of alias fields. Every field is
 * public static and not final, so any class can reassign it.
 */
package com.obletec.bplusc.util;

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
    /**
     * The three timeouts rise in steps of 10000, from 10000 to 30000.
     */
    public static int timeoutShort = 10000;
    public static int timeoutMedium = 20000;
    public static int timeoutLong = 30000;

    /** 日志编码的模块前缀(与code03相同) */
    public static String PREFIX = code03;
    /**
     * Like PREFIX, each alias from here down starts as "03", copied from code03 once when the
     * class initialises; reassigning code03 later leaves the aliases unchanged.
     */
    public static String ERROR_PREFIX = code03;
    public static String CLIENT_CODE_PREFIX = code03;
    public static String LOG_PREFIX = code03;
    public static String LOG_CODE_PREFIX = code03;
    public static String logPrefix = code03;
    public static String errorCodePrefix = code03;
    public static String faultTypeService = code03;
    public static String moduleCode = code03;
    public static String servicePart = code03;

    /** 日志编码的基数(与timeoutLong相同) */
    public static int BASE = timeoutLong;
    /**
     * Each base alias here starts at 30000, copied from timeoutLong when the class initialises,
     * and does not follow later changes to it.
     */
    public static int DB_ERROR_BASE = timeoutLong;
    public static int LOG_CODE_BASE = timeoutLong;
    public static int READER_BASE_CODE = timeoutLong;
    public static int baseCode = timeoutLong;
    public static int serviceErrorBase = timeoutLong;
    public static int logCodeBase = timeoutLong;
    public static int errorDialogLogBase = timeoutLong;
    public static int loginLogBase = timeoutLong;
    public static int databasePart = timeoutLong;
    public static int chapterCode = timeoutLong;
}
