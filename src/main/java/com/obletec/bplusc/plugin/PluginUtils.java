/*
 * Static helpers for plugins. They build plugin descriptors by reflection from an id, test for
 * fixed plugin files on disk, delete a path recursively, and open the system uninstall screen for
 * a package. The reflective helpers turn most failures into a null result, so every caller must
 * check for null.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.File;

/**
 * 插件辅助工具类
 *
 */
public final class PluginUtils {
    /**
     * 构造说明书插件类
     * @param pluginId
     * @return
     */
    public static AbsPluginBuilder createBuilder(String pluginId) {
        // For example, id "0204" gives com.obletec.bplusc.plugin.model.Plugin0204; a null id
        // becomes "...Pluginnull", which is not found.
        final String className = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
        AbsPluginBuilder builder = null;
        try {
            // Needs an accessible no-argument constructor. A missing class, a failed instantiation
            // or a wrong type is logged and leaves builder null.
            builder = (AbsPluginBuilder) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * 判断视频播放插件是否存在
     * @return
     */
    public static boolean isVideoPluginInstalled() {
        // The video plugin counts as installed only when all three libraries exist.
        File dirsviewrightlib = new File("/data/data/com.evnoto.client/Plugins/video/libViewRightWebClient.so");
		File dirsplayerlib = new File("/data/data/com.evnoto.client/Plugins/video/libPE.so");
		File dirsregisterlib = new File("/data/data/com.evnoto.client/Plugins/video/libPEHttpBase.so");

		return dirsviewrightlib.exists() && dirsplayerlib.exists() && dirsregisterlib.exists();
    }

    /**
     * 判断PDF插件是否存在
     * @return
     */
    public static boolean isPdfPluginInstalled() {
		// Presence of this single library is the whole test for the PDF plugin.
		final File dirsViewRightlib = new File("/data/data/com.evnoto.client/Plugins/pdf/libfpdfembedsdk.so");
		if(!dirsViewRightlib.exists()){
			return false;
		}else{
			return true;
		}
    }

    /**
     * 判断插件是否存在
     * @return
     */
    public static boolean isAnyPluginFilePresent() {
        // True if either of the two TTS files exists.
        return isPrimaryPluginFilePresent() || isSecondaryPluginFilePresent();
    }

    /**
     * 判断插件是否存在
     * @return
     */
    public static boolean isPrimaryPluginFilePresent() {
    	// The path comes from PluginPaths and is only checked for existence; the file itself is
    	// not read.
    	final File dirsTtsListLib = new File(PluginPaths.maleTtsFile);
		if(!dirsTtsListLib.exists()){
			return false;
		}else{
			return true;
		}
    }

    /**
     * 判断插件是否存在
     * @return
     */
    public static boolean isSecondaryPluginFilePresent() {
		final File dirsTtsFemale = new File(PluginPaths.femaleTtsFile);
		
		if(!dirsTtsFemale.exists()){
			
			return false;
			
		}else{
			
			return true;
		}
    }

    /**
     * 创建插件信息对象
     * @param context
     * @param pluginId
     * @return
     */
	public static PluginInfoData createPluginInfo(Context context, String pluginId) {
        final String className = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
        PluginInfoData info = null;
        try {
            // Only the three reflective checked exceptions are caught. A ClassCastException, or an
            // unchecked exception thrown from buildPluginInfo, reaches the caller. buildPluginInfo
            // itself may also return null.
            info = ((AbsPluginBuilder) Class.forName(className).newInstance()).buildPluginInfo(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
		return info;
	}

	/**
	 * 删除指定路径的文件夹或文件
	 * @param rootPath
	 */
	public static void deletePath(String rootPath) {
    	// A null path is ignored.
    	if(rootPath != null){
    		deleteRecursively(new File(rootPath));
    	}
    }

	/**
	 * 递归删除路径
	 * @param root
	 */
    private static void deleteRecursively(File root) {
    	try {
	    	// Depth-first: a directory's entries are removed before the directory itself, because
	    	// File.delete only removes an empty directory.
	    	if (root.exists()) {
	            if (root.isFile()) {
	                root.delete();
	            } else if (root.isDirectory()) {
	                // listFiles returns null when the directory cannot be listed; the resulting
	                // exception lands in the catch below and ends this walk.
	                File[] files = root.listFiles();
	
	                for (int i = 0; i < files.length; i++) {
	                	deleteRecursively(files[i]);
	                }
	            }
	
	            // Deletes the file or the now-empty directory. The result is not checked, so a
	            // failed delete is silent.
	            root.delete();
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}

    }
    
    /**
     * 卸载应用程序
     * @param context
     * @param pkg
     */
    public static void uninstallPackage(Context context, String pkg){
        // A package: URI with ACTION_DELETE asks the system to show its uninstall prompt for that
        // package; removal needs the user to confirm it.
        Uri packageUri = Uri.parse("package:" + pkg);  
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);  
        context.startActivity(intent);  
    }
}
