/*
 * Builds and updates a single ongoing notification for text-to-speech reading, whose button
 * switches between start and pause. One shared instance from getInstance holds the notification,
 * its views and the listener set. setTickerText, setMessage and setCoverImage stage content, and
 * showStartState or showPauseState posts it under id 20. On Honeycomb and later it uses a custom
 * RemoteViews layout and registers TtsBroadcastReceiver so button presses reach the listeners.
 * Older systems get a plain notification without a button. release cancels the notification and
 * clears the instance, so the next getInstance builds a fresh one.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

import java.io.File;
import java.util.HashSet;

public final class TtsNotificationManager
{
    private final int notificationId = 20;
    /**
     * Shared instance. It is null until getInstance first runs and again after release.
     */
    private static TtsNotificationManager instance;
    private Context context;
    /**
     * Cover currently shown in the notification. It is recycled on release, and showPauseState
     * reloads the default icon when it is null or recycled.
     */
    private Bitmap coverBitmap;
    /**
     * Ticker and message text are kept only in legacy mode, where setLatestEventInfo needs them
     * each time the notification is posted.
     */
    private String tickerText;
    private String messageText;

    /**
     * True below Honeycomb. In that case the notification is built directly, and builder,
     * remoteViews and the receiver registration are never set up.
     */
    private boolean legacyMode;
    private Notification notification;
    private NotificationManager notificationManager;
    private android.support.v4.app.NotificationCompat.Builder builder;
    private RemoteViews remoteViews;
    private PendingIntent contentIntent;
    private PendingIntent startIntent;
    private PendingIntent pauseIntent;
    private BroadcastReceiver ttsReceiver;
    /**
     * Listeners told of start and pause presses. As a set, adding the same listener twice has no
     * effect. It is package-visible so TtsBroadcastReceiver can iterate it.
     */
    HashSet listeners;

    private TtsNotificationManager(Context context)
    {
        this.ttsReceiver = new TtsBroadcastReceiver(this);
        this.context = context;
        this.notificationManager = ((NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        this.listeners = new HashSet();
        Intent readerIntent; 
        // The context must be an Activity, since it is cast before the check. The notification
        // reopens BookReader if the context is one, otherwise LocalBookReader.
        if((Activity) this.context instanceof BookReader)
        {
        	readerIntent = new Intent(this.context, BookReader.class);
        }
        else
        {
        	readerIntent = new Intent(this.context, LocalBookReader.class);
        }
        readerIntent.putExtra("FromNotice", true);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras instead
        // of keeping the old ones.
        contentIntent = PendingIntent.getActivity(this.context, 0, readerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The start and pause broadcasts carry only an action, so the receiver tells them apart by
        // action string alone.
        Intent startActionIntent = new Intent("action_tts_startcom.evnoto.client");
        startIntent = PendingIntent.getBroadcast(this.context, 0, startActionIntent, 0);
        Intent pauseActionIntent = new Intent("action_tts_pausecom.evnoto.client");
        pauseIntent = PendingIntent.getBroadcast(this.context, 0, pauseActionIntent, 0);

        // The receiver is registered only in this branch, which is why release unregisters it only
        // outside legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            this.legacyMode = false;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_tts_startcom.evnoto.client");
            intentFilter.addAction("action_tts_pausecom.evnoto.client");
            this.context.registerReceiver(this.ttsReceiver, intentFilter);

            this.remoteViews = new RemoteViews(this.context
                    .getPackageName(), R.layout.tts_notification_layout);
            // Title and message widths are fixed to the space left by computeContentWidth, so long
            // text cannot push the button off the layout.
            this.remoteViews.setInt(R.id.notification_msg, "setWidth",
                    computeContentWidth());
            this.remoteViews.setInt(R.id.notification_title, "setWidth",
                    computeContentWidth());
            this.builder = new android.support.v4.app.NotificationCompat.Builder(
                    this.context);
            this.builder.setSmallIcon(R.drawable.cmcc_mainmenu_mobilereader);
            this.builder.setContent(this.remoteViews);
            // Ongoing and not auto-cancelled, so the user cannot swipe it away, and tapping it
            // opens the reader without removing it.
            this.builder.setOngoing(true);
            this.builder.setContentIntent(contentIntent);
            this.builder.setWhen(System.currentTimeMillis());
            this.builder.setAutoCancel(false);
        }
        else
        {
            this.legacyMode = true;
            this.notification = new Notification();
            this.notification.when = System.currentTimeMillis();
            // The legacy flags FLAG_NO_CLEAR and FLAG_ONGOING_EVENT give the same non-dismissable
            // behaviour as the builder's ongoing setting.
            this.notification.flags = (Notification.FLAG_NO_CLEAR | this.notification.flags);
            this.notification.flags = (Notification.FLAG_ONGOING_EVENT | this.notification.flags);
            this.notification.icon = R.drawable.cmcc_mainmenu_mobilereader;
        }
    }

    /**
     * Lazily creates the shared instance. The context from the first call is kept until release,
     * and contexts passed later are ignored.
     */
    public static TtsNotificationManager getInstance(Context context)
    {
        if (instance == null)
            instance = new TtsNotificationManager(context);
        return instance;
    }

    /**
     * Null is ignored. In legacy mode the text is stored and applied on the next show call;
     * otherwise it goes straight into the builder ticker and the layout's title.
     */
    public final void setTickerText(String text)
    {
        if (text != null)
            if (this.legacyMode)
            {
                this.notification.tickerText = text;
                this.tickerText = text;
            }
            else
            {
                this.builder.setTicker(text);
                this.remoteViews.setTextViewText(R.id.notification_title, text);
            }
    }

    /**
     * Text width is the screen width minus the notification height, shadow width and button width.
     * Example: a 720 px screen with 64 height, 8 shadow and 48 button leaves 600.
     */
    private int computeContentWidth()
    {
        float notificationHeight = this.context.getResources().getDimension(
                R.dimen.tts_notification_height);
        float shadowWidth = this.context.getResources().getDimension(
                R.dimen.tts_notification_shadow_width);
        float buttonWidth = this.context.getResources().getDimension(
                R.dimen.tts_notification_button_width);
        float screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        return (int) (screenWidth - notificationHeight - shadowWidth - buttonWidth);
    }

    /**
     * Null is ignored. Legacy mode keeps the text for setLatestEventInfo; otherwise it is written
     * into the layout's message view.
     */
    public final void setMessage(String message)
    {
        if (message != null)
            if (this.legacyMode)
                this.messageText = message;
            else
                this.remoteViews.setTextViewText(R.id.notification_msg, message);
    }

    /**
     * Only the custom layout shows a cover. A null path keeps the current cover, and an empty path
     * loads the app icon. If nothing decodes, the view keeps its old image but coverBitmap becomes
     * null, so the next showPauseState loads the default icon.
     */
    public final void setCoverImage(String coverPath)
    {
        if ((coverPath != null) && (!this.legacyMode))
    	{
    		this.coverBitmap = loadCoverBitmap(coverPath);
    		if (this.coverBitmap != null)
    		{
    			this.remoteViews.setImageViewBitmap(R.id.cover_icon, this.coverBitmap);
    		}
    	}
    }

    /**
     * Decodes the cover from the image cache, or the app icon for a null or empty path, then
     * scales it to a square of notification height minus twice the padding. Example: height 64 and
     * padding 4 give 56 by 56. Screens narrower than 480 px pass factor 2 to BitmapUtil instead of
     * 1.
     */
    private Bitmap loadCoverBitmap(String coverPath)
    {
        Bitmap coverBitmap = null;
        if ((coverPath == null) || (coverPath.equals(""))) 
        {
        	if(ErrorMessages.getScreenWidth() < 480)
        	{
        		coverBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.icon, 2);
        	}
        	else
        	{
        		coverBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.icon, 1);
        	}
        }
        else 
        {
            String cacheFileName = DownloadHelper.getInstance().getCachedImagePath(coverPath);
            DownloadHelper.getInstance();
            // A missing cache path or file leaves the result null, so no image is set.
            if ((cacheFileName != null) && (new File(cacheFileName).exists()))
            {
            	if(ErrorMessages.getScreenWidth() < 480)
            	{
            		coverBitmap = BitmapUtil.decodeFileCompressed(cacheFileName, 2);
            	}
            	else
            	{
            		coverBitmap = BitmapUtil.decodeFileCompressed(cacheFileName, 1);
            	}
            }
        }
        this.coverBitmap = coverBitmap;
        Bitmap scaledBitmap = this.coverBitmap;
        if (this.coverBitmap != null)
        {
            float notificationHeight = this.context.getResources().getDimension(
                    R.dimen.tts_notification_height);
            float coverPadding = this.context.getResources().getDimension(
                    R.dimen.tts_notification_cover_padding);
            int paddedSize = (int) (notificationHeight - 2.0F * coverPadding);
            scaledBitmap = Bitmap.createScaledBitmap(
                    this.coverBitmap, paddedSize, paddedSize, true);
        }
        return scaledBitmap;
    }

    /**
     * After release this set is null, so adding a listener then needs a fresh instance from
     * getInstance.
     */
    public final void addListener(TtsStateListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * Posts the notification with the pause button, whose press sends the pause broadcast.
     * builder.getNotification rebuilds from the current builder and views, so earlier setter calls
     * take effect here.
     */
    public final void showPauseState()
    {
        if (this.legacyMode)
            this.notification.setLatestEventInfo(this.context, this.tickerText,
                    this.messageText, this.contentIntent);
        else
        {
        	if ((this.coverBitmap == null) || (this.coverBitmap.isRecycled()))
        	{
        		this.coverBitmap = loadCoverBitmap(null);
        		this.remoteViews.setImageViewBitmap(R.id.cover_icon, this.coverBitmap);
        	}
            this.remoteViews.setInt(R.id.status_button, "setImageResource",
                    R.drawable.tts_pause_button);
            this.remoteViews.setOnClickPendingIntent(R.id.status_button,
                    this.pauseIntent);
     
            this.notification = this.builder.getNotification();
        }
        this.notificationManager.notify(20, this.notification);
    }

    /**
     * Reposts the start-state notification if an instance exists, and does nothing after release.
     */
    public static void refresh()
    {
        if (instance != null)
            instance.showStartState();
    }

    /**
     * Works like showPauseState but uses the start button and start broadcast, and it does not
     * restore a missing cover.
     */
    public final void showStartState()
    {
        if (this.legacyMode)
            this.notification.setLatestEventInfo(this.context, this.tickerText,
                    this.messageText, this.contentIntent);
        else
        {
            this.remoteViews.setInt(R.id.status_button, "setImageResource",
                    R.drawable.tts_start_button);
            this.remoteViews.setOnClickPendingIntent(R.id.status_button,
                    this.startIntent);
            this.notification = this.builder.getNotification();
        }
        this.notificationManager.notify(20, this.notification);
    }

    /**
     * Cancels notification 20 and drops every resource. A failed unregister is logged and ignored.
     * Clearing instance makes the next getInstance build a new manager, while this object stays
     * unusable.
     */
    public final void release()
    {
        if (this.notificationManager != null)
            this.notificationManager.cancel(20);
        this.notification = null;
        this.notificationManager = null;
        if (!this.legacyMode)
            try
            {
                this.context.unregisterReceiver(this.ttsReceiver);
                this.ttsReceiver = null;
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            	this.ttsReceiver = null;
            }
        if (this.listeners != null)
            this.listeners.clear();
        this.listeners = null;
        if (this.coverBitmap != null)
        {
            this.coverBitmap.recycle();
            this.coverBitmap = null;
        }
        this.builder = null;
        instance = null;
    }
}
