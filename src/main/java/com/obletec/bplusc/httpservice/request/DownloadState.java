/*
 * Download task states whose ordinal goes into the database status field, from DOWNLOAD_WAIT 0 to
 * DOWNLOAD_ERROR_SDCARD_FULL 5. Reordering or inserting constants changes the meaning of stored
 * values.
 */
package com.obletec.bplusc.httpservice.request;

/**
 * 下载任务状态, 以ordinal()存入数据库的status字段(3为下载完成)
 */
public enum DownloadState {
    DOWNLOAD_WAIT,
    DOWNLOAD_PAUSE,
    DOWNLOAD_STARTING,
    DOWNLOAD_FINISH,
    DOWNLOAD_FAIL,
    DOWNLOAD_ERROR_SDCARD_FULL
}
