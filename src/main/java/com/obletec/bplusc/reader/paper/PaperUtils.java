/*
 * Static helpers for the paper reader. They remove tokenid and jsessionid parameters from
 * addresses, build play and playlist addresses from a book id, test for a network, fetch display
 * metrics, and load a local XML file as a cleaned stream. Address helpers return their input
 * unchanged when it is null, empty or "null", or when a step throws. The XML loader always returns
 * a stream, even when reading fails.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.obletec.bplusc.util.EnvironmentType;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class PaperUtils {

    /**
     * 删除地址中的tokenid参数.
     * 
     * @param url
     * @return
     */
    public static String stripTokenId(String url) {
        // A null, empty or "null" address comes back exactly as given.
        if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
            return url;
        }
        try {
            String tokenId = "";
            int index = url.indexOf("tokenid=");
            if (index != -1) {
                // The end of the parameter is the next "?", or failing that the next "&", or
                // failing both the end of the string.
                int endIndex = url.indexOf("?", index);
                if (endIndex == -1) {
                    endIndex = url.indexOf("&", index);
                }

                if (endIndex == -1) {
                    // Starting at index - 1 also takes the separator before the parameter. For
                    // "a.jsp?x=1&tokenid=9&y=2", the cut is "&tokenid=9", giving "a.jsp?x=1&y=2".
                    // If "tokenid=" starts at index 0, substring(-1) throws and the address is
                    // returned unchanged.
                    tokenId = url.substring(index - 1, url.length());
                } else {
                    tokenId = url.substring(index - 1, endIndex);
                }
            }

            if (tokenId == null || "".equals(tokenId)) {
                return url;
            } else {
                // replace removes every literal occurrence of the cut text, not only the first.
                return url.replace(tokenId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
    
 // 设置播放URL
    public static String buildPlayUrl(String bookId){
        String playUrl =  "http://wap.paperapp.example/bbc/p/fb_pl.jsp?vt=3";  
   	 // Outside the RELEASE environment, the test base address is used instead.
   	 if (ServerConfig.environment != EnvironmentType.RELEASE) {
   		 	playUrl = "http://203.0.113.10:8086/bbc/p/test_ply.jsp?vt=3"; 
		 }
   	// A non-blank book id is appended directly after the base address, with its original untrimmed
   	// value.
   	if(bookId != null && !"".equals(bookId.trim())){
   		playUrl = playUrl + bookId;
   	}
   	return playUrl;
   }
    
    public static String buildPlaylistUrl(String bookId){
        String playUrl =  "http://wap.paperapp.example/hybc/p/pllb_android.jsp?&vt=3&f=90598&pg=839&bid=";  
		 // The release base ends in "bid=", so the book id becomes that parameter's value. Outside
		 // RELEASE, a different base is used.
		 if (ServerConfig.environment != EnvironmentType.RELEASE) {
			 playUrl = "http://203.0.113.10:8086/bbc/p/test_ply.jsp?vt=3"; 
		 }
			if(bookId != null && !"".equals(bookId.trim())){
				Logger.debug("ZM", "url.....1 = " + playUrl + bookId);
				playUrl = playUrl + bookId;
			}
		return playUrl;
	}

    /**
     * 去掉地址中的jessionid.
     * 
     * @param url
     * @return
     */
    public static String stripJsessionId(String url)
    {
        if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)){
            return url;
        }
        try {
            String jsessionId = "";
            String tag = "jsessionid=";
            int index = url.indexOf(tag);
            if (index != -1) {

                int endIndex = url.indexOf("?", index);
                
                if (endIndex == -1) {
                    endIndex = url.indexOf("&", index);
                }

                if (endIndex == -1) {
                    endIndex = url.length();
                }

                // Unlike stripTokenId, the cut starts at the tag itself. For
                // "a.jsp;jsessionid=AB?x=1", the cut is "jsessionid=AB" and the result is
                // "a.jsp;?x=1".
                jsessionId = url.substring(index, endIndex);
            }
            if (jsessionId == null || "".equals(jsessionId)) {
                return url;
            } else {
                // replaceAll treats the cut text as a regular expression and removes every match.
                return url.replaceAll(jsessionId, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return url;
        }
    }
    
    /** Check network connect */
    public static boolean isNetworkAvailable(Context context) { 
        // A null context reports no network.
        if (context != null) { 
            // Returns true as soon as the Wi-Fi radio is switched on. Only when it is off are the
            // network entries checked for one in CONNECTED state.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
            // Check wifi switch open
            if (wifiManager.isWifiEnabled()) { 
                // Wifi open
                return true; 
            } else { 
                ConnectivityManager connectivity = (ConnectivityManager) context 
                        .getSystemService(Context.CONNECTIVITY_SERVICE); 
                if (connectivity != null) { 
                    // Any single connected entry is enough to return true.
                    NetworkInfo[] network = connectivity.getAllNetworkInfo(); 
                    if (network != null) { 
                        for (int i = 0; i < network.length; i++) { 
                            if (network[i].getState() == NetworkInfo.State.CONNECTED) { 
                                return true; 
                            } 
                        } 
                    } 
                } 
            } 
        } 

        // Network is not connect
        return false; 
    } 

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // With a null context, a fresh DisplayMetrics is returned whose fields are zero. This
        // would make swipeDistance 0.
        if (context != null) {
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
        }
        return dm;
    }
    
    /**
     * 读取本地xml报纸流
     *
     * @return
     */
    public static InputStream openXmlStream(String localPath) {
        FileInputStream fis = null;
        InputStreamReader in = null;
        String xmlStr = "";
        try {
            // Reads the whole file as UTF-8 in chunks of up to 1024 characters, appending each
            // chunk to the string.
            fis = new FileInputStream(localPath);
            in = new InputStreamReader(fis, Charset.forName("UTF-8"));
            char[] read = new char[1024];
            int count;
            while ((count = in.read(read)) != -1) {
                xmlStr += new String(read, 0, count);
            }

            // Newlines are removed before the ampersand replacements and the prolog search.
            xmlStr = xmlStr.replace("\n", "");
            // "&amp" is replaced before "&". Otherwise "&amp;" would become the marker followed by
            // "amp;" instead of the marker followed by ";".
            xmlStr = xmlStr.replace("&amp", "＜＞");// 特殊字符处理
            xmlStr = xmlStr.replace("&", "＜＞");// 特殊字符处理

            int xml = xmlStr.indexOf("<?xml");// 删除非xml数据信息
            // Text before "<?xml" is cut only when the prolog is found after position 0. If it is
            // missing (-1), the text is kept whole.
            if (xml > 0) {
                xmlStr = xmlStr.substring(xml, xmlStr.length());
            }
            // The reader is closed only when everything above succeeded.
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset. If the file could not be opened, xmlStr is
        // still empty and an empty stream is returned.
        byte[] picByte = xmlStr.getBytes(); // 字节数组
        ByteArrayInputStream bais = new ByteArrayInputStream(picByte); // 读取字节数组
        return bais; // 返回流对象
    }

}
