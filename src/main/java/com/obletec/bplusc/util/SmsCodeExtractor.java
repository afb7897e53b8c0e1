/*
 * Pulls a numeric verification code from an incoming SMS broadcast. extractIdentifyingCode decodes
 * each PDU in the bundle and keeps messages whose sender equals the given number. It converts the
 * body and the marker to half-width and returns the first run of digits after the marker. The body
 * of the latest message from that sender is stored in the public static lastSmsBody, which
 * getLastSmsBody returns as "" when unset.
 */
package com.obletec.bplusc.util;

import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供解析短信验证码工具方法
 */
public final class SmsCodeExtractor {
    /**
     * 上次收到的短信内容
     */
    public static String lastSmsBody;

    /**
     * 获取收件箱中指定发信人的验证码
     * @param bundle 包含收件箱中最新短信内容
     * @param mobiles 短信发件人
     * @param featureStr 获取验证码的特征字符串
     * @return 检验码，如果短信内容为空，则返回空字符串""
     */
    public static String extractIdentifyingCode(final Bundle bundle, final String mobiles, String featureStr) {
        String identifyingCode = "";
        // "pdus" is the standard extra of the SMS-received broadcast and holds the raw PDU byte
        // arrays; without it the result is "".
        Object[] pdus = (Object[])bundle.get("pdus");
        if(pdus == null) {
            return identifyingCode;
        }

        SmsMessage[] messages = new SmsMessage[pdus.length];
        for(int i = 0; i < messages.length; i++){
            messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
        }
        for (SmsMessage message : messages) {
            String sender = message.getOriginatingAddress();
            Logger.debug("xr", "[SMSInterceptProUtil] getIdentifyingCode sender = " + sender);
            if (sender != null && sender.equals(mobiles)) {
                // 获取短信正文
                lastSmsBody = message.getMessageBody();
                if (lastSmsBody == null) {
                    // A null body ends the scan at once with "", even if later messages would
                    // match.
                    return "";
                }
                if (featureStr == null) {
                    featureStr = "：";
                }
                Logger.debug("xr", "[SMSInterceptProUtil] getIdentifyingCode content = " + lastSmsBody);
                Logger.debug("xr", "[SMSInterceptProUtil] getIdentifyingCode featureStr = " + featureStr);
                String content = toHalfWidth(lastSmsBody);
                String sign = toHalfWidth(featureStr);
                // Converting both sides lets a full-width marker match and turns full-width digits
                // into ASCII for the pattern: with the default marker, "码：１２３４，" becomes "码:1234,"
                // and the code is "1234".
                int index = content.indexOf(sign);

                if (-1 != index) {
                    String subContent = content.substring(index + sign.length());
                    Logger.debug("xr", "[SMSInterceptProUtil] getIdentifyingCode subContent = " + subContent);
                    Pattern p = Pattern.compile("[0-9]+");
                    Matcher matcher = p.matcher(subContent);

                    // Only the first digit run after the first marker counts; a later matching
                    // message replaces the code only when it yields a code of its own.
                    if (matcher.find()) {
                        identifyingCode = matcher.group(0);
                    }
                    Logger.debug("xr", "[SMSInterceptProUtil] getIdentifyingCode identifyingCode = " + identifyingCode);
                }
            }
        }

        return identifyingCode;
    }

    /**
     * 全角字符转换为半角字符
     * @param str 待变换字符串
     * @return 变换后的字符串
     */
    private static String toHalfWidth(final String str) {
        // Subtracting 65248 (0xFEE0) maps the block U+FF01 to U+FF5E onto ASCII, so '１' (U+FF11)
        // becomes '1' (U+0031); the ideographic space lies outside that block and is mapped on its
        // own.
        char[] char_array = str.toCharArray();
        for (int i = 0; i < char_array.length; i++) {
            if (char_array[i] == '\u3000') {
                char_array[i] = ' '; // 将全角空格转换为半角空格
            } else if ((char_array[i] > '\uFF00') && (char_array[i] < '\uFF5F')) {
                // 将大部分全角字符转换为半角字符(含数字和英文)
                char_array[i] -= 65248;
            }
        }
        return new String(char_array);
    }

    /**
     * 获取上次收到短信内容
     * @return 上次收到的短信内容，如果短信内容为空，则返回空字符串
     */
    public static String getLastSmsBody() {
        if (lastSmsBody == null) {
            return "";
        }
        return lastSmsBody;
    }
    
}
