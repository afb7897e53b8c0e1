/*
 * Defines the int result codes a download session reports, one per outcome.
 */
package sdk.download;

/**
 * Result codes handed to DownloadCallback.onResult.
 */
final class SessionResult {

    static final int SUCCESS = 0;

    static final int ERROR = 1;

    static final int FILE_NOT_FOUND = 2;

    static final int PARTIAL_FAILURE = 3;

    private SessionResult() {
    }
}
