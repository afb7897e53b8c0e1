/*
 * Key strings for the update file's total size and downloaded size in a download progress message.
 */
package com.obletec.bplusc.httpservice.download;

/**
 * 下载进度消息中的键
 */
final class DownloadExtraKey {

    /** 升级文件总大小 */
    static final String UPDATE_FILE_TOTAL_SIZE = "update_file_total_size";

    /** 升级文件已下载大小 */
    static final String UPDATE_FILE_DOWNLOAD_SIZE = "update_file_download_size";

    private DownloadExtraKey() {
    }
}
