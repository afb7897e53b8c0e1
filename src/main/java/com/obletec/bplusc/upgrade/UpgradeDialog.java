/*
 * Activity that runs the app upgrade flow entirely through dialogs. onCreate reads the intent's
 * dialog type and picks one of three prompts: 1 (also used when the extra is missing) for the
 * local update, 3 for a forced download, and any other value for an optional prompt that a stored
 * counter shows or defers. startDownload checks storage, shows the progress dialog (id 1), pauses
 * other downloads and asks for the update; progress arrives through a broadcast receiver
 * registered for the activity's lifetime. Dialog ids 2 to 4 offer cancel confirmation and retry
 * after errors, and the listener classes end the flow by setting a result, clearing the static
 * isActive flag and finishing.
 */
package com.obletec.bplusc.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.InstallSoftAckPresenter;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.R;

import java.math.BigDecimal;

public class UpgradeDialog extends CMActivity {
    String logTag = "UpgradeDialog";
    
    /**
     * intent extra key holding the dialog type
     */
    public static String dialogTypeKey = "upgrade_dialog_type";
    
    /**
     * Result codes start above RESULT_FIRST_USER, so they never clash with the platform's
     * RESULT_OK or RESULT_CANCELED.
     */
    public static int RESULT_CANCEL = RESULT_FIRST_USER + 1;
    
    public static int RESULT_LATER = RESULT_FIRST_USER + 2;
    
    public static int RESULT_FAILED = RESULT_FIRST_USER + 3;

    private Button mCancelButton;
    
    ProgressBar downLoadProgressBar;
    
    TextView downLoadSizeTextView;
    TextView downLoadPercentTextView;
    
    /**
     * Static so onCreate can tell whether a forced prompt is already on screen; onDestroy sets it
     * back to null.
     */
    static UpgradeReaderDialog forcedDialog;
    UpgradeReaderDialog normalDialog;
    /**
     * Single-instance guard set in onCreate; the exit paths clear it before finishing so the next
     * launch is allowed.
     */
    public static boolean isActive = false;
    private final boolean isAllowed = true;
    
    private final String deviceType = "phone";

    int downloadPercent = 0;

    /**
     * Last store position loaded by resetStorePosition; starts empty.
     */
    String bookPath = "";
    /**
     * Path of a partly downloaded file; the cancel and later listeners delete it when it is set
     * and non-empty.
     */
    String downloadPath;

    /**
     * dialog ids
     */
    private final int STATE_START = 1;
    /**
     * These ids go to showDialog and removeDialog; the listeners use the raw numbers 1 to 4, so
     * the values must stay in step with them.
     */
    private final int STATE_CHECKING = 2;
    private final int STATE_DOWMLOAD = 3;
    private final int STATE_ERROR = 4;
    /**
     * Records which retry dialog (3 for a connection error, 4 for a file error) onCreateDialog
     * built last, so UpgradeDownloadListener removes the matching cached one.
     */
    int errorType = 0;
    /**
     * 1 after onCreate passes the single-instance check, back to 0 in onDestroy.
     */
    private int activeState = 0;

    /**
     * statistics sent with the install ack
     */
    String startTime, endTime, fileSize;
    /**
     * Sent as an int in the acknowledgement, so only the low 32 bits survive.
     */
    long elapsedTime;

    /**
     * True only for dialog type 1; the quit, cancel and later listeners then exit the whole app.
     */
    boolean isLocalUpdate = false;
    
    /**
     * Its callback returns false for every message, so each one falls through to the Handler's own
     * handleMessage; it is handed to InstallSoftAckPresenter.
     */
    Handler messageHandler = new Handler(new UpgradeMessageCallback(this));
    
    /**
     * Receives download progress broadcasts; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new DownloadProgressReceiver(this);

    /**
     * rounds the value half up to two decimal places
     */
    static double roundToTwoDecimals(double value) {
        // new BigDecimal(double) keeps the exact binary value before rounding: 0.125 is exact and
        // becomes 0.13 and 3.14159 becomes 3.14, but 2.675 is stored slightly below and becomes
        // 2.67.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Packs the acknowledgement fields into a Bundle under fixed keys and sends it through a new
     * InstallSoftAckPresenter tied to messageHandler; guideVersion is always null.
     */
    static void sendInstallSoftAck(UpgradeDialog dialog, String isSuccessful, String type, String isNormal,
        String errorCode, String installSoftVersion, String startTime, String endTime, String size, long time) {
        Bundle bundle = new Bundle();
        bundle.putString("isSuccessful", isSuccessful);
        bundle.putString("type", type);
        bundle.putString("isNormal", isNormal);
        bundle.putString("errorCode", errorCode);
        bundle.putString("installSoftVersion", installSoftVersion);
        bundle.putString("guideVersion", null);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putString("size", size);
        bundle.putInt("time", (int) time);
        InstallSoftAckPresenter installSoftAckPresenter = new InstallSoftAckPresenter(dialog.messageHandler);
        installSoftAckPresenter.sendRequest(bundle);
    }

    /**
     * The same exit order the listeners use: set the result, clear the guard, then finish.
     */
    static void finishWithResult(UpgradeDialog dialog, int resultCode) {
        dialog.setResult(resultCode);
        UpgradeDialog.isActive = false;
        dialog.finish();
    }

    /**
     * Reloads bookPath from preferences and, when it equals the device type "phone", writes that
     * value back and commits; the books directory is logged before and after.
     */
    static void resetStorePosition(UpgradeDialog dialog) {
        Logger.error(dialog.logTag, "CM_Utility.getBookPath(): "
            + StorageUtil.getBooksDir());
        dialog.bookPath = AppPrefs.getStorePosition();
        if (dialog.bookPath.equals(dialog.deviceType)) {
            AppPrefs.setStorePosition(dialog.deviceType);
            AppPrefs.commit();
        }
        Logger.error(dialog.logTag, "CM_Utility.getBookPath(): "
            + StorageUtil.getBooksDir());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Broadcast
        IntentFilter filter = new IntentFilter();
        // The receiver is registered before the active check, so even an instance that finishes at
        // once has it registered and onDestroy can unregister it unconditionally.
        filter.addAction("CLIENT_UPDATE_BROADCASTcom.evnoto.client");
        
        registerReceiver(this.updateReceiver, filter);
        
        // active check
        if (UpgradeDialog.isActive) {
            // Another instance is already running, so this one closes without showing anything.
            finish();
            return;
        } else {
            UpgradeDialog.isActive = true;
        }

        this.activeState = this.STATE_START;

        Intent intent = getIntent();
        int dialogType;

        // initialize the dialogs
        dialogType = intent.getIntExtra(dialogTypeKey, 1);
        // A missing extra defaults to 1, so an intent without a type takes this local update
        // branch.
        if (dialogType == 1) {
            this.isLocalUpdate = true;
            // Offline downloads in LocalMainActivity are turned off for the local update.
            LocalMainActivity.offlineDownloadEnabled = false;
            if (this.normalDialog == null || !this.normalDialog.isShowing()) {
                // initialize updating server's message
                 String message = AppPrefs.getUpdateMessage();
                // initialize dialog
                LayoutInflater inflater = LayoutInflater.from(this);
                 View view =
                 inflater.inflate(R.layout.update_dialog, null);
                 view.setPadding(0, 0, 0, 0);
                 TextView titleText = (TextView)
                 view.findViewById(R.id.title);
                 TextView dialogText = (TextView)
                 view.findViewById(R.id.dialog_text);
                 // Scrolling movement lets a long update message scroll inside the text view.
                 dialogText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    
                    if (message != null) {
                        // Server text may use CRLF line endings; these become LF and a trailing
                        // newline is added, while a null message leaves the layout's own text.
                        message = message.replace("\r\n", "\n");
                        message = message + "\n";
                        dialogText.setText(message);
                    }

                this.normalDialog =
                    new UpgradeReaderDialog(this, 2);
                dialogText.setTextColor(ThemeResources
                    .getThemeColor(R.color.content_text_color));
                titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
                TextView dialogLine = (TextView) view.findViewById(R.id.dialog_line);
                dialogLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.blue_line));
                
                UpgradeReaderDialog updateDialog = new UpgradeReaderDialog(this, 2);
                // Confirm goes to NetworkRetryClickListener; quit goes to UpgradeQuitListener,
                // which in this local flow exits the whole app.
                updateDialog.setTitleView(view)
                    .setPositiveButton(R.string.update_confirm,
                        new NetworkRetryClickListener(this, updateDialog))
                    .setNegativeButton(R.string.button_quit,
                        new UpgradeQuitListener(this, updateDialog));
                // Not cancelable, so back or an outside tap cannot dismiss the prompt without a
                // choice.
                updateDialog.setCancelable(false);
                updateDialog.show();
            }

        } else if (intent.getIntExtra(dialogTypeKey, 3) == 3) {
            // forced download
            if (forcedDialog == null || !forcedDialog.isShowing()) {
                // initialize updating server's message
                String message = AppPrefs.getUpdateMessage();
                // initialize dialog
                LayoutInflater inflater = LayoutInflater.from(this);
                View view =
                    inflater.inflate(R.layout.update_dialog, null);
                // Forced branch (type 3): builds the same message view as the local branch but
                // keeps the dialog in the static forcedDialog.
                TextView titleText = (TextView) view.findViewById(R.id.title);
                TextView dialogText = (TextView) view.findViewById(R.id.dialog_text);
                dialogText.setMovementMethod(ScrollingMovementMethod.getInstance());
                
                if (message != null) {
                    message = message.replace("\r\n", "\n");
                    message = message + "\n";
                    dialogText.setText(message);
                }
                dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
                TextView dialogLine = (TextView) view.findViewById(R.id.dialog_line);
                dialogLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.blue_line));
                
                // Stored statically so a second launch while this prompt is showing skips building
                // another.
                forcedDialog =
                	new UpgradeReaderDialog(this, 2);
                forcedDialog.setTitleView(view)
                    .setPositiveButton(R.string.button_confirm,
                        new ConfirmClickListener(this))
                    .setNegativeButton(R.string.button_cancel,
                        new CancelClickListener(this));
                // Key events on the forced prompt go to BackKeyListener, and setCancelable(false)
                // blocks cancelling by back or an outside tap.
                forcedDialog.setOnKeyListener(new BackKeyListener(this));
                forcedDialog.setCancelable(false);
                forcedDialog.show();	
            }

        } else {
            // Any other type: the stored counter decides whether to prompt. Integer.parseInt
            // throws NumberFormatException if the stored value is null or not a number.
            String updateConfigCounter = AppPrefs.getUpdateCounter();
            int counter = Integer.parseInt(updateConfigCounter);
            // A positive counter shows the prompt; zero or below skips it, adds one and finishes
            // with RESULT_LATER. For example, a stored "-1" becomes "0" on this launch, then "1"
            // on the next, and the launch after that shows the prompt.
            if (counter > 0) {
                String message = AppPrefs.getUpdateMessage();
                // initialize dialog
                LayoutInflater inflater = LayoutInflater.from(this);
                View view =
                    inflater.inflate(R.layout.update_dialog, null);
                TextView titleText = (TextView) view.findViewById(R.id.title);
                TextView dialogText = (TextView) view.findViewById(R.id.dialog_text);
                dialogText.setMovementMethod(ScrollingMovementMethod.getInstance());
                
                if (message != null) {
                    message = message.replace("\r\n", "\n");
                    message = message + "\n";
                    dialogText.setText(message);
                }
                dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
                TextView dialogLine = (TextView) view.findViewById(R.id.dialog_line);
                dialogLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.blue_line));

                
                UpgradeReaderDialog updateDialog = new UpgradeReaderDialog(this, 2);
                // Confirm goes to NetworkRetryDismissListener and "not prompt" to
                // ExitClickListener, each given this prompt.
                updateDialog.setTitleView(view)
                    .setPositiveButton(R.string.update_confirm,
                        new NetworkRetryDismissListener(this, updateDialog))
                    .setNegativeButton(R.string.not_prompt,
                        new ExitClickListener(this, updateDialog));
                updateDialog.setCancelable(false);
                updateDialog.show();

            } else {
                // finish, but count++
                counter++;
                AppPrefs.setUpdateCounter(String.valueOf(counter));
                AppPrefs.commit();
                // Same exit order as finishWithResult, using RESULT_LATER.
                setResult(UpgradeDialog.RESULT_LATER);
                UpgradeDialog.isActive = false;
                this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate and drops the static forcedDialog, so a dialog
        // from a destroyed activity is not seen as showing on the next launch.
        this.activeState = 0;
        unregisterReceiver(this.updateReceiver);
        if (UpgradeDialog.forcedDialog != null) {
            UpgradeDialog.forcedDialog = null;
        }
        super.onDestroy();
    }

    /**
     * checking the existence of an SDCard in the phone
     * @return boolean false: not existing true: existing
     */
    final boolean checkSdCard() {
        boolean isExist = false;
        String sdCardStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; any other state, such as read-only or removed media, returns
        // false and logs a service error through TrackLogHelper.
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            isExist = true;
        } else {
            String errorCode =
                StatusCodes.code03 + (StatusCodes.timeoutLong + 7008);
            CallInfo info = new CallInfo("Service", errorCode);
            TrackLogHelper.getInstance().logDebug(this, info, "UpgradeDialog.checkSDCard() entered.");
        }
        return isExist;
    }

    /**
     * shows a message dialog with a single OK button
     * @param errorMsg the message to show
     */
    final void showErrorDialog(String errorMsg) {
        UpgradeReaderDialog errorDialog = new UpgradeReaderDialog(this, 1);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.bookstore_dialog, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.TitleText);
        dialog_title.setText(R.string.book_reader_exit_remind);
        TextView dialog_text = (TextView) view.findViewById(R.id.DialogText);
        dialog_text.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        dialog_text.setText(errorMsg);
        dialog_text.setPadding(0, 0, 0, 15);
        dialog_text.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout linearlayout_checkbox = (RelativeLayout) view
            .findViewById(R.id.DialogLinearLayout_checkbox);
        // Hides the checkbox row and shows the single OK button, which a DismissClickListener for
        // this dialog handles.
        linearlayout_checkbox.setVisibility(View.GONE);
        Button single_btn = (Button) view.findViewById(R.id.single_btn_ok);
        single_btn.setVisibility(View.VISIBLE);
        errorDialog.setBodyView(view);
        single_btn.setOnClickListener(new DismissClickListener(this, errorDialog));
        // Not cancelable, so only the OK button closes the message.
        errorDialog.setCancelable(false);
        errorDialog.show();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs: the Activity builds each id once and reuses it on later showDialog
        // calls until removeDialog(id) drops it; unknown ids return null.
        Dialog dialog = null;
        switch (id) {
            // Id 1, the progress dialog: the bar, size and percent views are kept in fields for
            // later progress updates, and the bar runs from 0 to 100.
            case STATE_START: {
                    LayoutInflater factory = LayoutInflater.from(this);
                    View view = factory.inflate(R.layout.update, null);
                    this.downLoadProgressBar = (ProgressBar) view.findViewById(R.id.progress_update);
                    this.downLoadProgressBar.setProgressDrawable(ThemeResources
                        .getDrawable(R.drawable.progress_horizontal));
                    this.downLoadSizeTextView = (TextView) view.findViewById(R.id.download_size);
                    this.downLoadSizeTextView.setTextColor(ThemeResources
                        .getThemeColor(R.color.gray));
                    this.downLoadPercentTextView =
                        (TextView) view.findViewById(R.id.download_percent);
                    this.downLoadPercentTextView.setTextColor(ThemeResources
                        .getThemeColor(R.color.gray));

                    // dialog_text
                    TextView dialogTextView =
                        (TextView) view.findViewById(R.id.login_text_update);
                    dialogTextView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));

                    // dialog_progress
                    this.downLoadProgressBar.setMax(100);
                    this.downLoadProgressBar.setProgress(0);
                    UpgradeReaderDialog progressDialog = new UpgradeReaderDialog(this, 0);
                    progressDialog.setTitleView(view);

                    mCancelButton = (Button) view.findViewById(R.id.button_cancel);
                    // The cancel button in the progress view goes to ShowDialogClickListener with
                    // this dialog.
                    mCancelButton.setOnClickListener(new ShowDialogClickListener(this, progressDialog));
                    progressDialog.setCancelable(false);
                    dialog = progressDialog;
                }
                break;
            // Id 2, cancel confirmation: confirm runs UpgradeCancelListener to abort and clean up,
            // and cancel runs UpgradeRetryListener to go back to the progress dialog.
            case STATE_CHECKING: {
                    UpgradeReaderDialog cancelDialog = new UpgradeReaderDialog(this, 2);
                    LayoutInflater factory = LayoutInflater.from(this);
                    View viewError = factory.inflate(R.layout.bookstore_dialog, null);
                    TextView titleView = (TextView) viewError.findViewById(R.id.TitleText);
                    titleView.setText(R.string.book_reader_exit_remind);
                    titleView.setPadding(25, 0, 0, 0);
                    TextView textView = (TextView) viewError.findViewById(R.id.DialogText);
                    textView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                    textView.setText(R.string.cancel_update_dialog_msg);
                    textView.setPadding(25, 0, 0, 0);
                    RelativeLayout checkboxLayout = (RelativeLayout) viewError
                        .findViewById(R.id.DialogLinearLayout_checkbox);
                    checkboxLayout.setVisibility(View.GONE);
                    cancelDialog.setTitleView(viewError)
                        .setPositiveButton(R.string.bookstore_reserve_confirm,
                            new UpgradeCancelListener(this, cancelDialog))
                        .setNegativeButton(R.string.bookstore_reserve_cancel,
                            new UpgradeRetryListener(this, cancelDialog));
                    cancelDialog.setCancelable(false);
                    dialog = cancelDialog;
                }
                break;
            // Ids 3 and 4 share one retry dialog and differ only in the message shown; errorType
            // records which one was built.
            case STATE_DOWMLOAD:
            case STATE_ERROR:
                UpgradeReaderDialog retryDialog = new UpgradeReaderDialog(this, 2);
                LayoutInflater factory = LayoutInflater.from(this);
                View retryView = factory.inflate(R.layout.bookstore_dialog, null);
                TextView titleView = (TextView) retryView.findViewById(R.id.TitleText);
                titleView.setText(R.string.book_reader_exit_remind);
                titleView.setPadding(25, 0, 0, 0);
                TextView textView = (TextView) retryView.findViewById(R.id.DialogText);
                textView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                textView.setPadding(25, 0, 0, 0);
                RelativeLayout checkboxLayout = (RelativeLayout) retryView
                    .findViewById(R.id.DialogLinearLayout_checkbox);
                checkboxLayout.setVisibility(View.GONE);

                if (id == this.STATE_DOWMLOAD) {
                    textView.setText(R.string.error_connect_update_dialog_msg);
                    this.errorType = this.STATE_DOWMLOAD;
                } else {
                    textView.setText(R.string.error_file_update_dialog_msg);
                    this.errorType = this.STATE_ERROR;
                }

                retryDialog.setTitleView(retryView);

                // Retry restarts the download through UpgradeDownloadListener; cancel gives up
                // through UpgradeLaterListener.
                retryDialog.setPositiveButton(R.string.bookstore_reserve_confirm,
                    new UpgradeDownloadListener(this, this, retryDialog)).setNegativeButton(R.string.bookstore_reserve_cancel,
                    new UpgradeLaterListener(this, retryDialog));
                retryDialog.setCancelable(false);
                dialog = retryDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Starts the update download, but only with external storage mounted and more than 5 MB free;
     * otherwise it shows an error dialog.
     */
    static void startDownload(UpgradeDialog dialog) {
        String updateConfigUrl = AppPrefs.getUpdateUrl();
        if (dialog.checkSdCard()) {
            String apkFilePath =
                StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/"
                    + HttpUtils.hashOf(updateConfigUrl) + ".apk";

            // check the capability of the SDCard
            StatFs stat = new StatFs(StorageUtil.getExternalStoragePath());
            // Free space is block size times available blocks, widened to long before multiplying
            // so large cards do not overflow int. With 4096-byte blocks, 1280 blocks give exactly
            // 5,242,880 bytes, which is not greater than the limit, so at least 1281 are needed.
            boolean isFreeSpaceEnough =
                ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()) > (5L * 1024L * 1024L);

            if (!isFreeSpaceEnough) {
                dialog.showErrorDialog(dialog
                    .getString(R.string.no_free_space_alert));
            } else {
                // Shows the progress dialog (id 1) before any request is queued.
                dialog.showDialog(1);
                // The old config and apk are deleted first so the download starts from nothing.
                HttpUtils.deleteFile(StorageUtil.getExternalStoragePath()
                    + "/com.evnoto.client/Books/" + "_update.cfg");
                HttpUtils.deleteFile(apkFilePath);
                // A null update URL shows an update-failed toast instead of sending a download
                // request.
                if (updateConfigUrl == null) {
                    ToastUtil.showToastWithDuration(dialog, dialog
                            .getString(R.string.update_failed),
                            0);
                } else {
                    // Pauses all other downloads, then requests the update download with the URL
                    // under "url".
                    DownloadPresenter presenter = new DownloadPresenter(
                        null, DownloadAction.DOWNLOAD_ALL_PAUSE);
                    presenter.sendRequest((Bundle) null);
                    DownloadPresenter updatePresenter = new DownloadPresenter(
                        null, DownloadAction.DOWNLOAD_UPDATE);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", updateConfigUrl);
                    updatePresenter.sendRequest(bundle);
                }
            }

        } else {
            dialog.showErrorDialog(dialog.getResources().getString(
                    R.string.no_sccard_alert));
        }
    }
}
