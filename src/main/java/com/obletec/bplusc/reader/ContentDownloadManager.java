/*
 * Fetches a byte slice of content. Type 0 requests go out as an HTTP range request through
 * DownloadPresenter, and other types are read at once from a class-path resource. Only one network
 * request runs at a time: retryCount doubles as the busy flag, and ContentDownloadHandler calls
 * retryDownload on each bad response. Data reaches the caller through ContentDataListener, while
 * the return value only says whether the request was accepted.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.Logger;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class ContentDownloadManager {
   private String contentKey;
   private Context context;
   private DownloadPresenter downloadPresenter;
   String TAG = "CommonContentManager";
   /**
    * Number of network attempts for the current request. While it is above zero, requestContent
    * returns RESULT_BUSY.
    */
   int retryCount = 0;
   ContentDataListener listener;
   ContentRequest request;
   private Handler handler = new ContentDownloadHandler(this);
   String rangeHeader;
   private String rangeValue;
   public static int RESULT_BUSY = -2;
   public static int RESULT_SUCCESS = 1;

   public ContentDownloadManager(Context context) {
      Logger.info(this.TAG, "CommonContentManager.CommonContentManager() entered");
      this.context = context;
      this.downloadPresenter = new DownloadPresenter(this.handler, DownloadAction.DOWNLOAD_PART_CONTENT);
   }

   public final int requestContent(ContentDataListener listener, ContentRequest request, String contentKey) {
      Logger.info(this.TAG, "CommonConentManager.getContent() entered, rd.type=" + request.type
            + ", rd.length =" + request.length + ", retryNum =" + this.retryCount);
      // The count goes back to zero only when data is delivered or after the last attempt fails.
      if (this.retryCount > 0) {
         Logger.debug(this.TAG, "busying");
         return RESULT_BUSY;
      }
      this.listener = listener;
      this.request = request;
      this.contentKey = contentKey;
      if (request.type == 0) {
         // The range end is offset plus length, so offset 0 and length 1024 give bytes=0-1024.
         this.rangeValue = request.offset + "-" + (request.offset + request.length);
         this.rangeHeader = "bytes=" + this.rangeValue;
         Logger.debug(this.TAG, "CommonContentManager.getContent(), reqRange=" + this.rangeValue
               + ", headerStr = " + this.rangeHeader);
         retryDownload();
      } else {
         // Content is read from a bundled resource instead of the network
         InputStream stream = null;
         DataInputStream dataStream = null;
         try {
            // request.url is resolved as a class-path resource through String's class.
            stream = "".getClass().getResourceAsStream(request.url);
            dataStream = new DataInputStream(stream);
            dataStream.skip(request.offset);
            // Only lengths 0 to 79999 are read; other lengths return RESULT_SUCCESS without
            // calling the listener. This path reports code 0, not RESULT_SUCCESS.
            if (request.length >= 0 && request.length < 80000) {
               byte[] data = new byte[request.length];
               dataStream.readFully(data);
               listener.onContentReceived(0, request, data);
            }
         } catch (Exception e) {
            // Any read failure, including a stream too short for readFully, gives the listener
            // RESULT_BUSY with null.
            Logger.error(this.TAG,
                  "CommonContentManager.getContent(), rd.type!=0, read uri Exception  exception = " + e.toString());
            e.printStackTrace();
            listener.onContentReceived(RESULT_BUSY, request, null);
         } finally {
            try {
               if (stream != null) {
                  stream.close();
               }
               if (dataStream != null) {
                  dataStream.close();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      return RESULT_SUCCESS;
   }

   final synchronized void retryDownload() {
      Logger.info(this.TAG, "CommonContentManager.retryDownload() entered, retryNum=" + this.retryCount);
      // With the count starting at 0, sends happen at counts 1, 2 and 3. The fourth call reports
      // RESULT_BUSY with null and resets the count.
      if (this.retryCount > 2) {
         this.listener.onContentReceived(RESULT_BUSY, this.request, null);
         this.retryCount = 0;
      } else {
         ++this.retryCount;
         Bundle bundle = new Bundle();
         // Each attempt rebuilds the bundle from the stored request and rangeHeader, so a retry
         // resends the same URL and range.
         bundle.putString("url", this.request.url);
         HashMap<String, String> headers = new HashMap<>();
         headers.put("Range", this.rangeHeader);
         bundle.putSerializable("headers", headers);
         this.downloadPresenter.sendRequest(bundle);
      }
   }
}
