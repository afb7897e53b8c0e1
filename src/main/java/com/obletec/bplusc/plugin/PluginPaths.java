/*
 * Holds the font plugin ids and the storage paths for fonts and speech files, all built from
 * StorageUtil.sdcardRoot when the class is initialised.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.util.StorageUtil;

/**
 * fontDir is also the unzip target that FontItemClickListener puts into the install broadcast.
 */
public final class PluginPaths {
    
    /** 
     * 字库插件ID列表
     */
   public static final String[] fontIds = {
	   "0202",
       "0203",
       "0204",
       "0301",
       "0302",
       "0303",
       "0401",
       "0402"
   };
    
    /**
     * 字库路径  
     */
    public static final String fontDir = StorageUtil.sdcardRoot + "com.evnoto.client/Fonts/";    	
    		
    /**
     * TTS路径
     */
    public static final String ttsDir = StorageUtil.sdcardRoot + "com.evnoto.client/TTS/";
    
    /**
     * 男语音文件 
     */
    public static final String maleTtsFile = ttsDir + "Male/Resource_xiaofeng.irf";
    
    /**
     * 女语音文件 
     */
    public static final String femaleTtsFile = ttsDir + "Female/Resource_xiaoyan.irf";
}
