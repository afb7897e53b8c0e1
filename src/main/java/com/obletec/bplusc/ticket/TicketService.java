/*
 * Fetches DRM ticket bytes for a content id through one shared instance and caches them on disk.
 * Each fetch method first stores the content id and reads the cache file, moving a file found in a
 * legacy directory into the cache directory. fetchBlocking then makes up to three network attempts
 * off the main thread, fetchNonBlocking makes one, and fetchCached only reads the file. Requests
 * carry an encrypted digest and are queued on RequestDispatcher, and onResponse, as the
 * ResponseCallback, writes the drmData and resultCode that the fetch methods read afterwards.
 * contentId, drmData and resultCode are fields of the singleton, so each call overwrites what the
 * previous call left.
 */
package com.obletec.bplusc.ticket;

import android.os.Looper;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.network.callback.ResponseCallback;
import com.obletec.bplusc.ticket.request.Request;
import com.obletec.bplusc.ticket.request.Response;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;

public final class TicketService
  implements ResponseCallback
{
  private static TicketService INSTANCE = null;
  private final String serviceName = "TicketService";
  private byte[] drmData;
  private int resultCode;
  private String contentId;
  
  private TicketService()
  {
    DrmCache.init();
  }
  
  /**
   * Creates the instance on first use. The constructor initialises DrmCache before anything else
   * runs.
   */
  public static TicketService getInstance()
  {
    if (INSTANCE == null)
    {
      INSTANCE = new TicketService();
    }
    return INSTANCE;
  }
  
  /**
   * Returns cached bytes when present, otherwise the bytes obtained by retrying. Returns null at
   * once when the server answered 401. On the main thread it returns the cache result without any
   * network request.
   */
  public final byte[] fetchBlocking(String cId)
  {
    this.contentId = cId;
    
    this.drmData = readCachedTicket();
    if ((this.drmData != null) && (this.drmData.length != 0)) {
      return this.drmData;
    }
    Logger.debug("TicketService", "Request DRM Data");
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      return this.drmData;
    }
    // Three attempts at most. The fields are read right after sendTicketRequest returns, so they
    // hold whatever onResponse has set by then.
    int i = 0;
    while (i < 3)
    {
      // With no connection, resultCode becomes 2 and the loop stops, whichever way the check goes.
      if (!NetworkManager.getInstance().isNetworkConnected())
      {
        Logger.verbose("TicketService", "net isnot connected , stop get ticket");
        if (this.resultCode == 2) {
          break;
        }
        this.resultCode = 2;
        break;
      }
      sendTicketRequest();
      if ((this.drmData != null) && (this.drmData.length != 0)) {
        break;
      }
      if (this.resultCode == 401) {
        return null;
      }
      i++;
      // The loop waits 4 s after the first failure and 6 s after the second, with no wait after
      // the third. Three failures therefore add about 10 s on top of the request time.
      if (i == 1) {
        try
        {
          Logger.verbose("TicketService", "get ticket failed! will do the first retry after 4s!");
          Thread.sleep(4000L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      } else if (i == 2) {
        try
        {
          Logger.verbose("TicketService", "get ticket failed! will do the second retry after 6s!");
          Thread.sleep(6000L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      // Any failure other than 401 is recorded as code 2 before the next attempt.
      if (this.resultCode != 2) {
        this.resultCode = 2;
      }
    }
    return this.drmData;
  }
  
  /**
   * Makes a single request attempt with no waiting. Returns null on 401, and otherwise returns
   * whatever drmData holds, with resultCode set to 2 on any failure.
   */
  public final byte[] fetchNonBlocking(String cId)
  {
    this.contentId = cId;
    
    this.drmData = readCachedTicket();
    if ((this.drmData != null) && (this.drmData.length != 0)) {
      return this.drmData;
    }
    Logger.debug("TicketService", "Request DRM Data");
    if (NetworkManager.getInstance().isNetworkConnected()) {
      sendTicketRequest();
    } else {
      Logger.verbose("TicketService", "net isnot connected , stop get ticket");
      if (this.resultCode != 2) {
        this.resultCode = 2;
      }
    }
    if ((this.drmData != null) && (this.drmData.length != 0)) {
      return this.drmData;
    }
    if (this.resultCode == 401) {
      return null;
    }
    if (this.resultCode != 2) {
      this.resultCode = 2;
    }
    return this.drmData;
  }
  
  public final byte[] fetchCached(String cId)
  {
    this.contentId = cId;
    
    this.drmData = readCachedTicket();
    return this.drmData;
  }
  
  private void sendTicketRequest()
  {
    String url = null;
    url = ErrorMessages.getServerUrl();
    StringBuffer urlBuilder = new StringBuffer(url).append("/drmc/ticket");
    
    String reqDigestStr = null;
    
    // A fresh random nonce goes both into the Nonce header and into the digest, so each request's
    // digest differs.
    int nonce = new SecureRandom().nextInt();
    
    // The digest text is the request type "2", the nonce, the client id, the user id, the content
    // id and the secret key, concatenated in that order.
    StringBuffer reqDigest = new StringBuffer("2").append(nonce).append(ErrorMessages.getClientId()).append(AppPrefs.getUserId()).append(this.contentId).append(ErrorMessages.getSecretKey());
    
    CryptoUtils.init();
    reqDigestStr = new String(CryptoUtils.encrypt(reqDigest.toString().getBytes()));
    // The headers are alternating name and value entries. The "2" request type matches the one
    // that starts the digest.
    String[] headers = { "requesttype", "2", "Nonce", String.valueOf(nonce), "user-id", AppPrefs.getUserId(), "CID", this.contentId, "ReqDigest", reqDigestStr };
    
    url = urlBuilder.toString();
    Request request = new Request(url, headers, this);
    request.priority = 2;
    RequestDispatcher.getInstance().enqueue(request);
  }
  
  /**
   * Removes both the ticket file and its companion ".rk" file for the content id. A missing file
   * is simply skipped.
   */
  public static void deleteCachedTicket(String cId)
  {
    String path = DrmCache.getCacheDir() + cId;
    String rkPath = path + ".rk";
    File drmFile = new File(path);
    File rkFile = new File(rkPath);
    try
    {
      if (drmFile.exists()) {
        drmFile.delete();
      }
      if (rkFile.exists()) {
        rkFile.delete();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns null when neither the cache file nor the legacy file exists. read is called once, and
   * its count is logged as the real length beside the array size.
   */
  private byte[] readCachedTicket()
  {
    byte[] result = null;String path = null;
    
    path = DrmCache.getCacheDir() + this.contentId;
    String oldPath = "/data/data/com.evnoto.client/meb/credict/" + this.contentId;
    File drmFile = new File(path);
    int length = 0;
    try
    {
        if (drmFile.exists()) {
          result = new byte[(int)drmFile.length()];
          
          FileInputStream drmFileStream = new FileInputStream(drmFile);
          
          length = drmFileStream.read(result);
          drmFileStream.close();
        }       
        else
        {
          File oldFile = new File(oldPath);
          if (!oldFile.exists()) {
            return result;
          }
          result = new byte[(int)oldFile.length()];
          
          FileInputStream drmFileStream = new FileInputStream(oldFile);
          
          length = drmFileStream.read(result);
          drmFileStream.close();
          // After the legacy file is read, it is moved to the cache path, so the next read finds
          // it there.
          oldFile.renameTo(drmFile);
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Logger.info("TicketService", "getDrmData End data len is: " + result.length + " RealLen is : " + length);
    return result;
  }
  
  @Override
  public final void onResponse(Response response)
  {
    Logger.debug("TicketService", "response.status" + response.status);
    // An HTTP 401 overrides every other status and is stored as resultCode 401, which the fetch
    // methods turn into a null return.
    if (response.httpStatus != 401)
    {
      switch (response.status)
      {
      case 0: 
      case 1: 
        if (response.resultText != null)
        {
          // resultText is expected to hold an integer result code, with 0 meaning the body is the
          // ticket.
          this.resultCode = Integer.parseInt(response.resultText);
          if (this.resultCode != 0)
          {
            // For code 2, or a body equal to this marker text, drmData becomes the marker bytes.
            // Being non-empty, they end the retry loop and are returned to callers as if they were
            // ticket data.
            if (resultCode == 2 || (response.data != null && bytesEqual(response.data, "Order Relation doesn't exist".getBytes()))) {
                drmData = "Order Relation doesn't exist".getBytes();
            }
            Logger.debug("TicketService", "resultCode != 0: " + response.resultText);
          }
          else
          {
            this.drmData = response.data;
          }
        }
        else
        {
          this.drmData = response.data;
        }
        break;
      case 2: 
        // A signCode of 10 or 0 maps to 91, and any other value maps to 90.
        if ((response.signCode == 10) || (response.signCode == 0)) {
          this.resultCode = 91;
        } else {
          this.resultCode = 90;
        }
        String logCode = StatusCodes.LOG_CODE_PREFIX + (StatusCodes.LOG_CODE_BASE + 8);
        String logMsg = "TicketService.response() entered: sign=" + response.signCode;
        CallInfo callInfo = new CallInfo("Service", logCode);
        TrackLogHelper.getInstance().logDebug(LocalMainActivity.getInstance().getApplicationContext(), callInfo, logMsg);
        
        break;
      // Status 11 is a timeout and is recorded as 104. Any unlisted status becomes 1.
      case 11: 
        Logger.debug("TicketService", "HttpObserver.TIMEOUT");
        this.resultCode = 104;
        break;
      default: 
        this.resultCode = 1;
      }
    }
    else {
      this.resultCode = response.httpStatus;//401
    }
  }

    /**
     * Returns true only when both arrays have the same length and every byte matches. For example,
     * {1,2} against {1,2} is true, while {1,2} against {1,2,3} is false.
     */
    public static boolean bytesEqual(byte[] allTableA, byte[] allTableB) {
        boolean EqualResult = false;
        int allTableALen = allTableA.length;
        if (allTableALen == allTableB.length) {
            for (int i = 0; i < allTableALen; i++) {
                if (allTableA[i] != allTableB[i]) {
                    return EqualResult;
                }
            }
            EqualResult = true;//两个等长byte数组每个字节都相等的情况
        }
        return EqualResult;
    }
    
    /**
     * Returns the code left by the last fetch or response. Codes set here include 2, 401, 90, 91,
     * 104, 1 or the server's parsed value.
     */
    public final int getResultCode()
    {
    return this.resultCode;
    }
}
