/*
 * Resolves a playback address off the calling thread and reports each step through helper.handler:
 * MSG_OPENING first, then MSG_OPENED carrying {context, streamUrl}, or MSG_FAILED on any
 * exception. A text response is read as a page and searched for the first stream link. Any other
 * content type, or a page with no match, keeps the original url as the stream.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在后台线程打开播放页面，从中取出视频流地址，交给MediaHandler播放
 */
final class StreamOpenTask implements Runnable {

    /** 播放页面中的视频地址 */
    private static final Pattern STREAM_PATTERN = Pattern.compile(
            "(?:rtsp|http)://[^\"'\\s<>]+\\.(?:m3u8|mp4|3gp)[^\"'\\s<>]*", Pattern.CASE_INSENSITIVE);

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    final VideoPlayHelper helper;

    final String url;

    final Context context;

    StreamOpenTask(VideoPlayHelper helper, String url, Context context) {
        this.helper = helper;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        helper.handler.sendEmptyMessage(MediaHandler.MSG_OPENING);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            String streamUrl = url;
            // Asking for the content type makes the connection connect, so the timeouts have to be
            // set before this line.
            String type = connection.getContentType();
            if (type != null && type.toLowerCase().startsWith("text")) {
                InputStream in = connection.getInputStream();
                String page = VideoPlayHelper.readStreamAsString(in);
                in.close();
                Matcher matcher = STREAM_PATTERN.matcher(page);
                if (matcher.find()) {
                    streamUrl = matcher.group();
                }
            }
            helper.handler.obtainMessage(MediaHandler.MSG_OPENED, new Object[] { context, streamUrl })
                    .sendToTarget();
        } catch (Exception e) {
            Logger.error("StreamOpenTask", "open stream failed: " + e.getMessage());
            helper.handler.sendEmptyMessage(MediaHandler.MSG_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
