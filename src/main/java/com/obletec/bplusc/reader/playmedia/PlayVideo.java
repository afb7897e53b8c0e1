/*
 * Plays a video either from an address handed in a map under "URL" or, on the local path, from a
 * stream address fetched from a WAP page. startVideoPlayer checks connectivity and asks for
 * confirmation when the network is not WiFi, then calls sendVideoPlayerIntent, which chooses the
 * in-app PEPlayerActivity or a system ACTION_VIEW intent. startLocalVideoPlayer wraps the address
 * into a query on a fixed WAP page, and handleVideoFromLocal applies the same WiFi check before
 * startPlayFromLocal fetches that page on a worker thread. The worker reads the body, extracts the
 * stream address with parseURL and posts it to mVideohandler, which starts playback on the
 * handler's own thread.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 视频播放类
 */
public class PlayVideo {
   
    /** 单例 */
    private static PlayVideo instance;

    /** 上下文 */
    Context mContext;
    
    /**
     * Message codes that the worker thread in startPlayFromLocal puts in Message.what;
     * mVideohandler acts only on VIDEO_STARTED, and the other codes reach its default branch.
     */
    private final int VIDEO_PREPARING = 0;//正在准备数据中
    
    private final int VIDEO_FAILED = 2;//分析数据失败
    
    private final int VIDEO_STARTED = 3;//分析数据成功
    
    String tag = "PlayVideo";
    /**
     * 私有构造方法
     */
    private PlayVideo(Context context) {
        // A null context is replaced by the application context from ErrorMessages, so the dialogs
        // and intents below still have a context to use.
        mContext = context;
        if (mContext == null) {
            mContext = ErrorMessages.getAppContext();
        }
    }

    /**
     * 创建新实例并保存为单例
     * @param context 上下文
     */
    public static PlayVideo getInstance(Context context) {
        // Every call builds a fresh PlayVideo and overwrites the stored instance, so the returned
        // object always carries the context of this call; the lock only serializes that
        // assignment.
        synchronized (PlayVideo.class) {
            instance = new PlayVideo(context);
        }
        return instance;
    } 
    
    /**
     * 开始播放视频
     * @param map HashMap
     */
    public void startVideoPlayer(final HashMap map) {
        // The map must hold the address as a String under the key "URL"; a value of any other type
        // fails this cast with ClassCastException.
        String url = (String)map.get("URL");
        Logger.debug(tag, "url = " + url);
        // Without a network only a toast is shown, and nothing is played.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            if (mContext != null)
                ToastUtil.showToastResource(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT);
        } else {
            NetworkManager.getInstance();
            // Any network type other than WiFi, such as mobile data, gets a confirmation dialog
            // first; on WiFi the else branch starts playback at once.
            if (!(NetworkManager.getNetworkType() == NetworkType.WIFI)) {
                LayoutInflater factory = LayoutInflater.from(mContext);
                final View myview = factory.inflate(R.layout.bookstore_dialog, null);            
                TextView title = (TextView)myview.findViewById(R.id.TitleText);
                title.setText(R.string.book_reader_exit_remind);
                
                TextView dialogText = (TextView)myview.findViewById(R.id.DialogText);
                dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                dialogText.setText(mContext.getResources().getString(R.string.mn_videoplayer_confirm_msg));
                
                LinearLayout lineLayout = (LinearLayout)myview.findViewById(R.id.line_layout);
                lineLayout.setVisibility(View.VISIBLE);
                
                // The checkbox row of the shared bookstore_dialog layout is hidden, leaving the
                // title, the message and the two buttons.
                RelativeLayout dialogLayout = (RelativeLayout)myview.findViewById(R.id.DialogLinearLayout_checkbox);
                dialogLayout.setVisibility(View.GONE);
                
                final ReaderDialog dialog = new ReaderDialog(mContext, 2);        
                dialog.addContentView(myview)
                .setLeftButton(R.string.btn_back_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.mn_videoplayer_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { 
                        // The address is read again from the captured map when the user confirms,
                        // so a change made to the map while the dialog is open is picked up.
                        String url = (String)map.get("URL");
                        sendVideoPlayerIntent(mContext, url);
                        dialog.dismiss();
                    }
                });

                // Consumes the search key so it cannot act while the dialog is open; every other
                // key returns false and gets default handling, so back still closes the dialog.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog1, int keyCode,
                            KeyEvent event) {
                        switch(keyCode)
                        {
                            case KeyEvent.KEYCODE_SEARCH:                                
                                return true;                                
                            default :
                                break;
                        }
                        return false;
                    }
                });  
                
                dialog.show();
            } else {
                String playUrl = (String)map.get("URL");
                sendVideoPlayerIntent(mContext, playUrl);
            }
        }
    }
    
    /**
     * 发送系统播放器视频播放Intent
     * @param context 上下文
     * @param url String
     */
    final void sendVideoPlayerIntent(Context context, String url) {
        Intent playVideoIntent = null;
        Uri firstUri = Uri.parse(url);
        Logger.debug(tag, "stream url = " + url);
        // On API level 14 or newer with the video plugin installed, PEPlayerActivity gets the
        // address as the "url" extra; otherwise a generic ACTION_VIEW intent lets the system
        // choose an app.
        if (Build.VERSION.SDK_INT >= 14 && PluginUtils.isVideoPluginInstalled()) {
            Bundle bundle = new Bundle();
            playVideoIntent = new Intent(context, PEPlayerActivity.class);
            bundle.putString("url", url);
            playVideoIntent.putExtras(bundle);
        } else {
            playVideoIntent = new Intent(Intent.ACTION_VIEW);
            if (url != null && url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                playVideoIntent.setDataAndType(firstUri, "video/*");
            } else {
                playVideoIntent.setData(firstUri);
            }
            
        }
        try {
            // This broadcast goes out before every launch, whichever branch built the intent.
            context.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.evnoto.client"));
            // NEW_TASK is needed because the context may be the application context rather than an
            // activity, and Android refuses startActivity from a non-activity context without this
            // flag.
            playVideoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(playVideoIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 开始播放视频
     * @param context 上下文
     * @param map HashMap
     */
    public void startLocalVideoPlayer(Context context, HashMap map) {
        String url = (String)map.get("URL");
        Logger.debug(tag, "url = " + url);
        Logger.error(tag, "originalURL = " + url);
        // The original address is URL-encoded and appended as the ftl_video parameter of a fixed
        // WAP page; the reply from that page later yields the real stream address.
        String firstUrl = "http://wap.reader.example/bbc/p/video_play.jsp?vt=3&ftl_video=" + URLEncoder.encode(url);
        
        // Without a network, a non-cancelable alert is shown on the caller's context, and only its
        // OK button closes it.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ReaderDialog noGPRSdialog = new ReaderDialog(context, 1);
          
            noGPRSdialog.setMessageText(R.string.network_error_hint)
                                                      .setLeftButton(R.string.setting_alert_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            noGPRSdialog.setCancelable(false);
            noGPRSdialog.show();
            
        } else {
            handleVideoFromLocal(context, firstUrl);
        }
    }
    
    
    private void handleVideoFromLocal(final Context context,final String firstUrl){
        // On WiFi the fetch starts directly; on other network types the user must confirm first,
        // as in startVideoPlayer.
        if (NetworkManager.getNetworkTypeName() == "WIFI") {
            startPlayFromLocal(context,firstUrl);
        } else {
            LayoutInflater factory = LayoutInflater.from(mContext);
            final View myview = factory.inflate(R.layout.bookstore_dialog, null);            
            TextView title = (TextView)myview.findViewById(R.id.TitleText);
            title.setText(R.string.book_reader_exit_remind);
            
            TextView dialogText = (TextView)myview.findViewById(R.id.DialogText);
            dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
            dialogText.setText(mContext.getResources().getString(R.string.mn_videoplayer_confirm_msg));
            
            LinearLayout lineLayout = (LinearLayout)myview.findViewById(R.id.line_layout);
            lineLayout.setVisibility(View.VISIBLE);
            
            RelativeLayout dialogLayout = (RelativeLayout)myview.findViewById(R.id.DialogLinearLayout_checkbox);
            dialogLayout.setVisibility(View.GONE);
            final ReaderDialog dialog = new ReaderDialog(context, 2);
            
            dialog.addContentView(myview)
            .setLeftButton(R.string.btn_back_text,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setRightButton(R.string.mn_videoplayer_confirm,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { 
                    
                    startPlayFromLocal(context,firstUrl);
                    dialog.dismiss();
                }
            });
            
            // Unlike the dialog in startVideoPlayer, this one cannot be cancelled with the back
            // key and has no key listener, so only its two buttons close it.
            dialog.setCancelable(false);            
            dialog.show();
        }
    }
    
    
    /**
     * Each call starts a new thread, and results come back only as messages to mVideohandler,
     * never as a return value.
     */
    final void startPlayFromLocal(final Context context,final String url) {
        Thread thread = new Thread(
                new Runnable() {
                    @Override 
                    public void run() {
                        Message vMessage = new Message();
                        // VIDEO_PREPARING is posted before any network work, so the handler's
                        // thread hears of the fetch first.
                        vMessage.what = VIDEO_PREPARING; 
                        mVideohandler.sendMessage(vMessage);
                        
                        final HttpParams httpParams = new BasicHttpParams();
                        // The connect timeout and the socket read timeout are both 12000 ms, so a
                        // server that stays silent for about 12 seconds ends in VIDEO_FAILED.
                        HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
                        HttpConnectionParams.setSoTimeout(httpParams, 12000);
                        HttpClient httpClient = new DefaultHttpClient(httpParams);
                        
                        // The host is rewritten by ErrorMessages.toWapHost, and the client's user
                        // agent, client version and saved subscriber id are sent as headers.
                        HttpGet httpget = new HttpGet(ErrorMessages.toWapHost(url));
                        httpget.addHeader("User-Agent", ErrorMessages.getUserAgent());
                        httpget.addHeader("client_version", ErrorMessages.getClientVersion());
                        SmsSender.getInstance();
                        httpget.addHeader("terminalUniqueId", SmsSender.getSavedSubscriberId());
                        try {
                            HttpResponse httpResponse = httpClient.execute(httpget);                           
                            InputStream inputStream = httpResponse.getEntity().getContent();
                            
                            // The whole body is read into memory before parsing begins.
                            String res = InputStreamTOString(inputStream);//得到响应的结果
                            Logger.debug(tag, "res = " + res);
                            // This local url hides the method parameter; it holds the parsed
                            // stream address and is null when parseURL finds fewer than three
                            // pieces.
                            String url = parseURL(res);//解析流文件
                            
                            Message successMessage = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", url);
                            successMessage.setData(bundle);
                            // The context travels in obj and the address in the "value" extra; the
                            // handler needs both to be non-null before it starts playback.
                            successMessage.obj = context;
                            successMessage.what = VIDEO_STARTED;
                            mVideohandler.sendMessage(successMessage);
                            
                        } catch (Exception e) {
                            Message errorMessage = new Message();
                            errorMessage.what = VIDEO_FAILED; 
                            mVideohandler.sendMessage(errorMessage);  
                            e.printStackTrace();
                        }
                    }
                }
                );
        thread.start();//开始执行线程        
    }
    
    /**
     * Created without a Looper, this Handler binds to the thread that constructs the PlayVideo, so
     * getInstance has to run on a thread with a Looper, such as the main thread; the worker's
     * messages are then handled there.
     */
    Handler mVideohandler = new Handler (){
        @Override            
        public void handleMessage(Message msg){
            switch(msg.what)
            {                
                case VIDEO_STARTED:
                    Context c = null;
                    String url = null;
                    if (msg.obj != null) {
                        c = (Context)msg.obj;
                    }
                    
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        url = bundle.getString("value");
                    }
                    
                    // When the context or the parsed address is missing, the message is dropped
                    // without any notice to the user.
                    if (c != null && url != null)
                        sendVideoPlayerIntent(c, url);
                    break;

                default:
                    break;             
            }
        }         
    };
    
    /**
     * Copies the stream in chunks of up to 4096 bytes until read returns -1; a 10000-byte body,
     * for example, may take reads of 4096, 4096 and 1808 bytes. ISO-8859-1 maps each byte to
     * exactly one character, so the ASCII marker rstp_url stays searchable whatever other bytes
     * the body contains.
     */
    final String InputStreamTOString(InputStream in) throws IOException {
        ByteArrayOutputStream  outputStream = new  ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count = -1;
        while((count = in.read(data,0,4096)) != -1) {
            outputStream.write(data, 0, count);
        }
        return new String(outputStream.toByteArray(),"ISO-8859-1");
    }
    
    final String parseURL(String ret) {   
        String rstp = null;
        if(ret!=null) {               
            String url = ret.substring(ret.indexOf("rstp_url")); 
            String[] parts = url.split("\"");                
            if (parts.length >= 3) {
                rstp = parts[2];
            }
        }   
        return rstp;
    }
}
