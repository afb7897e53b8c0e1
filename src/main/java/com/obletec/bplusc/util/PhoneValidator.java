/*
 * Checks a string against a fixed set of mobile number prefixes.
 */
package com.obletec.bplusc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验手机号码
 * 
 */
public final class PhoneValidator {
    public static boolean isMobileNumber(String mobiles) {
        String telRegex = "^1705\\d{7}|1349\\d{7}|1700\\d{7}|1709\\d{7}|((1(3[4-9]|4[7]|5[012789]|78|8[23478])|(133|153|180|181|189|177)|(13[012]|15[56]|17[6]|18[56]))\\d{8})$";
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(mobiles);
        // matches() must cover the whole input with one alternative, so only 11-digit strings
        // pass, such as 1705 followed by 7 digits.
        return matcher.matches();
    }
}
