/*
 * Static helpers shared by the download code, with process-wide state set through init,
 * setResolution and setDeviceId. File names come from String.hashCode through hashOf and
 * hashWithSuffix, the same names HttpResponseReader uses for response files. The screen resolution
 * is kept in memory and in a file in the response cache directory. Per-id settings live in .cfg
 * property files in the books directory, and update data parsed into AppPrefs is later read by
 * cleanUpdateFiles to remove a leftover update package.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.DebugConfig;
import com.obletec.bplusc.httpservice.request.AesCipher;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.PreferencesProvider;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.ticket.CryptoUtils;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

public final class HttpUtils
{
  /**
   * Fixed at class load from DebugConfig; only gates the resolution log line.
   */
  private static final boolean debug = DebugConfig.debug;
  /**
   * Null until setResolution runs in this process; until then getResolution reads the stored file
   * on every call.
   */
  private static String resolution = null;
  private static String remoteRequestPackage = "com.obletec.bplusc.httpservice.remoterequest";
  private static String nativeRequestPackage = "com.obletec.bplusc.presenter.nativerequest";
  private static String portalServerAddress = "203.0.113.10:2034/reader/portalapi";
  private static String downloadServerAddress = "203.0.113.10:3072";
  public static String portalApi = "client.reader.example/reader/portalapi";
  private static String downloadHost = "dl.reader.example";
  private static boolean enabled = false;
  public static String version = "3.0";
  private static String localIp = "10.0.0.172";
  private static String deviceId = "00000000";
  private static String cookie = null;
  /**
   * Null until init runs; HttpResponseReader and the config helpers pass it to the error logger.
   */
  private static Context appContext;
  private static SharedPreferences prefs;

  public static String getLocalIp()
  {
    return localIp;
  }

  /**
   * A null suffix gives the hashCode plus ".null": "abc" becomes "96354.null". With a null suffix
   * the string must not be null, since hashCode is called on it; a null string with a suffix
   * returns null.
   */
  public static String hashWithSuffix(String string, String suffix) {
	   String hashName = null;
		  if (suffix == null) {
		    hashName = String.valueOf(string.hashCode() + ".null");
		  } else if (string != null) {
		    hashName = String.valueOf(string.hashCode()) + suffix;
		  }
	 return hashName;
  }

  public static Context getContext()
  {
    return appContext;
  }

  /**
   * Stores the context and the preferences; it returns early unless both the stored account number
   * and password are non-empty.
   */
  public static void init(Context context)
  {
    appContext = context;
    prefs = PreferencesProvider.getPreferences();
    String str1 = null;
    String str2 = null;
    if (prefs != null)
    {
      str1 = prefs.getString("eptAccountnumber", "");
      str2 = prefs.getString("eptPassword", "");
      prefs.getString("token", "");
    }
    if ((StringUtil.isEmpty(str1)) || (StringUtil.isEmpty(str2)))
      return;
    // the decrypted credentials are not kept
    AesCipher.decrypt(str2, ErrorMessages.getDeviceKey().getBytes());
    AesCipher.decrypt(str1, ErrorMessages.getDeviceKey().getBytes());
  }

  public static String getCookie()
  {
    return cookie;
  }

  /**
   * The in-memory value wins; otherwise the "resolution" file written by setResolution is read
   * whole in one read. A missing file and any other exception give "480*800", and the file result
   * is not cached.
   */
  public static String getResolution()
  {
    try
    {
      String str = resolution;
      if (debug)
        Logger.debug("HttpUtils", "Screen Resolution : " + str);
      if (str == null)
      {
    	String dir = StorageUtil.getResponseCacheDir();
    	
        FileInputStream fileInputStream = null;
        File file;
        file = new File(dir + "resolution");
        if (!file.exists()) {
        	return "480*800";
        }
        
        try {
        
        	fileInputStream = new FileInputStream(file);
        	byte[] bytes = new byte[(int) file.length()];
        	fileInputStream.read(bytes);
        	return new String(bytes);
        } catch (FileNotFoundException ex) {
        	ex.printStackTrace();
        	return null;
        } finally {
        	fileInputStream.close();
        }
      }
      return str;
    }
    catch (Exception ex) {
    	Logger.error("HttpUtils", "get Response Time error");
        ex.printStackTrace();
        return "480*800";
    }
  }

  /**
   * Builds "width*height", so 720 and 1280 give "720*1280". The in-memory value is set before any
   * file work, so it holds even when writing the file fails and only a log line is left.
   */
  public static void setResolution(int widthPixels, int heightPixels) {
	    resolution = String.valueOf(widthPixels) + "*" + String.valueOf(heightPixels);
	    String str = StorageUtil.getResponseCacheDir();
	    
	    File file = null;
	    FileOutputStream fileOutputStream = null;
	    try {
	      file = new File(str +  "resolution");
	      File fileDir = new File(str);
	      if (!fileDir.exists()) {
	    	  fileDir.mkdirs();
	      }
	      
	      if (file.exists()) {
	    	  file.delete();
	      }
	      file.createNewFile();
	      
	      try {
	    	  fileOutputStream = new FileOutputStream(file, false);
	          fileOutputStream.write(resolution.getBytes(), 0, resolution.length());
	      } catch (FileNotFoundException ex) {
	    	  ex.printStackTrace();
	      } finally {
	    	  fileOutputStream.close();
	      }
	      Logger.error("HttpUtils", "setResolution success");
	      
	    } catch (Exception ex) {
	      Logger.error("HttpUtils", "SetResolution error ");
	      ex.printStackTrace();
	    }
	  }

  /**
   * The base agent comes from ErrorMessages, or a fixed placeholder when used is true, with null
   * becoming empty. It then gets the user id, taken from AppPrefs when the session is valid and
   * from LoginModel otherwise, and the device key, and the whole is encoded through CryptoUtils
   * after its init.
   */
  public static String getUserAgent(boolean used) {
	    String str = null;
	    str = ErrorMessages.getClientAgent();
	    if (used)
	        str = "YOUR_CLIENT_ID";
	    if (str == null)
	        str = "";
	    StringBuffer agentBuffer = new StringBuffer(str);
	    if (LoginModel.isSessionValid()) {
	        agentBuffer.append(AppPrefs.getUserId());
	    } else {
	    	agentBuffer.append(LoginModel.getUserId());
	    }
	    agentBuffer.append(ErrorMessages.getDeviceKey());
	    
	    CryptoUtils.init();
	    return new String(CryptoUtils.encode(agentBuffer.toString().getBytes()));
	  }

  public static String getNativeRequestPackage() {
	    return nativeRequestPackage;
	  }

  /**
   * Decimal String hashCode, or null for null input.
   */
  public static String hashOf(String str) {
	    String hashName = null;
	    if (null != str)
	      hashName = String.valueOf(str.hashCode());
	    return hashName;
	  }

  public static String getDeviceId() {
	    return deviceId;
  }

  public static void setDeviceId(String id) {
	    deviceId = id;
	  }

  /**
   * True only when the download table holds at least one entry of type 0.
   */
  public static boolean hasUnfinishedDownloads() {
	    boolean found;
	    List downloads = DownloadFascicleDao.getInstance().queryDownloadsWithFascicles("type = ?", new String[] { "0" }, null);
	    if ((downloads != null) && (downloads.size() > 0))
	      found = true;
	    else
	      found = false;
	    return found;
  }

  // cuts the string before its last balanced parenthesised group
  public static String stripParenthetical(String str) {
	    if (str != null) {
	      Queue queue = new LinkedList();
	      StringBuilder builder = new StringBuilder(str).reverse();
	      int i = 0;
	      String reversed = builder.toString();
	      // The queue only counts unmatched ')' in the reversed text; the '(' that empties it
	      // opens the last group. For "Book (Vol 2)", the reversed ")2 loV( kooB" stops at index 6
	      // and gives "Book " with its space kept. "A (b (c))" gives "A ".
	      while (i < reversed.length()) {
	        char c = reversed.charAt(i);
	        if (c == ')') {
	          queue.offer(c);
			  i += 1;
	        }else if (c == '(') {
	          queue.poll();
	          if (queue.isEmpty()) {
	            break ;
	          }
	          i += 1;
	        }else{
			  i += 1;
			}
	      }
	      // When no '(' matches, i ends at the length, and a '(' met first in the reversed text
	      // stops at 0; both return the input unchanged.
	      if (i >= reversed.length()) {
	    	  i = 0;
	      }
	      
	      if (i != 0){
	    	  i++;
	    	  builder = new StringBuilder(reversed.substring(i)).reverse();
	    	  str = builder.toString();
	      	}
	  }
	    return str;
  }

  /**
   * Returns false for null or empty paths, for missing files, on a failed delete and on any
   * exception; synchronized so concurrent calls delete one at a time.
   */
  public static synchronized boolean deleteFile(String path) {
	    boolean deleted = false;
	  try {
		  if (path == null || ("".equals(path))) {
			  return false;
		  }
		  File file = new File(path);
		  if (file.exists()) {	
		      deleted = file.delete();
		  }
	  } catch (Exception ex) {
	  }
	  return deleted;
  }

  /**
   * Acts only when an update URL is stored. A pause request for it is sent only when no download
   * of type 0 or 2 exists. Either way, the package file named by hashOf(url) plus ".apk" is
   * deleted from the Books folder on the sdcard root and from the one under the app's data
   * directory.
   */
  public static void cleanUpdateFiles(){
	    String updateUrl = AppPrefs.getUpdateUrl();
	    	if (updateUrl != null) {
	    	DownloadItem downloadItem = new DownloadItem();
	    	downloadItem.downloadUrl = updateUrl;
	    	List downloads = DownloadFascicleDao.getInstance().queryDownloads("type = 0 or type = 2", null, "chapter_id", false);
	    	if (downloads == null || downloads.size() == 0) {
		        Logger.verbose("UpdateTask", "cancle update task when app starting!");
		        
		        DownloadPresenter downloadPresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_PAUSE);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("downloadData", downloadItem);
		        bundle.putString("url", updateUrl);
		        downloadPresenter.sendRequest(bundle);
		      }

	        StringBuffer sdcardPath = new StringBuffer().append(StorageUtil.sdcardRoot).append("com.evnoto.client/Books/").append(hashOf(updateUrl)).append(".apk");
	        deleteFile(sdcardPath.toString());
	        StringBuffer dataPath = new StringBuffer().append("/data/data/com.evnoto.client/").append("com.evnoto.client/Books/").append(hashOf(updateUrl)).append(".apk");
	        deleteFile(dataPath.toString());
	    }
  }

  /**
   * Never returns null: a missing file is created empty and yields empty Properties. Read errors
   * are logged, and whatever was loaded is returned.
   */
  private static Properties loadConfig(String id) {
	    Properties properties = new Properties();
        File file = new File(StorageUtil.getBooksDir() + "_" + id + ".cfg");
        if (!file.exists()) {
	    	try {
		  		file.createNewFile();
		  	} catch (IOException ex) {
		  		ex.printStackTrace();
		  		String callInfoString = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
        		TrackLogHelper.getInstance().logError(appContext, new CallInfo("Service", callInfoString), null, ex);
	        }
        } else {
	        FileInputStream fileInputStream = null;
	        try{
	        	fileInputStream = new FileInputStream(file);
	        	properties.load(fileInputStream);
	        	return properties;
		  	} catch (FileNotFoundException ex) {
		  		ex.printStackTrace();
		  	} catch (IOException ex) {
		  		ex.printStackTrace();
		  		String callInfoString = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
        		TrackLogHelper.getInstance().logError(appContext, new CallInfo("Service", callInfoString), null, ex);
	        } finally {
	        	if (fileInputStream != null) {
		        	try {
		        		fileInputStream.close();
		        	} catch (IOException ex) {
		        		ex.printStackTrace();
		        	}
	        	}
	        }
	    }
        return properties;
  }

  /**
   * Rereads the file on every call; a missing key gives null.
   */
  public static String getConfig(String id, String key) {
	    return (String)loadConfig(id).get(key);
  }

  /**
   * Merges into the stored entries: keys or values that are null are skipped, the rest overwrite
   * existing entries, and the whole file is rewritten. Values must be Strings because of the cast.
   */
  public static void saveConfig(String id, Map config) {
	    Properties properties = loadConfig(id);
	    for (String key : (Set<String>) config.keySet()) {
          if ((key != null) && (config.get(key) != null))
        	  properties.setProperty(key, (String)config.get(key));
	    }
    	FileOutputStream fileOutputStream = null;
        try {
        	fileOutputStream = new FileOutputStream(new File(StorageUtil.getBooksDir() + "_" +  id + ".cfg"));
        	properties.store(fileOutputStream, "PlugIn_Configuration File");
	  	} catch (FileNotFoundException ex) {
	  		ex.printStackTrace();
	  	} catch (IOException ex) {
        	ex.printStackTrace();
        	String callInfoString = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
			TrackLogHelper.getInstance().logError(appContext, new CallInfo("Service",
        			callInfoString), null, ex);
        } finally {
        	if (fileOutputStream != null) {
        		try {
        			fileOutputStream.close();
        		} catch (IOException ex) {
        			ex.printStackTrace();
        		}
        	}
        }
  }

  public static void deleteConfig(String id) {
	  	File file = new File(StorageUtil.getBooksDir() + "_" +  id + ".cfg");
	   if (file.exists()) {
	      file.delete();
	   }
  }

  public static boolean isValidUrl(String url)
  {
    boolean valid = false;
    URI uri = null;
    try{
        uri = URI.create(url);
        if (uri != null) {
    	    String host = uri.getHost();
            if ((host != null) && (!"".equals(host))) {
            	valid = true;
            }
        }
    } catch (Exception ex) {
	}
    return valid;
  }
  /**
   * Reads the first ClientInfo node and the first child of each field. mustUpdate is true only for
   * "true" in any case. A missing node throws and is caught, which leaves the fields already set
   * and skips the AppPrefs write; the result is never null.
   */
  public static Register_ClientInfo parseUpdateInfo(ResponseData responseData) {
	    Register_ClientInfo clientInfo = new Register_ClientInfo();
	    try {
	      ResponseNode clientNode = responseData.getNodes("Response.CheckUpdateRsp.ClientInfo").get(0);
	      clientInfo.setUpdateVersion(clientNode.getChildren("updateVersion").get(0).getValue());
	      clientInfo.setUpdateUrl(clientNode.getChildren("updateURL").get(0).getValue());
	      clientInfo.setMustUpdate(Boolean.valueOf(clientNode.getChildren("mustUpdate").get(0).getValue()).booleanValue());
	      clientInfo.setUpdateMessage(clientNode.getChildren("updateMessage").get(0).getValue());
	      
	      AppPrefs.setUpdateVersion(clientInfo.getUpdateVersion());
	      AppPrefs.setUpdateUrl(clientInfo.getUpdateUrl());
	      AppPrefs.setUpdateMessage(clientInfo.getUpdateMessage());
	      AppPrefs.commit();
	    }catch (Exception ex){
	    	ex.printStackTrace();
	    }
	    return clientInfo;
  }
}
