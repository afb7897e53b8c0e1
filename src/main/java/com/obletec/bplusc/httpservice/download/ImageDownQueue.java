/*
 * Downloads images, study files and ranged part content on a handler worker thread, and reports
 * each result through an ICallBack. enqueue wraps a request and its callback in a Message under
 * reqImage; handleMessage unpacks it, sets headers, returns a cached image when one exists, sends
 * the request and branches to downloadImage, downloadStudyFile or downloadPartContent. Those
 * helpers read the response from the shared httpClient and leave their results in instance fields
 * (downloadedBytes, totalSize, imagePath). handleMessage copies these into the reused
 * resultBundle, and notifyCallBack hands over a clone and clears the bundle for the next message.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.client.HttpClientAdapter;
import com.obletec.bplusc.httpservice.download.connection.HttpConnection;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Image, part content and study file download queue
 * 
 */
public final class ImageDownQueue extends AbstractHandlerWorker {
    private static ImageDownQueue instance;
    private final String logTag = "HttpImageDownQueue";
    private HttpConnection httpClient = null;
    /**
     * Filled only by downloadPartContent and sized to the expected length, so it can hold trailing
     * zeros when the body is shorter.
     */
    private byte[] downloadedBytes;
    /**
     * Total length taken from the part after "/" in a Content-Range response header.
     */
    private String totalSize;
    private DownloadAction requestType;
    /**
     * Final path of the saved image; null when both rename attempts in downloadImage fail.
     */
    private String imagePath = null;
    /**
     * Shared across messages and emptied by notifyCallBack after every callback, so each result
     * starts from an empty bundle.
     */
    private Bundle resultBundle;
    /**
     * Expected byte count for part content; zero or less makes downloadPartContent fall back to
     * Content-Length.
     */
    private int downloadLength;
    private String resultCode;
    /**
     * Kept so downloadStudyFile can read the request's contentName parameter.
     */
    NativeRequest currentRequest;
    private String contentRange;

    private ImageDownQueue() {
        super("IMAGE_QUEUE");
        HttpUtils.getContext();
        httpClient = new HttpClientAdapter();
        resultBundle = new Bundle();

        String dirname = StorageUtil.getImagesDir();
        File imagedir = new File(dirname);
        int count = 0;
        if (imagedir.isDirectory()) {
            count = imagedir.listFiles().length;
        }
        // With more than 500 cached images, trimCacheDir cuts the directory back to 500 files; for
        // example 620 files means 120 deletions.
        if (count > 500) {
            trimCacheDir(StorageUtil.getImagesDir());
        }
    }

    public static ImageDownQueue getInstance() {
        if (null == instance) {
            instance = new ImageDownQueue();
        }
        return instance;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Logger.error("HttpImageDownQueue", "into ImageQueue callback");
        // get message info
        ICallBack callBack = (ICallBack) msg.obj;
        Bundle bundle = msg.getData();
        // The key must match the one enqueue uses; requests dispatched under reqInfo are never
        // seen here.
        NativeRequest nativeRequest = (NativeRequest) bundle.getSerializable("reqImage");
        currentRequest = nativeRequest;
        resultBundle.putLong("req_id", nativeRequest.getmReq_Id());
        requestType = nativeRequest.getRequestMsgType();
        // get download length and headers
        if (nativeRequest instanceof downloadContent) {
            downloadContent req = (downloadContent) nativeRequest;
            switch (requestType) {
            case DOWNLOAD_PART_CONTENT:
                Map<String, String> headers = req.getReqHeader();
                this.httpClient.setHeaders(headers);
                // The Range header is echoed back so the caller can match the returned bytes to
                // the range it asked for.
                if(headers.size() > 0){
                	resultBundle.putString("Range", headers.get("Range"));
                }
                downloadLength = req.getmDownloadContentLength();
                break;
            default:
                break;
            }
        }
        try {
            String requestUrl = nativeRequest.getRequestURL();
            if (!HttpUtils.isValidUrl(requestUrl)) {
                // An invalid URL returns false with no callback at all, and any req_id or Range
                // already put stays in resultBundle.
                return false;
            }

            if (nativeRequest instanceof ImageDownloadContent) {
                Map<String, String> headers = ((downloadContent) nativeRequest).getReqHeader();
                this.httpClient.setHeaders(headers);
                // The extension keeps its leading dot and any query text, so ".../a.png" gives
                // ".png" but ".../a.png?x=1" gives ".png?x=1", which the five-character limit then
                // drops.
                String ext = getFileExtension(requestUrl);
                //limit the length of the extended file name to 5.
                if (ext != null && ext.length() > 5) {
                    ext = null;
                }
                // The cache name must be built the same way downloadImage names the file, or an
                // existing image will not be found here.
                imagePath = StorageUtil.getImagesDir() + HttpUtils.hashWithSuffix(requestUrl, ext);
                // if file exists , callback
                File file = new File(imagePath);
                // A cache hit skips the network and reports success with the existing path.
                if (file.exists()) {
                    resultCode = "0";
                    resultBundle.putString("image_uri", requestUrl);
                    resultBundle.putString("image_path", imagePath);
                    return notifyCallBack(resultCode, resultBundle, callBack);
                }
            }
            
        	httpClient.setConnectTimeout(12 * 1000);
            httpClient.setSocketTimeout(12 * 1000);

            // The helpers below read the headers and body of this response, so they must run after
            // sendRequest and before the next message reuses httpClient.
            httpClient.sendRequest(requestUrl, HttpRequestConfig.DEFAULT);
            switch (requestType) {
            case DOWNLOAD_PART_CONTENT:
                downloadPartContent();
                break;
            case DOWNLOAD_IMAGE_HTTP:
                downloadImage(requestUrl);
                break;
            case DOWNLOAD_STUTY_FILE:
                downloadStudyFile(requestUrl);
                break;
            default:
                break;
            }
            // Reached even when a helper returned false, because their return values are not read;
            // fields a helper did not set are put as they are.
            resultCode = "0";
            resultBundle.putString("image_uri", nativeRequest.getRequestURL());
            resultBundle.putByteArray("bytes", downloadedBytes);
            resultBundle.putString("downloadSize", totalSize);
            resultBundle.putString("image_path", imagePath);
            if (nativeRequest instanceof PartDownloadContent) {
                resultBundle.putString("Flag", ((PartDownloadContent) nativeRequest).get_flag());
            }
        } catch (ConnectException e) {
            resultCode = "-1";
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            resultCode = "-1";
            e.printStackTrace();
            // Only protocol errors and plain IOExceptions are sent to TrackLogHelper, each under
            // its own business error code.
            int httpProtocolError = StatusCodes.timeoutLong + 7017;
            String errCodeBusiness = StatusCodes.code03 + httpProtocolError;
            CallInfo callInfo = new CallInfo("Service", errCodeBusiness);
            TrackLogHelper.getInstance().logError(HttpUtils.getContext(), callInfo, null, e);
        } catch (SocketException e) {
            resultCode = "-1";
            e.printStackTrace();
        } catch (IOException e) {
            resultCode = "-1";
            e.printStackTrace();
            int httpDownloadFail = StatusCodes.timeoutLong + 7005;
            String errCodeBusiness = StatusCodes.code03 + httpDownloadFail;
            CallInfo callInfo = new CallInfo("Service", errCodeBusiness);
            TrackLogHelper.getInstance().logError(HttpUtils.getContext(), callInfo, null, e);
        } catch (NullPointerException e) {
            resultCode = "-1";
            e.printStackTrace();
        }

        // Failures reach the caller with "-1" and a bundle that still holds req_id and, for part
        // content, the Range.
        return notifyCallBack(resultCode, resultBundle, callBack);
    }

    /**
     * @Description: add request to message array
     * 
     * @param request
     * @param mCallBack
     * @return boolean
     */
    public boolean enqueue(NativeRequest request, ICallBack mCallBack) {
        Logger.error("HttpImageDownQueue", "into HttpImageDownloadQueue");
        Message message = Message.obtain();
        message.obj = mCallBack;
        Bundle bundle = new Bundle();
        bundle.putSerializable("reqImage", request);
        message.setData(bundle);
        // send to HandlerThread
        boolean result = false;
        // add to messageQueue, then handle in handle
        if (request != null && request instanceof downloadContent) {
            Logger.error("HttpImageDownQueue", "request instance of downloadcontet");
            if (handler != null) {
                result = handler.sendMessage(message);
            }

        } else {
            Logger.error("devuser", "request instance of downloadcontet fail");
        }
        return result;
    }

    /**
     * Saves the response as a study file named after the request's content name.
     */
    private boolean downloadStudyFile(String requestUrl) throws IOException {
        if (requestUrl.contains(";")) {
            requestUrl = requestUrl.substring(0, requestUrl.lastIndexOf(";"));
        } else if (requestUrl.contains("?")) {
            requestUrl = requestUrl.substring(0, requestUrl.indexOf("?"));
        }

        InputStream inputStream = httpClient.getResponseStream();
        // With no response stream, notifications are cleared and a failure toast is posted to the
        // UI thread through StudyFileFailedTask.
        if (null == inputStream) {
            NotificationHelper.cancelAllNotifications(HttpUtils.getContext());
            LocalMainActivity.getCurrentActivity().runOnUiThread(new StudyFileFailedTask(this));
            return false;
        }

        String contentType = httpClient.getHeader("Content-Type");
        String contenLength = httpClient.getHeader("Content-Length");
        String extName = getContentSubtype(contentType);
        if (extName != null && !"html".equals(extName)) {
            getFileExtension(requestUrl);
        }

        File studyFileDir = new File(AppPrefs.getFileStorePosition());
        if (!studyFileDir.exists()) {
            Logger.debug(logTag, "studyFileDir isn't exists");
            // A failed mkdirs is only logged; the write below then fails with an IOException.
            boolean success = studyFileDir.mkdirs();
            if (success) {
                Logger.debug(logTag, "create studyFileDir success");
            } else {
                Logger.error(logTag, "create studyFileDir fail");
            }
        }

        int dotIndex = requestUrl.lastIndexOf(".");
        String fileType = dotIndex > requestUrl.lastIndexOf("/") ? requestUrl.substring(dotIndex) : "";
        if (currentRequest instanceof downloadContent) {
            currentRequest = (downloadContent) currentRequest;
            // Only ImageDownloadContent requests carry the params bundle with contentName; other
            // request types save nothing and return false.
            if (currentRequest instanceof ImageDownloadContent) {
                Bundle params = ((ImageDownloadContent) currentRequest).getRequestParams();
                File tmpFile = new File(studyFileDir + File.separator + params.getString("contentName")
                        + ".tmp");
                File studyFile = new File(studyFileDir + File.separator + params.getString("contentName")
                        + fileType);
                // Canonical paths are compared so a contentName containing ".." cannot place
                // either file outside the study directory.
                if (!isInsideDir(studyFileDir, tmpFile) || !isInsideDir(studyFileDir, studyFile)) {
                    Logger.error(logTag, "study file path is outside studyFileDir");
                    inputStream.close();
                    return false;
                }
                // A missing Content-Length parses to -1, so an existing temp file is never deleted
                // here in that case; the stream below opens without append and overwrites it
                // either way.
                if (tmpFile.exists() && tmpFile.length() < StringUtil.parseIntOrDefault(contenLength, -1)) {
                    tmpFile.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(tmpFile, false);
                byte[] buffer = new byte[8192];
                for (int length = 0; (length = inputStream.read(buffer)) != -1;) {
                    fileOutputStream.write(buffer, 0, length);
                }
                // The body goes to contentName.tmp first, and only a complete copy is moved to
                // contentName plus fileType.
                tmpFile.renameTo(studyFile);
                fileOutputStream.close();
                inputStream.close();
                NotificationHelper.showSimpleNotification(HttpUtils.getContext(),
                        DownloadState.DOWNLOAD_FINISH.ordinal());
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the file lies within the given directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/files2/x" from matching the base
        // "/data/files".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Reads the response body into downloadedBytes.
     */
    private boolean downloadPartContent() throws IOException {
        String rangeRsp = httpClient.getHeader("Content-Range");
        if (rangeRsp != null) {
            // For "bytes 0-1023/4096", the text after "bytes " up to the slash gives contentRange
            // "0-1023", and the split gives totalSize "4096".
            int start = rangeRsp.lastIndexOf("bytes") + 6;
            int end = rangeRsp.lastIndexOf("/");
            contentRange = rangeRsp.substring(start, end);
            
            String[] rangeArray = rangeRsp.split("/");
            if(rangeArray.length > 1){
                totalSize = rangeArray[1];
            }
        }
        InputStream inputStream = httpClient.getResponseStream();

        // The buffer is sized from the request's length when positive, otherwise from
        // Content-Length; with neither, it returns before reading and downloadedBytes keeps its
        // earlier value.
        if (downloadLength <= 0) {
            String length = httpClient.getHeader("Content-Length");
            int contentLength = StringUtil.parseIntOrDefault(length, -1);

            if (contentLength > 0) {
                downloadedBytes = new byte[contentLength];
            } else {
                return false;
            }
        } else {
            downloadedBytes = new byte[downloadLength];
        }

        int length = 0, offset = 0;
        byte[] buffer = new byte[8 * 1024];
        while (length != -1) {
            // offset moves forward by the previous read before the next read, so each chunk lands
            // right after the last one.
            offset = offset + length;
            length = inputStream.read(buffer);
            if (length != -1) {
                // With a 1024-byte buffer, reads of 800 and then 300 bytes give 1100, so an
                // IOException is thrown instead of overflowing the array.
                if (offset + length > downloadedBytes.length) {
                    inputStream.close();
                    throw new IOException("response longer than expected length");
                }
                System.arraycopy(buffer, 0, downloadedBytes, offset, length);
            }
        }
        inputStream.close();
        // The result is not read by handleMessage; success is signalled by downloadedBytes.
        return false;
    }

    /**
     * Saves the response into the image directory.
     */
    private boolean downloadImage(String requestUrl) throws IOException {
        InputStream inputStream = httpClient.getResponseStream();

        String contentType = httpClient.getHeader("Content-Type");
        String contenLength = httpClient.getHeader("Content-Length");
        String tmpExtName;
        String extName = getContentSubtype(contentType);
        // A subtype other than html takes the extension from the URL; html or a missing
        // Content-Type keeps the subtype itself, so html is used without a leading dot.
        if (extName != null && !"html".equals(extName)) {
            tmpExtName = getFileExtension(requestUrl);
        } else {
            tmpExtName = extName;
        }
        if (null != tmpExtName && tmpExtName.equals("plain")) {
            tmpExtName = ".xml";
        }
        if (null == tmpExtName) {
            tmpExtName = getFileExtension(requestUrl);
        }
        //limit the length of the extended file name to 5.
        if (tmpExtName != null && tmpExtName.length() > 5) {
            tmpExtName = null;
        }
        File imagedir = new File(StorageUtil.getImagesDir());
        if (!imagedir.exists()) {
            Logger.debug(logTag, "imagedir isn't exists");
            boolean success = imagedir.mkdirs();
            if (success) {
                Logger.debug(logTag, "create ImageDir success");
            } else {
                Logger.error(logTag, "create ImageDir fail");
            }
        }
        // save to temp file
        File tempImageFile = File.createTempFile("_image", null, imagedir);
        FileOutputStream fileOutputStream = new FileOutputStream(tempImageFile, false);
        byte[] buffer = new byte[8 * 1024];
        for (int length = 0; (length = inputStream.read(buffer)) != -1;) {
            fileOutputStream.write(buffer, 0, length);
        }
        fileOutputStream.close();
        inputStream.close();

        // no length to check against, accept the downloaded size
        if (contenLength == null || "".equals(contenLength)) {
            contenLength = String.valueOf(tempImageFile.length());
        }

        // A size mismatch deletes the temp file and throws, and handleMessage turns that into "-1"
        // with an error log.
        if (tempImageFile.length() == Long.parseLong(contenLength)) {
            boolean result = tempImageFile.renameTo(new File(StorageUtil.getImagesDir()
                    + HttpUtils.hashWithSuffix(requestUrl, tmpExtName)));
            imagePath = StorageUtil.getImagesDir() + HttpUtils.hashWithSuffix(requestUrl, tmpExtName);
            if (!result) {
                result = tempImageFile.renameTo(new File(StorageUtil.getImagesDir()
                        + HttpUtils.hashWithSuffix(requestUrl, (String) null)));
                imagePath = StorageUtil.getImagesDir() + HttpUtils.hashWithSuffix(requestUrl, (String) null);

                if (!result) {
                    Logger.verbose("devtester", "rename fail ! mImageSavePath : " + imagePath);
                    imagePath = null;
                }
            }
        } else {
            // delete bad file
            tempImageFile.delete();
            throw new IOException("image length mismatch");
        }
        return true;
    }

    /**
     * callback
     * 
     * @param errorCode
     * @param mResultBundle
     * @param mCallBackListener
     * @return true if a callback was notified
     */
    private boolean notifyCallBack(String errorCode, Bundle mResultBundle, ICallBack mCallBackListener) {
        // must copy
        Bundle temp = (Bundle) mResultBundle.clone();
        boolean bCallBack = false;
        // With no listener, nothing is delivered and false is returned, but the bundle is still
        // cleared.
        if (mCallBackListener != null) {

            mCallBackListener.onResult(errorCode, temp);
            bCallBack = true;
        }
        // clear bundle
        if (null != resultBundle) {
            resultBundle.clear();
        }
        return bCallBack;
    }

    /**
     * Gets the subType of contentType.
     * 
     * @param contentType
     * @return
     */
    private static String getContentSubtype(String contentType) {
        if (contentType == null) {
            return null;
        }
        // "text/html; charset=utf-8" gives "html" and "image/png" gives "png".
        if (contentType.contains(";")) {
            return contentType.split(";")[0].split("/")[1];
        } else {
            return contentType.split("/")[1];
        }
    }

    /**
     * get file extend name
     * 
     * @param requestUrl
     * @return
     */
    private static String getFileExtension(String requestUrl) {
        String extName = null;
        if (requestUrl != null && !"".equals(requestUrl)) {
            // The result keeps the dot and everything after it, so "a/b.jpg" gives ".jpg".
            extName = requestUrl.substring(requestUrl.lastIndexOf("."));
            // Any extension containing downloadChargeTemplate is saved as ".gzip".
            if (extName != null && extName.contains("downloadChargeTemplate")) {
                extName = ".gzip";
            }
        }
        return extName;
    }

    /**
     * Trims cache directory
     * 
     * @param dirPath
     */
    private static void trimCacheDir(String dirPath) {

        File cacheDir = new File(dirPath);

        if (cacheDir.exists() && cacheDir.isDirectory()) {

            File[] files = cacheDir.listFiles();

            // Files are ordered by FileModifiedComparator, and the loop removes from the front of
            // that order, keeping the last 500.
            Arrays.sort(files, new FileModifiedComparator());

            // Deletes all but the last 500 files in sorted order
            for (int i = 0, size = files.length; i < (size - 500); ++i) {
                files[i].getName();
                files[i].delete();
            }
        }
    }
}
