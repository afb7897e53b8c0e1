/*
 * Keeps one shared registry of TrueType fonts found under a directory tree. It maps each font name
 * to its file in both directions and registers each font with FontFactory. loadFonts rescans the
 * tree, parses newly seen files with the shared FontNameReader, and unregisters names whose files
 * are gone; the scanned list then becomes the known set. After release, getInstance builds a fresh
 * instance.
 */
package com.obletec.bplusc.reader.book;

import com.neusoft.html.elements.support.font.FontFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于将本机字体文件加入到程序中，用于显示等
 */
public final class LocalFontManager {
    /**
     * 唯一实例
     */
    private static LocalFontManager instance;
    
    /**
     * 字体文件列表
     */
    private List fontFiles = null;
    
    /**
     * 字体读取实例
     */
    private FontNameReader fontParser = new FontNameReader();
    
    /**
     * 字体文件对应表
     */
    private Map fontFileByName = new HashMap();
    
    /**
     * 字体文件名称表
     */
    private Map nameByFontFile = new HashMap();
    
    /**
     * 构造函数
     */
    private LocalFontManager(){
        this.fontFiles = new ArrayList();
        this.fontParser = new FontNameReader();
    }
    
    /**
     * 单实例获取方法
     * @return localFontManager
     */
    public static LocalFontManager getInstance() {
    	// After release clears the static reference, the next call creates a new instance.
    	if (instance == null) {
			instance = new LocalFontManager();
		}
		return instance;
	}
    
    /**
     * 加载字体方法
     * 
     * @param fontScanPaths 字体文件路径 
     */
    public synchronized void loadFonts(String fontScanPaths) {
        // A missing path or a non-directory path gives an empty list, so every font loaded earlier
        // is then removed below.
        List allFonts = this.scanFontFiles(new File(fontScanPaths));
        
        Iterator iterator = allFonts.iterator();
        while (iterator.hasNext()) {
            File fontFile = (File)iterator.next();
            // Only files absent from the previous scan are parsed. fontParser keeps the state of
            // the last load, so the name must be read right after loadFontFile succeeds. A file
            // with neither a full nor a family name is stored under a null key.
            if (!this.fontFiles.contains(fontFile) && this.loadFontFile(fontFile)){
                String fontName = this.fontParser.getFontName();
                // Two files with the same font name share one key; the later file wins here, while
                // both stay in nameByFontFile.
                this.fontFileByName.put(fontName, fontFile);
                this.nameByFontFile.put(fontFile, fontName);
                FontFactory.setLocalFont(fontName, fontFile);
            }
        }
        // Files from the previous scan that are now missing are removed from both maps and from
        // FontFactory, with their name looked up by file.
        for (Iterator it = this.fontFiles.iterator(); it.hasNext();) {
            File fontFile = (File) it.next();
            if (!allFonts.contains(fontFile)) {
                String fontName = (String) this.nameByFontFile.get(fontFile);
                this.fontFileByName.remove(fontName);
                FontFactory.removeLocalFont(fontName);
                this.nameByFontFile.remove(fontFile);
            }
        }
        
        this.fontFiles.clear();
        this.fontFiles = allFonts;
    }
    
    /**
     * 在指定目录及其子目录中查找所有.ttf字体
     *
     * @param fontScanDirectory Ttf的目录
     *            
     * @return 字体文件的集合
     */
    private List scanFontFiles(File fontScanDirectory) {
        
        List song = new ArrayList();
        if (!fontScanDirectory.exists() || !fontScanDirectory.isDirectory()) {
            return song;
        }
        
        File[] list = fontScanDirectory.listFiles();
        // listFiles returns null when the directory cannot be read; that case and an empty
        // directory both give an empty list.
        if (list == null || list.length <= 0) {
            return song;
        }
        
        // Recurses into subdirectories and keeps only files whose last extension is ".ttf" in any
        // letter case, for example FONT.TTF.
        for (int i = 0; i < list.length; i++) {
            if (list[i].isDirectory()) {
                // search this directory for more fonts
                song.addAll(this.scanFontFiles(list[i]));
            } else { // is file
                String filePath = list[i].getAbsolutePath();
                int index = filePath.lastIndexOf('.');
                if (index > -1
                    && filePath.substring(index).equalsIgnoreCase(".ttf")) {
                    song.add(list[i]);
                }
            }
        }
        return song;
    }
    
    /**
     *  根据指定的字体文件，获得它所含的字体名，并缓存，若成功返回true，否则返回false
     *  
     * @param file 字体文件
     * @return 布尔值
     */

	private boolean loadFontFile(File file){
    	// Returns true even for a file with no name table, because loadFromFile then returns
    	// normally with an empty map.
    	if(file.exists()){
    		try{
    			this.fontParser.loadFromFile( file.getAbsolutePath() );
    			return true;
    		}catch( IOException e ){
    			return false;
    		}
    	}
    	return false;
    }
    
    /**
     * 释放资源
     */
    public void release(){
    	// The static reference is cleared only when this object is the current instance.
    	// Afterwards every field is null: hasFont and hasFontNamed guard against this, but
    	// loadFonts does not, so callers need a new getInstance.
    	if(instance==this){
    		instance=null;
    	}
    	if(this.fontParser!=null){
    		this.fontParser.clear();      
    		this.fontParser=null;
    	}
    	if(this.fontFileByName!=null){
    		this.fontFileByName.clear();
    		this.fontFileByName=null;
    	}
    	if(this.nameByFontFile!=null){
    		this.nameByFontFile.clear();
    		this.nameByFontFile=null;
    	}
    	if(this.fontFiles!=null){
    		this.fontFiles.clear();
    		this.fontFiles=null;
    	}
    }

    /**
     * 判断是否已经存在字体
     * 
     * @param fontFamily 字体族
     * @return 布尔值
     */
    public boolean hasFont(String fontFamily){
        return this.fontFileByName != null && this.fontFileByName.containsKey(fontFamily);
    }
    
    /**
     * 获取本地字体同名Map
     * 
     * @return 字体文件对应表
     */
    public Map getFontMap() {
        // Returns the live map itself, which is null after release.
        return this.fontFileByName;
    }
    
    /**
     * 判断是否存在实例
     * @return 布尔值
     */
    public static boolean hasInstance() {
        return instance != null;
    }
    
    /**
     * 判断是否存在指定名称的字体
     * 
     * @param name Ttf的名称
     * 
     * @return 布尔值
     */
    public boolean hasFontNamed(String name) {

        return ((fontFileByName != null) && fontFileByName.containsKey(name));
    }
}
