package com.obletec.bplusc.reader.ui.share;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.obletec.bplusc.presenter.FeedbackRecommendPresenter;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * Sends the share text by SMS to the chosen contacts and to a typed number. SendSMSReceiver gets
 * one sent-result per recipient, counts them, and when all are in reports the numbers that got the
 * message to the server (feedbackReccommend) and stops the service.
 */
public class SendSMSService extends Service {

    static final String ACTION_SMS_SENT = "com.obletec.bplusc.reader.ui.share.SMS_SENT";

    private static final String TAG = "SendSMSService";

    /** How many recipients there are. */
    int totalCount;

    /** How many messages were sent. */
    int sentCount;

    /** How many messages failed. */
    int sendIndex;

    /** The numbers that got the message. */
    ArrayList recipients;

    String shareObj;

    private String transId;
    private String recommendTime;
    private String recommendType;
    private String recommendWay;
    private String status;
    private String portalType;
    private String contentId;
    private String catalogId;

    private SendSMSReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        transId = intent.getStringExtra("transId");
        recommendTime = intent.getStringExtra("recommendTime");
        recommendType = intent.getStringExtra("recommendType");
        recommendWay = intent.getStringExtra("recommendWay");
        status = intent.getStringExtra("status");
        portalType = intent.getStringExtra("portalType");
        contentId = intent.getStringExtra("contentId");
        catalogId = intent.getStringExtra("catalogId");
        shareObj = intent.getStringExtra("shareObj");
        if (shareObj == null) {
            shareObj = "";
        }
        String content = intent.getStringExtra("shareContent");

        ArrayList<String> numbers = new ArrayList<String>();
        ArrayList contacts = intent.getParcelableArrayListExtra("result");
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                String phone = ((ContactInfo) contacts.get(i)).getPhone();
                if (phone != null && phone.length() > 0 && !numbers.contains(phone)) {
                    numbers.add(phone);
                }
            }
        }
        String typed = intent.getStringExtra("contact");
        if (typed != null && typed.length() > 0 && !numbers.contains(typed)) {
            numbers.add(typed);
        }
        if (numbers.isEmpty() || content == null || content.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }

        totalCount = numbers.size();
        sentCount = 0;
        sendIndex = 0;
        recipients = new ArrayList();
        if (receiver == null) {
            receiver = new SendSMSReceiver(this);
            registerReceiver(receiver, new IntentFilter(ACTION_SMS_SENT), RECEIVER_NOT_EXPORTED);
        }

        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(content);
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i);
            Intent sent = new Intent(ACTION_SMS_SENT);
            sent.setPackage(getPackageName());
            sent.putExtra("number", number);
            PendingIntent sentIntent = PendingIntent.getBroadcast(this, i, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Only the last part reports, so each recipient gives exactly one result.
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int p = 0; p < parts.size(); p++) {
                sentIntents.add(p == parts.size() - 1 ? sentIntent : null);
            }
            try {
                smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
            } catch (RuntimeException e) {
                Logger.error(TAG, "send to " + number + " failed: " + e);
                sendIndex++;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Tells the server which numbers the share reached.
     */
    static void reportShare(SendSMSService service, ArrayList numbers) {
        if (numbers == null || numbers.isEmpty()) {
            return;
        }
        ArrayList<String> recommended = new ArrayList<String>();
        for (int i = 0; i < numbers.size(); i++) {
            recommended.add(String.valueOf(numbers.get(i)));
        }
        Bundle params = new Bundle();
        params.putString("transId", service.transId);
        params.putString("recommendTime", service.recommendTime);
        params.putString("recommendType", service.recommendType);
        params.putString("recommendWay", service.recommendWay);
        params.putString("status", service.status);
        params.putString("portalType", service.portalType);
        params.putString("contentId", service.contentId);
        params.putString("catalogId", service.catalogId);
        params.putStringArrayList("recommendedList", recommended);
        new FeedbackRecommendPresenter().sendRequest(params);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
