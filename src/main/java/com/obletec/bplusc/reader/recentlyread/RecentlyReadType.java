package com.obletec.bplusc.reader.recentlyread;

/**
 * The numbers of the download notifications; NotificationHelper uses number - 1 as the
 * notification id and request code.
 */
public final class RecentlyReadType {

    /** A single file downloaded from a web page. */
    public static final int DEFAULT = 1;

    /** Plugin, font and voice downloads. */
    public static final int PLUGIN = 2;

    /** Book and chapter downloads. */
    public static final int DOWNLOAD = 3;

    /** The content-download notification, which deleting a downloaded book cancels. */
    public static final int count = DOWNLOAD;

    /** The notification of a single file download. */
    public static final int notificationId = DEFAULT;

    private RecentlyReadType() {
    }
}
