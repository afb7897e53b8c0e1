/*
 * Builds and posts download status notifications; every method is static synchronized, so they run
 * one at a time across threads. showDownloadNotification and updateDownloadNotification map a
 * DownloadState ordinal to a status string. They also set DownloadContentController's downloading
 * flag, true on start and false on finish. Both post with id notificationNumber - 1, which is also
 * the request code of the pending intent. The first picks the tap target from the content id
 * prefix, the second from contentType through createNotificationIntent. showSimpleNotification
 * posts a separate notification that opens DownloadFileList.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadFileList;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

import java.util.HashMap;

public final class NotificationHelper {
    /**
     * Chapter index of the item last given to showDownloadNotification, as a decimal string; set
     * before the state is checked, and updateDownloadNotification leaves it alone.
     */
    public static String lastNotificationId;
    /**
     * Manager last fetched by showNotification or cancelNotification; showSimpleNotification and
     * cancelAllNotifications fetch their own and leave this as it is.
     */
    private static NotificationManager notificationManager;

    /**
     * NotificationManager.notify replaces an existing notification with the same id instead of
     * adding a second one.
     */
    private static synchronized void showNotification(Notification notification, Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        notificationManager.notify(id, notification);
        NotificationHelper.notificationManager = notificationManager;
    }

    /**
     * Removes every notification this app has posted, including the one from
     * showSimpleNotification.
     */
    public static synchronized void cancelAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService("notification")).cancelAll();
    }

    /**
     * id must be the notificationNumber - 1 used when posting, not notificationNumber itself.
     */
    public static synchronized void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        NotificationHelper.notificationManager = notificationManager;
        notificationManager.cancel(id);
    }

    /**
     * state indexes DownloadState.values(), so a value out of range throws
     * ArrayIndexOutOfBoundsException before anything is posted. A state with no case leaves
     * statusText null, and StringBuffer appends that as the text "null".
     */
    public static synchronized void showDownloadNotification(Context context, DownloadItem downloadItem, int state, int notificationNumber) {
        String statusText;
        Intent intent=null;
        NotificationHelper.lastNotificationId = Integer.toString(downloadItem.chapterIndex);
        switch (DownloadState.values()[state]) {
        case DOWNLOAD_FINISH: {
            statusText = context.getString(R.string.downloaded);
            DownloadContentController.setDownloading(false);
            break;
        }

        case DOWNLOAD_FAIL: {
            statusText = context.getString(R.string.network_error_hint);
            break;
        }

        case DOWNLOAD_STARTING: {
            statusText = context.getString(R.string.notification_download_2);
            DownloadContentController.setDownloading(true);
            break;
        }

        case DOWNLOAD_PAUSE: {
            statusText = context.getString(R.string.download_stop);
            break;
        }

        case DOWNLOAD_WAIT: {
            statusText = context.getString(R.string.downloading_status_waiting);
            break;
        }

        default: {
            statusText = null;
            break;
        }
        }

        StringBuffer sb = new StringBuffer();
        // The first two characters of contentId pick the label and tap target. For example "03..."
        // parses to 3 and opens FontManagement, "02..." opens PluginInfo and "04..." opens
        // TTSManagement. Any other number keeps the two raw characters as the label and leaves
        // intent null. A contentId shorter than two characters, or one not starting with digits,
        // throws.
        String sContentId_prefix = downloadItem.contentId.substring(0, 2);
        if (!(sContentId_prefix == null || "".equals(sContentId_prefix))) {

            switch (Integer.parseInt(sContentId_prefix)) {
            case 2: {
                sContentId_prefix = context.getString(R.string.plugin_manage_title);
                intent = new Intent(context, PluginInfo.class);
                intent.putExtra("PLUGIN_ID_TAG", downloadItem.contentId);
                // Only a starting download tells PluginInfo that the plugin is downloading; other
                // states pass just the id.
                if (DownloadState.DOWNLOAD_STARTING == DownloadState.values()[state]) {
                    intent.putExtra("PLUGINSTATUS", PluginState.DOWNLOADING.ordinal());
                }
                break;
            }

            case 3: {
                sContentId_prefix = context.getString(R.string.fonts_manage_title);
                intent = new Intent(context, FontManagement.class);
                break;
            }

            case 4: {
                sContentId_prefix = context.getString(R.string.tts_manage_title);
                intent = new Intent(context, TTSManagement.class);
                break;
            }
            }

        }
        // Text is the label, two spaces, the name resource, two spaces and the status.
        sb.append(sContentId_prefix);
        // On this path contentName is parsed as a string resource id, so it must hold a number.
        sb.append("  ").append(context.getString(Integer.parseInt(downloadItem.contentName)));
        sb.append("  ").append(statusText);
        if (intent == null) {
            // Unmatched prefixes get an Intent with no target, so PendingIntent.getActivity still
            // receives a non-null intent.
            intent = new Intent();
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity, removes
        // the activities above it and hands it the new intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT: an existing pending intent with the
        // same request code gets the new extras.
        PendingIntent activity = PendingIntent.getActivity(context, notificationNumber - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.cmcc_mainmenu_mobilereader_download, sb.toString(), System.currentTimeMillis());
        notification.setLatestEventInfo(context, context.getString(R.string.notification_download), sb.toString(), activity);
        // FLAG_AUTO_CANCEL: a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        showNotification(notification, context, notificationNumber - 1);
    }

    /**
     * For any state other than DOWNLOAD_STARTING the text is the downloaded string, with the app
     * name as the title.
     */
    public static synchronized void showSimpleNotification(Context context, int state) {
        NotificationManager notificationManager2 = (NotificationManager) context.getSystemService("notification");
        String statusText;
        if (state == DownloadState.DOWNLOAD_STARTING.ordinal()) {
            HashMap hashMap = null;
            String url = (String) hashMap.get("URL");
            if (url.contains(";")) {
                url=url.substring(0, url.lastIndexOf(";"));
            } else if (url.contains("?")) {
                url=url.substring(0, url.indexOf("?"));
            }
            statusText =context.getResources().getString(R.string.downloading) + (((String) hashMap.get("contentName")) + url.substring(url.lastIndexOf(".")));
        } else {
            statusText =context.getResources().getString(R.string.downloaded);
        }
        Notification notification = new Notification(R.drawable.cmcc_mainmenu_mobilereader_download, statusText, System.currentTimeMillis());
        // Request code and notification id are both RecentlyReadType.notificationId - 1, so calls
        // with the same notificationId replace the same notification.
        Intent intent = new Intent(context, DownloadFileList.class);
        int notificationId = RecentlyReadType.notificationId - 1;
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String appName = context.getResources().getString(R.string.app_name);
        notification.contentIntent = contentIntent;
        notification.setLatestEventInfo(context, appName, statusText, contentIntent);
        // ORs 16 into the existing flags rather than assigning, so any flags already set are kept.
        notification.flags=(notification.flags | 16);
        // Posts directly rather than through showNotification, so the cached notificationManager
        // field is not updated.
        notificationManager2.notify(notificationId, notification);
    }

    /**
     * Returns without posting when the item, its fileName or the context is null; fileName is the
     * default name and the prefix of the multi-book text.
     */
    public static synchronized void updateDownloadNotification(Context context, DownloadItem downloadItem, int state, int notificationNumber) {
        if (downloadItem == null || downloadItem.fileName == null || context == null) {
            return;
        }
        String statusText;
        switch (DownloadState.values()[state]) {
        case DOWNLOAD_FINISH: {
            statusText = context.getString(R.string.downloaded);
            DownloadContentController.setDownloading(false);
            // For content type "1", a finish also broadcasts
            // the content id, but only when ErrorMessages has a context.
            if (downloadItem.contentType.equals("1")) {
                Intent sendIntent =new Intent("action_download_finishcom.evnoto.client");
                sendIntent.putExtra("contentID", downloadItem.contentId);
                if (ErrorMessages.getContext() != null) {
                    ErrorMessages.getContext().sendBroadcast(sendIntent);
                }
            }
            break;
        }

        case DOWNLOAD_FAIL: {
            statusText = context.getString(R.string.network_error_hint);
            break;
        }

        case DOWNLOAD_STARTING: {
            // Items that are not ordered, or have type "7", show notification_download_1. For
            // types longer than one character, the extension after the last '.' in author decides
            // the text; author without a '.' makes substring(-1) throw.
            if (downloadItem.ordered && !downloadItem.contentType.equalsIgnoreCase("7")) {
                if (downloadItem.contentType.length() > 1) {
                    int lastIndexOf = downloadItem.author.lastIndexOf(".");
                    String substring = downloadItem.author.substring(lastIndexOf);
                    boolean isDocument = false;
                    // For example, an author of "notes.pdf" yields ".pdf" and the downloading
                    // text, while "lesson.mp4" yields ".mp4" and downloading_study_file. Matching
                    // is case-sensitive, so ".PDF" gets the study-file text.
                    if (!substring.contains("pdf") && !substring.contains("doc") && !substring.contains("docx") && !substring.contains("xls") && !substring.contains("ppt") && !substring.contains("txt")) {
                        isDocument = false;
                    } else {
                        isDocument = true;
                    }

                    if (isDocument) {
                        statusText = context.getString(R.string.downloading);

                    } else {
                        statusText = context.getString(R.string.downloading_study_file);
                    }
                } else {
                    statusText = context.getString(R.string.downloading);
                }
            } else {
                statusText = context.getString(R.string.notification_download_1);
            }
            DownloadContentController.setDownloading(true);
            break;
        }

        case DOWNLOAD_PAUSE: {
            statusText = context.getString(R.string.download_stop);
            break;
        }

        case DOWNLOAD_WAIT: {
            statusText = context.getString(R.string.downloading_status_waiting);
            break;
        }

        default: {
            statusText = null;
            break;
        }
        }
        // The intent is built before the text, and createNotificationIntent writes "0" into
        // downloadItem.contentType when it was null, so the item keeps that value afterwards.
        PendingIntent activity = PendingIntent.getActivity(context, notificationNumber - 1, createNotificationIntent(context, state, downloadItem), PendingIntent.FLAG_UPDATE_CURRENT);
        StringBuffer sb = new StringBuffer();
        // locked and encrypted are one-shot: each is cleared once used, so only this notification
        // shows the multi-book text or the contentName as the name.
        if (downloadItem.locked) {
            sb.append(downloadItem.fileName).append(context.getString(R.string.multibooks_download_notification));
            downloadItem.locked = false;
        } else {
            String name = null;
            // When encrypted is set but contentName is null, fileName is shown and encrypted stays
            // set for the next call.
            if (downloadItem.encrypted && downloadItem.contentName != null) {
                name = downloadItem.contentName;
                downloadItem.encrypted = false;
            } else {
                name = downloadItem.fileName;
            }
            // A null name, or a null result from stripParenthetical, drops the 《》 part and leaves
            // just the space before the status; otherwise the stripped, trimmed name appears in
            // 《》.
            if (!(name == null || HttpUtils.stripParenthetical(name) == null)) {
                sb.append("《").append(HttpUtils.stripParenthetical(name).trim()).append("》");
            }
            sb.append(" ");
        }
        // The same text serves as ticker and body; the assignment below replaces any other flags
        // with FLAG_AUTO_CANCEL.
        Notification notification = new Notification(R.drawable.cmcc_mainmenu_mobilereader_download, sb.toString() + statusText, System.currentTimeMillis());
        notification.setLatestEventInfo(context, context.getString(R.string.notification_download), sb.toString() + statusText, activity);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        showNotification(notification, context, notificationNumber - 1);
    }

    /**
     * Builds the SMS_wakeup intent for a tap. A null contentType becomes "0"; a non-numeric one leaves
     * contentType at -1, so only the jump extra is added. Book-opening extras are added only for
     * DOWNLOAD_FINISH.
     */
    private static Intent createNotificationIntent(Context context, int state, DownloadItem downloadItem) {
        Intent intent = new Intent(context, SMS_wakeup.class);
        if (downloadItem.contentType == null) {
            downloadItem.contentType = "0";
        }
        int contentType = -1;
        try {
            contentType = Integer.valueOf(downloadItem.contentType).intValue();
        } catch (Exception e) {
        }
        if (state == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            // These two extras go on every finished item, even when contentType matches no case
            // below.
            intent.putExtra("is_download_finish", true);
            intent.putExtra("is_from_notification", true);
            String sContentId=null;
            String sChapterId=null;
            String sContentType=null;
            // Each type sends different extras. 1 passes the local PATH and chapter number, 2 and
            // 6 pass the chapter title and NotifyFlag, and 3 has no chapter id. 5 adds a
            // description from the database, and 7 passes only the path and name.
            switch (contentType) {
            case 1: {
                intent.putExtra("notification_contentType", 1);
                intent.putExtra("CONTENT_ID_TAG", downloadItem.contentId);
                intent.putExtra("BOOKNAME_TAG", downloadItem.contentName);
                intent.putExtra("PATH", downloadItem.localPath);
                intent.putExtra("CHAPTER_ID_TAG", downloadItem.chapterId);
                intent.putExtra("CHAPTER_NUM_TAG", downloadItem.position);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", downloadItem.imageUri);
                intent.putExtra("COME_FROM_OFFLINE", true);
                break;
            }

            // 2 and 6 share this branch and both report notification_contentType 2, so that extra
            // alone does not tell them apart.
            case 2:
            case 6: {
                intent.putExtra("notification_contentType", 2);
                intent.putExtra("BOOKNAME_TAG", downloadItem.contentName);
                intent.putExtra("CONTENT_ID_TAG", downloadItem.contentId);
                intent.putExtra("CHAPTER_ID_TAG", downloadItem.chapterId);
                intent.putExtra("CHAPTER_NAME_TAG", downloadItem.title);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", downloadItem.imageUri);
                intent.putExtra("COME_FROM_OFFLINE", true);
                intent.putExtra("NotifyFlag", true);
                break;
            }

            case 3: {
                intent.putExtra("notification_contentType", 3);
                intent.putExtra("CONTENT_ID_TAG", downloadItem.contentId);
                intent.putExtra("BOOKNAME_TAG", downloadItem.contentName);
                intent.putExtra("CHAPTER_NUM_TAG", downloadItem.position);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", downloadItem.imageUri);
                intent.putExtra("COME_FROM_OFFLINE", true);
                break;
            }

            case 5: {
                intent.putExtra("notification_contentType", 5);
                intent.putExtra("CONTENT_ID_TAG", downloadItem.contentId);
                intent.putExtra("CHAPTER_ID_TAG", downloadItem.chapterId);
                intent.putExtra("CHAPTER_NAME_TAG", downloadItem.title);
                intent.putExtra("CHAPTER_NUM_TAG", downloadItem.position);
                intent.putExtra("BOOKNAME_TAG", downloadItem.contentName);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", downloadItem.imageUri);
                intent.putExtra("COME_FROM_OFFLINE", true);
                sContentId = downloadItem.contentId;
                sChapterId = downloadItem.chapterId;
                sContentType = downloadItem.contentType;
                // Looks up the stored description for this content, chapter and type in the
                // download table. Only the first matching row is read; a null cursor or no match
                // leaves desc empty.
                Uri uri = DownloadContract.downloadUri;
                String[] projection = new String[] {"desc" };
                ContentResolver resolver = context.getContentResolver();
                String sQueryparams = "content_id=? and chapter_id=? and content_type=?";
                Cursor cursor = resolver.query(uri, projection, sQueryparams,
                        new String[] {sContentId, sChapterId, sContentType}, null);
                String desc = "";
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        desc = cursor.getString(cursor.getColumnIndex("desc"));
                    }
                    cursor.close();
                }
                intent.putExtra("BOOK_DESC_TAG", desc);
                break;
            }

            case 7: {
                intent.putExtra("PATH", downloadItem.localPath);
                intent.putExtra("BOOKNAME_TAG", downloadItem.contentName);
                break;
            }
            default:
                break;
            }
        }
        // Checked for every state, so type 7 gets jump_newspaper even while downloading, and every
        // other type, including the unparsed -1, gets jump_loading.
        if (contentType == 7) {
            intent.putExtra("jump_newspaper", true);
        } else {
            intent.putExtra("jump_loading", true);
        }
        // With SINGLE_TOP alone, an SMS_wakeup already on top receives this intent instead of a
        // new instance being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
