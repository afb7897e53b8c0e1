/*
 * Holds the state of one download in package-visible fields set through setters; only contentId
 * and coverUrl are public.
 */
package com.obletec.bplusc.reader;

public final class DownloadInfo {
    public String contentId;
    String checksum;
    String md5;
    String path;
    String url;
    String fileName;
    int stage;
    int progress;
    String token;

    String title;
    public String coverUrl;
    String author;
    String chapterId;
    boolean paused;


    public final void setPath(String path) {
        this.path = path;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setChapterId(String chapterID) {
        this.chapterId = chapterID;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Sets stage to 1 whatever its current value, so calling it twice still leaves stage at 1.
     */
    public final void advanceStage() {
        this.stage = 1;
    }

    /**
     * Only clears the flag; nothing in this class sets paused to true.
     */
    public final void clearPaused() {
        this.paused = false;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }


    public final void setToken(String token) {
        this.token = token;
    }
}
