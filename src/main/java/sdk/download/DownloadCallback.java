/*
 * Receives a download session's final result code and index file path.
 */
package sdk.download;

public interface DownloadCallback {
    public void onResult(int code, String path);
}
