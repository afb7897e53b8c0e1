/*
 * Acts as an invisible trampoline activity. onCreate reads the launching intent,
 * getSMS_wakeupIntent maps its boolean jump extras or its VIEW data string to a target intent, and
 * onCreate either starts that target directly or wraps it in a LocalMainActivity intent built by
 * startLoadingIntent; it then always finishes itself. The fromSmsWakeup field is shared between
 * these steps: getSMS_wakeupIntent resets it, createLocalMainIntent sets it, and
 * startLoadingIntent reads it, so the target must be computed before the wrapper is built. The
 * static loadingView and waitDialog are only read here, by isLoading and dismissLoading.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.LocalBookShelfUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SMS_wakeup extends CMActivity
{
    /**
     * Static, so it is shared by every instance of this activity; this class only reads it, in
     * isLoading and dismissLoading.
     */
    private static LoadingDialog loadingView = null;
    
    /**
     * Dismissed together with loadingView, and only when both are non-null.
     */
    private static Dialog waitDialog;

    /**
     * Base address for viewbook.a links; the bid query value is appended as is, so bid=42 yields
     * this prefix followed by "42".
     */
    private final String bookUrlPrefix = "http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=";
    
    /**
     * True only when createLocalMainIntent built the target during the current getSMS_wakeupIntent
     * call; startLoadingIntent uses it to choose which extras the wrapper carries.
     */
    private boolean fromSmsWakeup = false; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(R.color.white);
        Logger.error("nfx", "[SMS_wakeup] onCreate() 1");
        Intent mIntent = getIntent();
        Logger.debug("nfr", "[SMS_wakeup] parseIntent 1");

        // Computed first because it also sets fromSmsWakeup; a null result means nothing is
        // started and the activity just finishes.
        Intent sms_wakeupIntent = getSMS_wakeupIntent();

        if (sms_wakeupIntent != null)
        {
            // When the app is relaunched from the recent-apps list, the old intent is replayed
            // with this flag set; clearing the notification extra stops the stale intent from
            // being handled as a fresh notification tap.
            if ((mIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            {
                Logger.debug("SMS_wakeup", "Clear IS_FROM_NOTIFICATION flag when app was open from recent app.");
                sms_wakeupIntent.putExtra("is_from_notification", false);
            }
            // The target is launched directly only when the main screen instance exists and the
            // app is online; otherwise it is routed through the main screen wrapper.
            if (LocalMainActivity.getInstance() != null && !AppPrefs.isOffline()) 
            {
                if (null != sms_wakeupIntent)
                {
                    Logger.debug("nfr", "[SMS_wakeup] parseIntent 2 startActivity");
                    startActivity(sms_wakeupIntent);
                }
            }
            else
            {
                Logger.debug("nfr", "[SMS_wakeup] parseIntent 3 startLoadingIntent");
                // The wrapper carries the real target as the SMS_wakeupintent extra instead of
                // launching it.
                Intent intent = startLoadingIntent(sms_wakeupIntent);
                startActivity(intent);
            }
        }
        // Runs on every path, including a null target, so this trampoline never stays on the back
        // stack.
        finish();
    }

    /**
     * Both references must be set; if only one is, neither dialog is dismissed.
     */
    public static void dismissLoading()
    {
        if (loadingView != null && waitDialog != null)
        {
            loadingView.dismiss();
            waitDialog.dismiss();
        }
    }

    /**
     * Only loadingView is checked; waitDialog's state does not affect the result.
     */
    public static boolean isLoading()
    {
        if (loadingView != null && loadingView.isShowing())
        {
            return true;
        }
        return false;
    }

    /**
     * Builds the LocalMainActivity intent used when the main screen is missing or the app is
     * offline, marking it from_wakeup and attaching the target so the main screen receives it.
     */
    private Intent startLoadingIntent(Intent sms_wakeupIntent)
    {
        Logger.debug("nfr", "[SMS_wakeup] startLoadingIntent 1");

        Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
        intent.putExtra("from_wakeup", true);
        // REORDER_TO_FRONT brings an already running LocalMainActivity forward instead of stacking
        // a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (sms_wakeupIntent != null)
        {

            // When the target is itself a main-screen intent from createLocalMainIntent, its
            // bookstore extras are mirrored onto the wrapper; every other target is tagged with
            // SMS.
            if (fromSmsWakeup)
            {
                intent.putExtra("from_sms_wakeup", true);
                intent.putExtra("return_bookstore", true);
            }
            else
            {
                Logger.debug("nfr", "[SMS_wakeup] startLoadingIntent 2");
                intent.putExtra("SMS", true);

                // A notification origin is translated to IS_FROM_DOWNLOAD; onCreate may already
                // have cleared is_from_notification for relaunches from recents, which suppresses
                // this.
                if (sms_wakeupIntent.getBooleanExtra("is_from_notification", false)) {
                    intent.putExtra("IS_FROM_DOWNLOAD", true);
                }
            }
            intent.putExtra("SMS_wakeupintent", sms_wakeupIntent);
        }
        return intent;
    }

    /**
     * Checks the launch intent in a fixed priority order: jump_myspace_reserve, jump_loading,
     * jump_detailed_information, jump_newspaper, then ACTION_VIEW data, then a bare fallback; the
     * first match wins. Returns null when the main screen already exists and nothing requires a
     * new screen.
     */
    private Intent getSMS_wakeupIntent()
    {
        Logger.debug("nfr", "[SMS_wakeup] getSMS_wakeupIntent 1");

        Intent WakeUpIntent = getIntent();
        // Reset on every call so a value left over from an earlier computation cannot leak into
        // startLoadingIntent.
        fromSmsWakeup = false;
        String action = WakeUpIntent.getAction();
        if (WakeUpIntent.getBooleanExtra("jump_myspace_reserve", false) == true)
        {
            // Opens the main screen on the reserve tab of the my-space channel, using
            // REORDER_TO_FRONT to reuse a running instance.
            Intent intent = new Intent(this, LocalMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CHANNEL_TAG_KEY", "CHANNEL_TAG_MYSPACE");
            intent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_RESERVE");
            return intent;
        }
        else if (WakeUpIntent.getBooleanExtra("jump_loading", false))
        {
            Intent intent = null;
            // With the main screen alive, this branch launches reader screens directly; without
            // it, the extras are copied onto a main-screen intent in the else branch below.
            if (LocalMainActivity.getInstance() != null)
            {
                CMActivity.finishOffice();
                // An unfinished download only returns the user to the local bookshelf; a finished
                // one opens the downloaded content by its notification type.
                if (!WakeUpIntent.getBooleanExtra("is_download_finish", false))
                {
                    // Below API 19 the activity stack is additionally popped down to one entry
                    // before the reader activities are closed.
                    if (android.os.Build.VERSION.SDK_INT < 19)
                    {
                        CMActivity.popAllActivityExceptOne();
                    }
                    CMActivity.finishBookReaderAcitivity();
                    intent = new Intent(getApplicationContext(), LocalMainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP removes activities above the existing main screen
                    // and reuses that instance instead of recreating it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("return_local_bookshelf", true);
                }
                else
                {
                    // A missing type defaults to 0, which falls through to the bookshelf case.
                    int notificationType = WakeUpIntent.getIntExtra("notification_contentType", 0);
                    DownloadFascicleDao dao = DownloadFascicleDao.getInstance();
                    // The stored download record may be absent, so di is null-checked before every
                    // use below.
                    DownloadItem di = dao.getDownloadWithFascicles(WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                    // A zipped download is unpacked once and the new path saved back to the
                    // record, so a later tap finds the unpacked path and skips this step.
                    if (di != null && di.localPath != null && di.localPath.endsWith(".zip"))
                    {
                        di.localPath = LocalBookShelfUtil.unzipFile(di.localPath);
                        dao.updateDownload(di);
                    }
                    switch (notificationType)
                    {
                        case 1:
                            // The extension is matched case-insensitively, so a path ending in
                            // ".TXT" opens the local text reader while any other extension opens
                            // BookReader.
                            if (di != null && BookFileUtils.getFileExtension(di.localPath).equalsIgnoreCase("txt"))
                            {
                                intent = new Intent(getApplicationContext(), LocalBookReader.class);
                                intent.putExtra(LocalBookReader.fromKey, LocalBookReader.localFileImportAction);
                                intent.putExtra(LocalBookReader.filePathKey, di.localPath);
                            }
                            else
                            {
                                intent = new Intent(getApplicationContext(), BookReader.class);
                            }
                            intent.putExtra("notification_contentType", 1);
                            intent.putExtra("CONTENT_ID_TAG", WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                            intent.putExtra("BOOKNAME_TAG", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                            intent.putExtra("PATH", WakeUpIntent.getStringExtra("PATH"));
                            // The stored record's position and chapter win over the notification
                            // extras; the extras are used only when no record was found.
                            if (di != null)
                            {
                                intent.putExtra("CHAPTER_NUM_TAG", di.position);
                                intent.putExtra("CHAPTER_ID_TAG", di.chapterId);                         
                            }
                            else
                            {
                                intent.putExtra("CHAPTER_NUM_TAG", WakeUpIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                                if (WakeUpIntent.getStringExtra("CHAPTER_ID_TAG") != null)
                                {
                                    intent.putExtra("CHAPTER_ID_TAG", WakeUpIntent.getStringExtra("CHAPTER_ID_TAG"));
                                }
                            }
                            intent.putExtra("COME_FROM_DOWNLOADCOMPLETEDNOTICE", true);
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", WakeUpIntent.getStringExtra("BIG_LOGO_TAG"));
                            intent.putExtra("COME_FROM_OFFLINE", true);
                            // A preset book is recognised by the isPreSetBook=1 marker inside the
                            // record's author field, and the whole record is then forwarded as
                            // BOOK_DESC_TAG.
                            if (di != null && di.author != null && di.author.contains("isPreSetBook=1"))
                            {
                                intent.putExtra("IS_PRESET", true);
                                intent.putExtra("BOOK_DESC_TAG", di);
                            }
                            break;

                        // Types 2 and 5 build no intent here, so intent stays null, the method
                        // returns null and onCreate starts nothing.
                        case 2:
                        case 5:
                            break;

                        case 3:
                            intent = new Intent(getApplicationContext(), MagazineReader.class);
                            intent.putExtra("notification_contentType", 3);
                            intent.putExtra("CONTENT_ID_TAG", WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                            intent.putExtra("BOOKNAME_TAG", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                            intent.putExtra("CHAPTER_NUM_TAG", WakeUpIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", WakeUpIntent.getStringExtra("BIG_LOGO_TAG"));
                            intent.putExtra("COME_FROM_OFFLINE", true);
                            break;

                        default: // 点击通知后回到书架
                            // Covers every type other than 1, 2, 3 and 5, including the default 0
                            // when the extra is missing.
                            if (android.os.Build.VERSION.SDK_INT < 19)
                            {
                                CMActivity.popAllActivityExceptOne();
                            }
                            CMActivity.finishBookReaderAcitivity();
                            intent = new Intent(getApplicationContext(), LocalMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("return_local_bookshelf", true);
                            // the bookshelf intent is not marked as coming from a notification
                            return intent;
                    }
                    // The null check matters because types 2 and 5 leave intent unset.
                    if (intent != null)
                        intent.putExtra("is_from_notification", true);
                }
            }
            else
            {
                // Without a main screen instance, the content extras are copied onto a main-screen
                // intent rather than opening a reader activity directly.
                intent = new Intent(getApplicationContext(), LocalMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isFromDownloadNotice", true);
                WakeUpIntent = getIntent();
                if (!WakeUpIntent.getBooleanExtra("is_download_finish", false))
                {
                    intent.putExtra("return_local_bookshelf", true);
                }
                else
                {
                    intent.putExtra("is_from_notification", true);
                    // Unlisted types leave only isFromDownloadNotice and is_from_notification on
                    // the intent.
                    switch (WakeUpIntent.getIntExtra("notification_contentType", 0)) {
                        case 1:
                            intent.putExtra("notification_contentType", 1);
                            intent.putExtra("CONTENT_ID_TAG", WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                            intent.putExtra("BOOKNAME_TAG", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                            intent.putExtra("PATH", WakeUpIntent.getStringExtra("PATH"));
                            if (WakeUpIntent.getStringExtra("CHAPTER_ID_TAG") != null)
                            {
                                intent.putExtra("CHAPTER_ID_TAG", WakeUpIntent.getStringExtra("CHAPTER_ID_TAG"));
                            }
                            intent.putExtra("CHAPTER_NUM_TAG", WakeUpIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", WakeUpIntent.getStringExtra("BIG_LOGO_TAG"));
                            intent.putExtra("COME_FROM_OFFLINE", true);
                            break;
                        case 3:
                            intent.putExtra("notification_contentType", 3);
                            intent.putExtra("CONTENT_ID_TAG", WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                            intent.putExtra("BOOKNAME_TAG", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                            intent.putExtra("CHAPTER_NUM_TAG", WakeUpIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", WakeUpIntent.getStringExtra("BIG_LOGO_TAG"));
                            intent.putExtra("COME_FROM_OFFLINE", true);
                            break;
                        // Type 2 is the only one that also forwards NotifyFlag, and it copies
                        // CHAPTER_ID_TAG even when that value is null.
                        case 2:
                            intent.putExtra("notification_contentType", 2);
                            intent.putExtra("BOOKNAME_TAG", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                            intent.putExtra("CONTENT_ID_TAG", WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                            intent.putExtra("CHAPTER_ID_TAG", WakeUpIntent.getStringExtra("CHAPTER_ID_TAG"));
                            intent.putExtra("CHAPTER_NAME_TAG", WakeUpIntent.getStringExtra("CHAPTER_NAME_TAG"));
                            intent.putExtra("CHAPTER_NUM_TAG", WakeUpIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", WakeUpIntent.getStringExtra("BIG_LOGO_TAG"));
                            intent.putExtra("COME_FROM_OFFLINE", true);
                            intent.putExtra("NotifyFlag", true);
                            break;
                        case 5:
                            intent.putExtra("notification_contentType", 5);
                            intent.putExtra("CONTENT_ID_TAG", WakeUpIntent.getStringExtra("CONTENT_ID_TAG"));
                            intent.putExtra("CHAPTER_ID_TAG", WakeUpIntent.getStringExtra("CHAPTER_ID_TAG"));
                            intent.putExtra("CHAPTER_NAME_TAG", WakeUpIntent.getStringExtra("CHAPTER_NAME_TAG"));
                            intent.putExtra("CHAPTER_NUM_TAG", WakeUpIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                            intent.putExtra("BOOKNAME_TAG", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", WakeUpIntent.getStringExtra("BIG_LOGO_TAG"));
                            intent.putExtra("COME_FROM_OFFLINE", true);
                            // BOOK_DESC_TAG is forwarded only when it is neither null nor empty.
                            String bookDescStr = WakeUpIntent.getStringExtra("BOOK_DESC_TAG");
                            if (bookDescStr != null && !bookDescStr.equals("")) {
                                intent.putExtra("BOOK_DESC_TAG", bookDescStr);
                            }
                            break;
                    }
                }
            }
            return intent;
        }
        else if (WakeUpIntent.getBooleanExtra("jump_detailed_information", false) == true)
        {
            Logger.debug("nf", "[SMS_wakeup] getSMS_wakeupIntent() JUMP_DETAILED_INFORMATION");

            // Opens the web page named by the URL extra, passing the msgList extra along.
            Intent intent = new Intent(getApplicationContext(), CommonWebPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("isFromNotice", true);
            intent.putExtra("msgList", WakeUpIntent.getStringExtra("msgList"));

            intent.putExtra("URL", WakeUpIntent.getStringExtra("URL"));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.putExtra("MN_PAPER_FROM_C", true);
            // These flags are added on top of REORDER_TO_FRONT, so the page opens in a new task
            // that is kept out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            return intent;
        }
        else if (WakeUpIntent.getBooleanExtra("jump_newspaper", false) == true)
        {
            Intent intent;
            // A finished newspaper download opens the paper reader on the local file; otherwise
            // the download manager screen is shown.
            if (WakeUpIntent.getBooleanExtra("is_download_finish", false))
            {
                intent = new Intent(getApplicationContext(), MnPaperReader.class);
                intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
                // The content id is read from the contentID extra here, not from CONTENT_ID_TAG as
                // in the other branches.
                intent.putExtra("MN_PAPER_MEB_CONTENT_ID", WakeUpIntent.getStringExtra("contentID"));
                intent.putExtra("MN_PAPER_MEB_PATH", WakeUpIntent.getStringExtra("PATH"));
                intent.putExtra("MN_PAPER_MEB_PAPER_NAME", WakeUpIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("MN_PAPER_MEB_DOWNLOAD_FINISH_FROM_NOTICE", true);
            }
            else
            {
                intent = new Intent(getApplicationContext(), DMActivity.class);
                intent.putExtra("showStartView", true);
            }

            return intent;
        }
        else if (Intent.ACTION_VIEW.equals(action))
        {
            Logger.debug("nfr", "[SMS_wakeup] getSMS_wakeupIntent 2");
            // The data string is tested in order: viewbook.a, the activity links on .example
            // hosts, other ".a" links, bookReader links, and a fallback.
            Uri uri = WakeUpIntent.getData();
            String str = WakeUpIntent.getDataString();
            Intent intent;
            if (str != null && str.contains("viewbook.a"))
            {
                String bookType = uri.getQueryParameter("type");
                String bookID = uri.getQueryParameter("bid");
                // A missing type or a missing or empty bid falls back to the main screen; for
                // example ...viewbook.a?type=1&bid=42 opens the book page for id 42.
                if (bookID == null || bookType == null || bookID.equalsIgnoreCase(""))
                {
                    Logger.debug("lm.d", "[SMS_wakeup] onCreate() 4");
                    intent = createLocalMainIntent();
                }
                else
                {
                    Logger.debug("lm.d", "[SMS_wakeup] onCreate() 3");
                    intent = new Intent(getApplicationContext(), CommonWebPage.class);
                    intent.putExtra("URL", bookUrlPrefix + bookID);
                    intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                }
            }
            else if (str != null && str.matches("(?i)https?://[a-z0-9.-]+\\.example(:\\d+)?([/?#].*)?")
                    && (str.contains("huodong.a") || str.contains("n.a")))
            {
                Logger.debug("lm.d", "[SMS_wakeup] onCreate() 5");
                intent = new Intent(getApplicationContext(), CommonWebPage.class);
                intent.putExtra("URL", str);
                intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                intent.putExtra("SHOW_BACK_MM_BAR", false);
                // close an already open CommonWebPage before showing the new one
                sendBroadcast(new Intent("FINISH_COMMON_WEB_PAGEcom.evnoto.client"));
            }
            else if (str != null
                    && (str.contains(".a") && (!str.contains("viewbook.a") && !str.contains("huodong.a") && !str
                            .contains("n.a"))))
            {
                Logger.debug("lm.d", "[SMS_wakeup] onCreate() 6");
                intent = createLocalMainIntent();
            }
            else if (!StringUtil.isNullOrEmpty(str) && str.contains("bookReader"))
            {
                Logger.debug("nfr", "[SMS_wakeup] getSMS_wakeupIntent 3");
                intent = getBookReaderIntent(str);
            }
            else
            {
                // Unrecognised links open the main screen only when it is not already running;
                // otherwise null leaves the current screen as it is.
                if (LocalMainActivity.getInstance() == null)
                {
                    Logger.debug("lm.d", "[SMS_wakeup] onCreate() 10");
                    intent = createLocalMainIntent();
                }
                else
                {
                    intent = null;
                }
            }
            return intent;
        }
        else if (LocalMainActivity.getInstance() == null)
        {
            Logger.debug("lm.d", "[SMS_wakeup] onCreate() 11");
            return createLocalMainIntent();
        }

        return null;
    }

    /**
     * Besides building the intent, this sets fromSmsWakeup, so every caller also changes which
     * extras startLoadingIntent puts on its wrapper.
     */
    private Intent createLocalMainIntent()
    {
        Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from_sms_wakeup", true);
        intent.putExtra("return_bookstore", true);
        fromSmsWakeup = true;
        return intent;
    }

    /**
     * Always returns a BookReader intent; the extras are filled only when the decoded URL contains
     * a JSON object that parses.
     */
    private Intent getBookReaderIntent(String url) {
        Intent intent = new Intent(getApplicationContext(), BookReader.class);
        try {
            // The single-argument decode uses the platform default charset and turns plus signs
            // into spaces before the JSON is located.
            String decodeUrl = URLDecoder.decode(url);
            String json = "";
            // The JSON runs from just after "&json=" (six characters, hence start + 6) through the
            // last "}"; for x&json={"contentID":"7"} the substring is {"contentID":"7"}.
            int start = decodeUrl.indexOf("&json=");
            int end = decodeUrl.lastIndexOf("}");
            // If either marker is absent, json stays empty and the intent carries no extras.
            if (-1 != start && -1 != end) {
                json = decodeUrl.substring(start + 6, end + 1);
            }

            Logger.error("nfr", "[SMS_wakeup] getBookReaderIntent json = " + json);
            if (!StringUtil.isNullOrEmpty(json)) {
                JSONObject jsonInfo = new JSONObject(json.trim());
                // optString returns an empty string for an absent key, so each extra is added only
                // when its value passes the isNullOrEmpty check.
                String contentId = jsonInfo.optString("contentID");
                if (!StringUtil.isNullOrEmpty(contentId)) {
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                }

                String chapterId = jsonInfo.optString("chapterID");
                if (!StringUtil.isNullOrEmpty(chapterId)) {
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                }

                String bigLogo = jsonInfo.optString("bigLogo");
                if (!StringUtil.isNullOrEmpty(bigLogo)) {
                    intent.putExtra("BIG_LOGO_TAG", bigLogo);
                }

                String bookname = jsonInfo.optString("contentName");
                if (!StringUtil.isNullOrEmpty(bookname)) {
                    // Names are decoded a second time on top of the whole-URL decode, so a value
                    // percent-encoded twice in the link comes out as plain text.
                    intent.putExtra("BOOKNAME_TAG", URLDecoder.decode(bookname));
                }

                String chapterName = jsonInfo.optString("chapterName");
                if (!StringUtil.isNullOrEmpty(chapterName)) {
                    intent.putExtra("CHAPTER_NAME_TAG", URLDecoder.decode(chapterName));
                }

                 String author = jsonInfo.optString("authorName");
                 if (!StringUtil.isNullOrEmpty(author)) {
                     intent.putExtra("AUTHOR_NAME_TAG", URLDecoder.decode(author));
                 }
            }
        } catch (JSONException ex) {
            Logger.error("nfr", "[SMS_wakeup] getBookReaderIntent JSONException = " + ex.toString());
        } catch (StringIndexOutOfBoundsException eob) {
            Logger.error("nfr",
                         "[SMS_wakeup] getBookReaderIntent StringIndexOutOfBoundsException = " + eob.toString());
        }
        return intent;
    }

}
