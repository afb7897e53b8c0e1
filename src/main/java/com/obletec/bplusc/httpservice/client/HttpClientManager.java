/*
 * Sends one HTTP GET or POST at a time through an Apache DefaultHttpClient and keeps the last
 * response for callers to read. A caller first stores per-request state with setExtraHeaders,
 * setRequestBody and the timeout setters, then calls sendRequest, which builds a fresh HttpGet or
 * HttpPost and hands it to executeGet or executePost. Those methods apply the timeouts, add
 * standard headers by network type, pick a WAP proxy when needed and retry failed attempts with a
 * pause. Afterwards getStatusCode, getHeader and getResponseStream read the stored response. The
 * last request URI, response Action header and status line are kept in static fields for error
 * reports.
 */
package com.obletec.bplusc.httpservice.client;

import android.net.Uri;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ExceptionDetail;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One instance holds the state of a single request at a time, so the setters, sendRequest and the
 * response getters must be called in that order for each request.
 */
public final class HttpClientManager
{
    /**
     * Default timeouts in milliseconds, used whenever connectTimeout or socketTimeout is left at
     * 0.
     */
    private static final int CONNECTION_TIMEOUT = 12000;
    private static final int SOCKET_TIMEOUT = 12000;
    /**
     * At most three attempts per request, with a 6000 ms sleep after every failed attempt, the
     * last one included. Three failures therefore cost 3 × 6000 = 18000 ms of sleeping on top of
     * the network timeouts.
     */
    private static final int RETRIES_SENDREQUEST = 3;
    private static final int TIME_SLEEP = 6000;
    /**
     * Only requestBody.toString() is sent, as the POST entity; a GET never carries it.
     */
    private Object requestBody;
    private int bodyType;
    /**
     * Set by sendRequest; both addStandardHeaders and addHeaders use it to choose whether headers
     * go on httpGet or httpPost.
     */
    private int requestType;
    /**
     * host and port pick the WAP proxy. A null host together with port 0 means the local IP on
     * port 80 is used; both are cleared after each request.
     */
    private String host;
    private int port;
    /**
     * The caller's own map, held by reference. addStandardHeaders may put an entry into it before
     * its entries are copied onto the request.
     */
    private Map extraHeaders;
    
    /**
     * 0 means the 12000 ms default; these values are not cleared after a request, so they carry
     * over to later requests on the same instance.
     */
    private int connectTimeout = 0;
    private int socketTimeout = 0;

    /**
     * The last response. It is cleared at the start of every sendRequest, so after a failed send
     * the getters report no response.
     */
    private HttpResponse response;
    private DefaultHttpClient httpClient;
    private HttpParams httpParams;
    public HttpClientManager() 
    {
        try
        {
            httpParams = new BasicHttpParams();
            // The timeout fields are still 0 at this point, because no setter can run before
            // construction ends, so the 12000 ms defaults apply here. Later values take effect
            // through resetHttpParams.
            if(connectTimeout != 0)
            {
                HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            }
            else
            {
                HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);    
            }
            
            if(socketTimeout != 0)
            {
                HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);       
            }
            else
            {
                HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);       
            }
            // HTTPS connections use the library's default SSL factory with its browser-compatible
            // hostname verifier; plain HTTP goes through port 80 and HTTPS through port 443.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            // A thread-safe connection manager lets the one client be shared by the GET and POST
            // paths.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            httpClient = new DefaultHttpClient(ccm, httpParams);
        }
        catch (Exception e)
        {
            // If setup throws, httpClient stays null, and the later execute calls fail inside
            // sendRequest's catch.
            e.printStackTrace();
        }
    }

    /**
     * Sets the extra headers for the next request.
     * 
     * @param extraHeaders the extraHeaders to set
     */
    public final void setExtraHeaders(Map extraHeaders)
    {
        this.extraHeaders = extraHeaders;
    }

    /**
     * set body entity.
     *
     */
    private void setBodyEntity()
    {
        // A null body adds no entity, so the POST goes out with no body.
        if (null != requestBody)
        {
            Logger.error("CM_ClientManager", requestBody.toString());
            // getBytes() with no argument encodes with the platform default charset.
            byte[] bytes = requestBody.toString().getBytes();

            ByteArrayEntity entity = new ByteArrayEntity(bytes);

            // Called only from executePost, after sendRequest has created httpPost.
            httpPost.setEntity(entity);
            
        }

    }

    /**
     * Adds the client-identity headers to the current request, then copies extraHeaders onto it.
     * For GET the network type picks a bearer header or a Host header. For POST the network type
     * picks a bearer header plus a cookie.
     */
    private void addStandardHeaders()
    {
        switch (requestType)
        {
            case HttpRequestConfig.GET:
                // needsHeaders is set to true on every sendRequest, so the standard headers are
                // always added on that path.
                if (needsHeaders)
                {
                    switch (networkType)
                    {
                        case MOBILE_NET:
                            httpGet.addHeader("x-up-bear-type", "CMNET");
                            break;
                        case MOBILE_WAP:
                            // On a WAP connection the Host header carries the local IP instead of
                            // a bearer-type header.
                            httpGet.addHeader("Host", HttpUtils.getLocalIp());
                            break;
                        case WIFI:
                            httpGet.addHeader("x-up-bear-type", "WLAN");
                            break;
                        default:
                            break;
                    }

                    httpGet.addHeader("ClientHash", HttpUtils.getUserAgent(false));
                    httpGet.addHeader("Client-Agent", ErrorMessages.getClientAgent() + "/"
                            + HttpUtils.getResolution() + "/xxxxxxxx");
                    httpGet.addHeader("APIVersion", "1.0.0");
                    httpGet.addHeader("Content-Type", "application/xml");
                    httpGet.addHeader("encoding-type", "gzip");
                    // A caller-supplied user-id wins. Otherwise the id comes from AppPrefs while
                    // the login session is valid, or from LoginModel when it is not.
                    if (null == extraHeaders || !extraHeaders.containsKey("user-id"))
                    {
                        if (LoginModel.isSessionValid())
                        {
                            httpGet.addHeader("user-id", AppPrefs.getUserId());
                        }
                        else
                        {
                            httpGet.addHeader("user-id", LoginModel.getUserId());
                        }
                    }
             
                }

                // Extra headers are added after the standard ones. addHeader appends, so a name
                // present in both lists is sent twice rather than replaced.
                if (null != extraHeaders)
                {
                    addHeaders(extraHeaders);
                }
              
                break;
            case HttpRequestConfig.POST:
                if (needsHeaders)
                {
                    // The cookie is attached only on MOBILE_NET and WIFI; a null or empty cookie
                    // adds nothing.
                    String cookie = HttpUtils.getCookie();
                    switch (networkType)
                    {
                        case MOBILE_NET:
                            httpPost.addHeader("x-up-bear-type", "CMNET");
                            if (cookie != null && !"".equals(cookie))
                            {
                                httpPost.addHeader("Cookie", cookie);
                            }
                            break;
                        case WIFI:
                            httpPost.addHeader("x-up-bear-type", "WLAN");
                            if (cookie != null && !"".equals(cookie))
                            {
                                httpPost.addHeader("Cookie", cookie);
                            }
                            break;
                        default:
                            break;
                    }
                    // A missing map or a missing Action entry gives null. null matches none of the
                    // string checks that follow.
                    String actionHead = null == extraHeaders ? null : (String) extraHeaders.get("Action");
                    if ("authenticate4".equals(actionHead))
                    {
                        // Clears every cookie held by the shared client before this request, so no
                        // earlier session cookie is sent with it.
                        httpClient.getCookieStore().clear();
                    }
                    // These two actions, matched without regard to case, get a ClientHash built
                    // with getUserAgent(true) and a fixed Client-Agent prefix. All other actions
                    // use the same pair as GET requests.
                    if ("checkReaderUser".equalsIgnoreCase(actionHead) || "resetPassword".equalsIgnoreCase(actionHead))
                    {
                        httpPost.addHeader("ClientHash", HttpUtils.getUserAgent(true));
                        httpPost.addHeader("Client-Agent", "Android_WH_57100019_V1.0_20150410"
                                + "/" + HttpUtils.getResolution() + "/xxxxxxxx");
                    }
                    else
                    {
                        httpPost.addHeader("ClientHash", HttpUtils.getUserAgent(false));
                        httpPost.addHeader("Client-Agent", ErrorMessages.getClientAgent() + "/"
                                + HttpUtils.getResolution() + "/xxxxxxxx");
                    }
                    httpPost.addHeader("X-Channel-Code", HttpUtils.getDeviceId());
                    httpPost.addHeader("APIVersion", "1.0.0");
                    httpPost.addHeader("Content-Type", "application/xml");
                    httpPost.addHeader("encoding-type", "gzip");
                    if (null == extraHeaders || !extraHeaders.containsKey("user-id"))
                    {
                        if (LoginModel.isSessionValid())
                        {
                            httpPost.addHeader("user-id", AppPrefs.getUserId());
                        }
                        else
                        {
                            httpPost.addHeader("user-id", LoginModel.getUserId());
                        }
                    }
                    
                    // The subscriber id comes from the SmsSender singleton on every POST, whatever
                    // the network type.
                    httpPost.addHeader("terminalUniqueId", SmsSender.getInstance().getSavedSubscriberId());
                    // The guest id is written into the caller's map, so the addHeaders call below
                    // sends it as "x-obletec-msisdn". It is skipped when the literal
                    // "getSMSVerifyCode" ends with the Action value.
                    if(null != extraHeaders && "4".equals(extraHeaders.get("x-obletec-login-type")) && (!("getSMSVerifyCode").endsWith((String)extraHeaders.get("Action"))))
                    {
                        extraHeaders.put("x-obletec-msisdn", AppPrefs.getGuestId());
                    }
                    
                }

                if (null != extraHeaders)
                {
                    addHeaders(extraHeaders);
                }
                
                break;
            default:
                break;
        }
    }
    /**
     * Rebuilds the client parameters before each execute, so a timeout set after construction
     * takes effect. A value of 0 falls back to 12000 ms; for example, setConnectTimeout(5000)
     * gives a 5000 ms connect timeout and an unchanged 12000 ms socket timeout.
     */
    private void resetHttpParams(){
        httpParams = new BasicHttpParams();
        if(connectTimeout != 0)
        {
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        }
        else
        {
            HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);    
        }
        
        if(socketTimeout != 0)
        {
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);       
        }
        else
        {
            HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);       
        }
        // This replaces the client-wide parameters, so the change also applies to any other
        // request later sent through this client.
        httpClient.setParams(httpParams); 
    }
    /**
     * Logs the method, URI, headers, protocol and route parameters of a request at info level. It
     * also records the URI in the static lastRequestUrl used by error reports.
     */
    private static void logRequest(String tag, HttpRequest reqest)
    {
        Logger.info(tag, "Print Reques ###");
        Logger.info(tag, "Print Reques RequestLine_Method : " + reqest.getRequestLine().getMethod());
        Logger.info(tag, "Print Reques RequestLine_Uri : " + reqest.getRequestLine().getUri());
        if(reqest !=null)
        {
            // The URI is kept, without host, exactly as the request line gives it.
            lastRequestUrl =  reqest.getRequestLine().getUri();
        }
        Header[] h = reqest.getAllHeaders();
        for (int i = 0; i < h.length; i++)
        {
            Logger.info(tag, "Print Reques header Name : " + h[i].getName() + " : " + h[i].getValue());
        }
        Logger.info(tag, "Print Reques ProtocolVersion : " + reqest.getProtocolVersion());
        HttpParams params = reqest.getParams();
        if (null != params)
        {
            Object dphost = params.getParameter(ConnRouteParams.DEFAULT_PROXY);
            Object lahost = ConnRouteParams.getLocalAddress(params);

            Logger.info(tag, "Print Reques http.route.default-proxy : "
                    + (dphost == null ? "none" : ((HttpHost) dphost).toHostString()));
            Logger.info(
                tag,
                "Print Reques http.route.local-address : "
                        + (lahost == null ? "none" : ((InetAddress) lahost).toString()));
        }
        Logger.info(tag, "###");
    }

    /**
     * Static fields, shared by every instance and thread, so a report may carry values from
     * another instance's most recent request. They start as "unknown" and are never null in the
     * shown code.
     */
    private static String lastResponseAction = "unknown";
    private static String lastRequestUrl = "unknown";
    private static String lastStatusLine = "unknown";
    
    /**
     * Logs the response headers, protocol, route parameters and status line at warn level, and
     * updates lastResponseAction and lastStatusLine.
     */
    private static void logResponse(String tag, HttpResponse response)
    {
        Logger.warn(tag, "Print response ###");
       
        try
        {
            Header[] head = response.getAllHeaders();
            for (int i = 0; i < head.length; i++)
            {
                Logger.warn(tag, "Print response header Name : " + head[i].getName() + " : "
                        + head[i].getValue());
                
                String name = head[i].getName();
                if(name.startsWith("Action"))
                {
                    lastResponseAction = head[i].getValue();
                }
                else
                {                    
                    lastResponseAction = "unknown";
                } 
            }
            Logger.warn(tag, "Print response ProtocolVersion : " + response.getProtocolVersion());
            HttpParams params = response.getParams();
            if (null != params)
            {
                Object dphost = params.getParameter(ConnRouteParams.DEFAULT_PROXY);
                Object lahost = ConnRouteParams.getLocalAddress(params);

                Logger.warn(tag, "Print response http.route.default-proxy : "
                        + (dphost == null ? "none" : ((HttpHost) dphost).toHostString()));
                Logger.warn(tag, "Print response http.route.local-address : "
                        + (lahost == null ? "none" : ((InetAddress) lahost).toString()));
            }
            
            if(response !=null)
            {
                lastStatusLine =  response.getStatusLine().toString();
            }
            Logger.warn(tag, "Print response StatusLine : " + response.getStatusLine().toString());
        }
        catch (Exception e)
        {
            // On any failure while logging, the status line is reset to "unknown" so a stale value
            // is not reported.
            e.printStackTrace();
            Logger.error(tag, "Print response error.");
            lastStatusLine = "unknown";
        }
        Logger.warn(tag, "###");
        
        
    }

    private HttpGet httpGet;

    /**
     * Applies the timeouts and headers, sets the WAP proxy when needed, then tries the GET up to
     * three times. It returns true as soon as one execute call returns a response of any status;
     * an HTTP error status still counts as success here.
     */
    private boolean executeGet()
    {
        resetHttpParams(); 
        addStandardHeaders();
        if (networkType == NetworkType.MOBILE_WAP)
        {
            // The proxy goes only into this request's parameters, and only on a WAP connection.
            httpGet.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxyHost);
        }
        boolean rv = false;
        int retries = 0;
        boolean mExecutFlag = true;
        // The loop stops when mExecutFlag is false, either after a response or after an unknown
        // host, or when three attempts are used up.
        for (retries = 0; (retries < RETRIES_SENDREQUEST) && (mExecutFlag); retries++)
        {
            try
            {
                if (null == httpGet)
                {
                    Logger.debug("CM_ClientManager", "mHttpGet is NULL "
                            + Thread.currentThread().getName());
                }
                Logger.debug("CM_ClientManager", "Send Request of the thread is "
                        + Thread.currentThread().getName());
                logRequest("newnet", httpGet);

                // A response with any status code ends the retries, and the response is stored for
                // the getters.
                response = httpClient.execute(httpGet);
                rv = true;
                logResponse("newnet", response);

                mExecutFlag = false;
            }
            catch (UnknownHostException e)
            {
                // an unknown host is not retried
                mExecutFlag = false;
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                mExecutFlag = true;
                e.printStackTrace();
                // retries equals 2 only on the third and final attempt, so a single error report
                // is logged per failed request rather than one per attempt.
                if (2 == retries)
                {
                    Logger.error("CM_ClientManager", "sendGetRequest method exception message is "
                            + e.toString());
                    String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7017);
                    if(lastResponseAction != null && lastRequestUrl != null && lastStatusLine != null)
                    {
                        TrackLogHelper.getInstance().logError(HttpUtils.getContext(),new CallInfo("Service",code), new ExceptionDetail(lastResponseAction,lastRequestUrl,lastStatusLine),e);
                    }                    
                }
            }
            catch (IOException e)
            {
                mExecutFlag = true;
                e.printStackTrace();
                if (2 == retries)
                {
                    Logger.error("CM_ClientManager", "sendGetRequest method exception message is "
                            + e.toString());
                    String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
                    if(lastResponseAction != null && lastRequestUrl != null && lastStatusLine != null)
                    {
                        TrackLogHelper.getInstance().logError(HttpUtils.getContext(),new CallInfo("Service",code), new ExceptionDetail(lastResponseAction,lastRequestUrl,lastStatusLine),e);
                    }   
                }
            }
            catch (NullPointerException e)
            {
                // A NullPointerException is retried like an I/O error, but no error report is sent
                // for it.
                mExecutFlag = true;
                e.printStackTrace();
            }

            // The sleep also follows the third failed attempt, just before the loop exits.
            if (mExecutFlag)
            {
                try
                {
                    Thread.sleep(TIME_SLEEP);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return rv;

    }

    private HttpPost httpPost;

    /**
     * Follows the same steps as executeGet but also attaches the body. Here an unknown host is
     * retried too, so every exception type caught here leads to a new attempt.
     */
    private boolean executePost()
    {      
        resetHttpParams(); 
        addStandardHeaders();
        // The body has to be attached after sendRequest has created the new httpPost, because
        // setBodyEntity writes to that field.
        setBodyEntity();
        if (networkType == NetworkType.MOBILE_WAP)
        {
            httpPost.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxyHost);
        }
        boolean rv = false;
        int retires = 0;
        boolean mExecutFlag = true;
        for (retires = 0; (retires < RETRIES_SENDREQUEST) && (mExecutFlag); retires++)
        {
            try
            {
                // the body entity is set again before each retry
                if (retires > 0)
                {
                    setBodyEntity();
                }
                // The flag is cleared before execute, so the loop ends unless one of the catch
                // blocks sets it again.
                mExecutFlag = false;
                logRequest("newnet", httpPost);

                response = httpClient.execute(httpPost);
                rv = true;
                logResponse("newnet", response);
                Logger.error("CM_ClientManager", "send request success");
            }
            catch (UnknownHostException e)
            {
                // Unlike the GET path, an unknown host is retried here, and no error report is
                // sent for it.
                mExecutFlag = true;
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                mExecutFlag = true;
               
                e.printStackTrace();
                // The report is sent only on the third attempt, the same rule as in executeGet.
                if (2 == retires)
                {
                    Logger.error("CM_ClientManager", "sendPostRequest method exception message is "
                            + e.toString());
                    String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7017);
                    if(lastResponseAction != null && lastRequestUrl != null && lastStatusLine != null)
                    {
                        TrackLogHelper.getInstance().logError(HttpUtils.getContext(),new CallInfo("Service",code), new ExceptionDetail(lastResponseAction,lastRequestUrl,lastStatusLine),e);
                    }   
                }
            }
            catch (IOException e)
            {
                mExecutFlag = true;
                e.printStackTrace();
                if (2 == retires)
                {
                    Logger.error("CM_ClientManager", "sendPostRequest method exception message is "
                            + e.toString());
                    String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
                    if(lastResponseAction != null && lastRequestUrl != null && lastStatusLine != null)
                    {
                        TrackLogHelper.getInstance().logError(HttpUtils.getContext(),new CallInfo("Service",code), new ExceptionDetail(lastResponseAction,lastRequestUrl,lastStatusLine),e);
                    }   
                }
            }
            catch (NullPointerException e)
            {
                mExecutFlag = true;
                e.printStackTrace();
            }

            if (mExecutFlag)
            {
                try
                {
                    Thread.sleep(TIME_SLEEP);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return rv;

    }

    /**
     * Sends a GET or POST request.
     * 
     * @param url url to use
     * @param method request method to be used
     * 
     * @return true if a response was received
     */
    public final boolean sendRequest(final int method, final String url)
    {
        // Works out the network type and proxy, aborts any request of the same method still in
        // progress, runs a new GET or POST, then clears the per-request fields. An unknown method
        // sends nothing and returns false.
        boolean result = false;
        try
        {
            Logger.error("CM_ClientManager", "request url = " + url);

            requestUri = Uri.parse(url);

            // The network type is read again on every call, so the headers and proxy choice follow
            // the current connection.
            networkType = NetworkManager.getInstance().getNetworkType();
            needsHeaders = true;

            requestType = method;
            
            // A null host with port 0 is the unset state, which falls back to the local IP on port
            // 80.
            if (null == host && 0 == port)
            {
                proxyHost = new HttpHost(HttpUtils.getLocalIp(), 80);
            }
            else
            {
                proxyHost = new HttpHost(host, port);
            }
           
            if (response != null)
            {
                response = null;
            }
            switch (method)
            {
                case HttpRequestConfig.GET:
                    // A request object that has not been aborted is aborted before a new one
                    // replaces it, so an earlier exchange on it is cut off.
                    if (httpGet != null && !httpGet.isAborted())
                    {
                        httpGet.abort();
                        httpGet.setURI(URI.create(url));
                    }
                    // A new HttpGet is built on each call, so headers from an earlier request
                    // never carry over.
                    httpGet = new HttpGet(url);
                    result = executeGet();
                    break;

                case HttpRequestConfig.POST:                   
                    if (null != httpPost && !httpPost.isAborted())
                    {
                        httpPost.abort();
                        httpPost.setURI(URI.create(url));
                    }
                    httpPost = new HttpPost(url);
                    result = executePost();
                    break;
                default:
                    // Do nothing
                    break;
            }
            // Body, extra headers and proxy target last for one request only. Timeouts are not
            // reset. If anything above throws, these lines are skipped and the old values remain
            // for the next call.
            extraHeaders = null;
            requestBody = null;
            host = null;
            port = 0;
        }
        catch (Exception e)
        {
            // Any exception, such as an invalid URL in HttpGet or a non-String header value, ends
            // up here and makes the method return false.
            Logger.error("xr", "[CM_ClientManager] sendRequest Exception = " + e.toString());
        }
        return result;
    }

    /**
     * Adds the given headers to the current request.
     * 
     * @param headers headers to add
     */
    private void addHeaders(final Map headers)
    {
        // Keys and values are cast to String, so a non-String entry throws ClassCastException,
        // which reaches sendRequest's catch. With a requestType other than GET or POST, no headers
        // are added.
        Set keys = headers.keySet();
        Iterator iterator = keys.iterator();

        while (iterator.hasNext())
        {
            String key = (String) iterator.next();
            String value = (String) headers.get(key);
            switch (requestType)
            {
                case HttpRequestConfig.GET:
                    httpGet.addHeader(key, value);
                    break;
                case HttpRequestConfig.POST:
                    httpPost.addHeader(key, value);
                    break;
                default:
                    // Do nothing
                    break;
            }
        }
    }

    /**
     * Sets the body of the next request.
     * 
     * @param body body to add
     */
    public final void setRequestBody(final int type, final Object body)
    {
        // Both values are kept until the next sendRequest finishes, which clears requestBody.
        this.bodyType = type;
        this.requestBody = body;
    }

    /**
     * set connect timeout 
     * @param connectInterval
     *            -- timeout in milliseconds, 0 for the default
     */
    public final void setConnectTimeout(int connectInterval)
    {
        this.connectTimeout = connectInterval;
    }
    
    /**
     * set data's  socket timeout 
     * @param socketInterval
     *            -- timeout in milliseconds, 0 for the default
     */
    public final void setSocketTimeout(int socketInterval)
    {
        this.socketTimeout = socketInterval;
    }
    
    /**
     * Returns the content of the last response.
     * 
     * @return InputStream, or null if there is none
     */
    
    public final InputStream getResponseStream()
    {
        // Returns the content stream of the stored response. This is null when there is no
        // response, or when the content cannot be read because of an IllegalStateException.
        InputStream responseStream = null;

        if (response != null)
        {
            try
            {
                responseStream = response.getEntity().getContent();
            }
            catch (IllegalStateException e)
            {
                // content not available, null is returned
            }
            catch (IOException e)
            {
                // An I/O failure while opening the content is reported without an ExceptionDetail,
                // and null is returned.
                String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
                TrackLogHelper.getInstance().logError(HttpUtils.getContext(),new CallInfo("Service",code), null,e);
            }
        }
        return responseStream;
    }

    /**
     * networkType, proxyHost and needsHeaders are refreshed by every sendRequest before the
     * execute methods read them.
     */
    private NetworkType networkType;

    private HttpHost proxyHost;

    private boolean needsHeaders;

    private Uri requestUri;

    /**
     * Returns a header of the last response.
     * 
     * @param name header name
     * 
     * @return header value
     */
    public final String getHeader(final String name)
    {
        // Returns the value of the first header with this name in the last response, or null if
        // there is no response or no such header.
        if (response != null && response.getFirstHeader(name) != null)
        {
            return response.getFirstHeader(name).getValue();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the status code of the last response.
     * 
     * @return int, or 0 if there is no response
     */
    public final int getStatusCode()
    {
        // Returns 0 when no response is stored, which covers both a request not yet sent and a
        // failed one, because sendRequest clears the response first.
        int result = 0;
        if (response != null)
        {
            result = response.getStatusLine().getStatusCode();
        }
        return result;
    }
}
