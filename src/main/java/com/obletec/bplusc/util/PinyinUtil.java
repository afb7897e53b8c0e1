/*
 * Maps the first character of a string to an upper-case initial, looking up Chinese characters in
 * a pinyin data file of fixed-width records. getInstance creates a singleton whose constructor
 * runs ensurePinyinData, which installs the file when it is absent. The static initialOf and
 * pinyinOf read the file without that check.
 */
package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 此类实现提供汉字拼音相关的工具方法
 */
public final class PinyinUtil {

    /** 本类实例对象 **/
    private static PinyinUtil instance = null;

    private PinyinUtil() {
        // 判断pinyin.dat是否存在，如果不存在则创建
        ensurePinyinData();
    }

    /**
     * 获取本类实例对象
     * @return PinyinUtil 本类实例对象
     */
    public static PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    /**
     * 获取指定汉字的拼音
     * @param ch 汉字
     * @return 指定汉字的拼音
     */
    private static String pinyinOf(char ch) {
        // '〇' lies outside the table that starts at U+4E00, so it is answered directly.
        if (ch == '〇') {
            return "ling";
        }

        // 拼音数据文件中每个汉字的拼音占6个字符，从 一 开始排列
        long offset = (ch - 0x4e00) * 6;
        char[] buf = new char[6];

        try {
        	FileReader radd = new FileReader("/data/data/com.evnoto.client/pinyin/pinyin.dat");
            radd.skip(offset);
            radd.read(buf, 0, 6);
            radd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (new String(buf)).trim();
    }

    //获取中文或英文首字母
    public static String initialOf(String s) {
    	if (StringUtil.isEmpty(s)) return "~";
    	
    	char ch = s.charAt(0);  
        boolean isChinese = (0x4e00 <= ch && ch <= 0x9FA5) || ch == '〇';  
    	String initial;
        if ( isChinese ) {  
            String pinyin = pinyinOf(ch);  
            pinyin = pinyin.trim();
            // A "none" record or an empty lookup gives "~", the same result as digits and symbols;
            // a record "zhong" gives "Z".
            if ("none".equals(pinyin) || pinyin.isEmpty()) {  
                initial = "~";  
            }else {  
                initial = pinyin.substring(0, 1).toUpperCase();
            }  
        } else if( ( ch >= 'a' && ch <= 'z') || ( ch >= 'A' && ch<='Z') ){  
        	initial = String.valueOf(ch).toUpperCase();
        } else {
        	initial = "~";
        }
        return initial;
    }

    public static void ensurePinyinData() {
        String pinyinFileDocument = "/data/data/com.evnoto.client/pinyin/pinyin.dat";
        File file = new File(pinyinFileDocument);
        if (!file.exists()) {   // 如果pinyin.dat不在，则创建
            PinyinDataInstaller finstaller = new PinyinDataInstaller();
            finstaller.install();
        }
    }
}
