/*
 * Manages the TTS engine plugins: it builds one tts_item row per plugin and indexes the rows by
 * plugin id in the static itemViews map. Each row's tag holds its PluginInfoData, and setItemState
 * keeps that object's state and installed flag in step with the row's action label, status text
 * and loading animation. Downloads, pauses and deletes go as Bundles to DownloadPresenter
 * instances that reply through the static downloadHandler. PluginListPresenter fetches the plugin
 * list through loaderHandler. The unzip-completed receiver is registered only while the activity
 * is resumed, and the "above_office" launch flag makes the first back press reopen an office
 * reader and finish.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpService;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.plugin.model.Plugin0401;
import com.obletec.bplusc.plugin.model.Plugin0402;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.iflytek.cloud.SpeechUtility;
import com.evnoto.client.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TTS engine screen with one row each for Plugin0401 and Plugin0402. Each row offers download,
 * pause, install and use actions. Long-press actions arrive here through onDeleteConfirm.
 */
public class TTSManagement extends CMActivity implements PluginDownloadListener {

    private LinearLayout itemContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;
    /**
     * While true, a back press (hardware key or title bar) launches the office reader and
     * finishes. It is cleared after one launch or by closeAfterOfficeLaunch.
     */
    private boolean openOfficeOnBack;
    /**
     * Read from the "tag_start_tts" extra; the methods here only store it.
     */
    boolean startTtsOnOpen;
    /**
     * The row onDeleteConfirm acts on. onDeleteConfirm clears it afterwards and does nothing while
     * it is null.
     */
    RelativeLayout selectedItem;
    /**
     * Static and keyed by plugin id, so it is shared by every instance. onCreate replaces it with
     * a fresh map and onDestroy nulls it, so readers must handle null.
     */
    static Map itemViews;
    /**
     * startDownload searches this raw list for a download url when a row lacks one. A null list
     * skips that search.
     */
    List pluginInfos;
    long lastClickTime = 0L;
    /**
     * Replaced by every pause, delete or download request, so it refers only to the most recent
     * one.
     */
    DownloadPresenter downloadTask;
    PluginListPresenter pluginLoader;
    String pendingPluginId;

    /**
     * Builds a DownloadItem whose chapterIndex, author, contentId and contentName match what
     * startDownload sends, so the pause names the same download. For example, id "0401" hashes to
     * 1481477, giving chapterIndex -1481477. It shows a paused notification but does not change
     * the row state.
     */
    static void pauseDownload(TTSManagement management, RelativeLayout item) {
        PluginInfoData pluginInfo = (PluginInfoData) item.getTag();
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.chapterIndex = -pluginInfo.pluginId.hashCode();
        downloadItem.author = pluginInfo.downloadUrl;
        downloadItem.contentId = pluginInfo.pluginId;
        downloadItem.contentName = String.valueOf(pluginInfo.nameResId);
        management.downloadTask = new DownloadPresenter(TTSManagement.downloadHandler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", downloadItem);
        bundle.putString("file_suffix", "zip");
        bundle.putString("url", pluginInfo.downloadUrl);
        management.downloadTask.sendRequest(bundle);
        NotificationHelper.showDownloadNotification(management, downloadItem,
                DownloadState.DOWNLOAD_PAUSE.ordinal(), RecentlyReadType.PLUGIN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_management);
        // A fresh map on every creation, so rows from an earlier instance drop out of the static
        // index.
        itemViews = new HashMap();
        // A failure while building rows is only logged. The extras and plugin loading below still
        // run, possibly with fewer rows shown.
        try {
            setTitleBarText(R.string.tts_manage_title);
            this.itemContainer = ((LinearLayout)findViewById(R.id.plugin_manage_layout));
            this.inflater = ((LayoutInflater)getSystemService("layout_inflater"));

            int itemHeight = (int)getResources().getDimension(R.dimen.plugin_manage_item_height);
            this.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);

            // Rows appear in creation order, the Plugin0401 row and then Plugin0402, and each is
            // indexed by its id right after being added.
            PluginInfoData maleInfo = new Plugin0401().buildPluginInfo(this);
            RelativeLayout maleItem = createItemView(maleInfo);
            this.itemContainer.addView(maleItem, this.itemLayoutParams);
            itemViews.put(maleInfo.pluginId, maleItem);

            PluginInfoData femaleInfo = new Plugin0402().buildPluginInfo(this);
            RelativeLayout femaleItem = createItemView(femaleInfo);
            this.itemContainer.addView(femaleItem, this.itemLayoutParams);
            itemViews.put(femaleInfo.pluginId, femaleItem);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        Intent launchIntent = getIntent();
        // Both extras default to false when the launching intent lacks them.
        startTtsOnOpen = launchIntent.getBooleanExtra("tag_start_tts", false);
        openOfficeOnBack = launchIntent.getBooleanExtra("above_office",false);
        startPluginLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so registrations stay paired across resume
        // cycles. Unzip broadcasts sent while the activity is paused are not received.
        IntentFilter unzipFilter = new IntentFilter();
        unzipFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
        this.registerReceiver(this.unzipReceiver, unzipFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.unzipReceiver != null)
        {
            unregisterReceiver(this.unzipReceiver);
        }
    }

    private RelativeLayout createItemView(PluginInfoData pluginInfo) {
        // Also stored in currentItem, so after onCreate that field holds the last row built.
        currentItem = (RelativeLayout) inflater.inflate(R.layout.tts_item, null);
        ImageView icon = (ImageView) currentItem.findViewById(R.id.plugin_item_icon);
        icon.setBackgroundDrawable(ThemeResources.getDrawable(pluginInfo.iconResId));
        TextView name = (TextView) currentItem.findViewById(R.id.plugin_item_name);
        name.setText(pluginInfo.nameResId);
        TextView size = (TextView) currentItem.findViewById(R.id.plugin_item_size);
        size.setText(pluginInfo.size);
        currentItem.setOnClickListener(itemClickListener);

        // Rows whose plugin id is "normal" get no long-click listener, so they never offer delete
        // actions.
        if (pluginInfo.pluginId.equals("normal") == false) {
            currentItem.setOnLongClickListener(itemLongClickListener);
        }
        // The tag must be set before setItemState, which reads the PluginInfoData through it and
        // writes the new state back.
        currentItem.setTag(pluginInfo);

        // An installed plugin shows USING whatever its stored state is; otherwise the stored state
        // is shown again.
        if (pluginInfo.installed) {
            setItemState(currentItem, PluginState.USING);
        } else {
            setItemState(currentItem, pluginInfo.state);
        }

        return currentItem;
    }

    /**
     * Writes the new state into the tagged info first, then adjusts the row. CAN_DOWNLOAD clears
     * installed and CAN_USE sets it; other states leave that flag alone. A view a case does not
     * touch keeps what the previous state left, so INSTALLING keeps the status layout's
     * visibility.
     */
    static void setItemState(RelativeLayout item, PluginState state) {
        PluginInfoData pluginInfo = (PluginInfoData) item.getTag();
        if (pluginInfo != null) {
            pluginInfo.state = state;
        }

        TextView tab = (TextView) item.findViewById(R.id.plugin_item_click);
        TextView status = (TextView) item.findViewById(R.id.plugin_item_status);
        LinearLayout statusLayout = (LinearLayout) item.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall loadingHint = (LoadingHintViewSmall) item.findViewById(R.id.loading_data_view_anim);

        switch (state) {
            case CAN_DOWNLOAD:
                pluginInfo.installed = false;
                tab.setText(R.string.plug_in_manage_status_download);
                tab.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                loadingHint.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOADING:
                tab.setText(R.string.plug_in_manage_status_cancel);
                statusLayout.setVisibility(View.VISIBLE);
                loadingHint.setVisibility(View.VISIBLE);
                // Start the loading animation if it is not running yet
                if (!loadingHint.isLoading()) {
                    loadingHint.startLoading();
                }
                // Sizes are numeric strings. When the parsed total equals 0 the status reads
                // "connecting". Otherwise downloadSize/totalSize is formatted as a percent with at
                // least two decimals: "1.5" over "3.0" gives 0.5, shown as 50.00% in an English
                // locale.
                double size = StringUtil.parseDoubleOrDefault(pluginInfo.totalSize, 0.0);
                if (size == 0) {
                    status.setText(R.string.plug_in_manage_status_connecting);
                } else {
                    double percent = Double.parseDouble(pluginInfo.downloadSize) / size;
                    NumberFormat percentFormat = NumberFormat.getPercentInstance();
                    percentFormat.setMinimumFractionDigits(2);
                    status.setText(percentFormat.format(percent));
                }
                break;
            case WAITING:
                tab.setText(R.string.plug_in_manage_status_cancel);
                statusLayout.setVisibility(View.VISIBLE);
                loadingHint.setVisibility(View.VISIBLE);
                if (!loadingHint.isLoading()) {
                    loadingHint.startLoading();
                }
                status.setText(R.string.plug_in_manage_status_waiting);
                break;
            case CAN_INSTALL:
                tab.setText(R.string.plug_in_manage_status_install);
                statusLayout.setVisibility(View.GONE);
                loadingHint.setVisibility(View.INVISIBLE);
                break;
            case INSTALLING:
                tab.setText(R.string.plug_in_manage_status_cancel);
                status.setText(R.string.plug_in_manage_status_installing);
                loadingHint.setVisibility(View.INVISIBLE);
                break;
            case CAN_USE:
                pluginInfo.installed = true;
                tab.setVisibility(View.VISIBLE);
                tab.setText(R.string.plug_in_manage_status_use);
                status.setText("");
                statusLayout.setVisibility(View.GONE);
                loadingHint.setVisibility(View.INVISIBLE);
                break;
            case CAN_UPDATE:
                tab.setText(R.string.plug_in_manage_status_update);
                statusLayout.setVisibility(View.GONE);
                loadingHint.setVisibility(View.INVISIBLE);
                break;
            case USING:
                // Hiding the tab leaves an installed row with no action button. Only the
                // "installed" status shows, and the animation is removed from layout with GONE
                // rather than INVISIBLE.
                tab.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                loadingHint.setVisibility(View.GONE);
                status.setText(R.string.plug_in_manage_status_installed);
                break;
            case PAUSE:
                tab.setText(R.string.plug_in_manage_status_continue);
                statusLayout.setVisibility(View.GONE);
                loadingHint.setVisibility(View.INVISIBLE);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // After the static map is cleared and nulled, the views are emptied and their fields
        // nulled so this instance holds no rows.
        super.onDestroy();
        if (itemViews != null) {
            itemViews.clear();
        }
        itemViews = null;

        if (itemContainer != null) {
            itemContainer.removeAllViews();
            itemContainer = null;
        }

        if (selectedItem != null) {
            selectedItem.removeAllViews();
            selectedItem = null;
        }
        if (currentItem != null) {
            currentItem.removeAllViews();
            currentItem = null;
        }
    }

    /**
     * The office reader was started from here: going back must not open it again.
     */
    static void closeAfterOfficeLaunch(TTSManagement management) {
        // Static, so a holder of the instance can clear the flag directly; after that, back
        // presses take the default path.
        management.openOfficeOnBack = false;
    }

    final void startPluginLoading() {
        // Each call creates a new presenter, and the list arrives through loaderHandler.
        pluginLoader = new PluginListPresenter(loaderHandler);
        pluginLoader.sendRequest();
    }

    /**
     * Action 1 cancels and removes a download: it sends a DOWNLOAD_PLUGIN_DELETE request, deletes
     * the local file and download config, and returns the row to CAN_DOWNLOAD. Action 2 deletes an
     * installed plugin's directory, resets the row and broadcasts the unzip-completed action with
     * the plugin id. Any other action only clears selectedItem. Nothing runs without a selected
     * row that has tagged info.
     */
    @Override
    public final void onDeleteConfirm(int action) {
        if (selectedItem != null) {
            PluginInfoData pluginInfo = (PluginInfoData) selectedItem.getTag();
            if (pluginInfo != null) {
                switch (action) {
                    case 1: {
                        PluginInfoData dataTemp = (PluginInfoData) selectedItem.getTag();
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.author = dataTemp.downloadUrl;
                        downloadItem.contentId = dataTemp.pluginId;
                        // The delete request carries status 0 only for a row in DOWNLOADING, and 1
                        // for every other listed state.
                        switch (dataTemp.state) {
                            case DOWNLOADING:
                                downloadItem.status = 0;
                                break;
                            case CAN_DOWNLOAD:
                            case PAUSE:
                            case WAITING:
                            case CAN_INSTALL:
                            case INSTALLING:
                            case CAN_USE:
                            case CAN_UPDATE:
                            case USING:
                                downloadItem.status = 1;
                                break;
                        }

                        downloadTask = new DownloadPresenter(downloadHandler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
                        Bundle bundleTemp = new Bundle();
                        bundleTemp.putSerializable("downloadData", downloadItem);
                        bundleTemp.putString("file_suffix", "zip");
                        bundleTemp.putString("url", dataTemp.downloadUrl);
                        downloadTask.sendRequest(bundleTemp);

                        PluginUtils.deletePath(pluginInfo.localPath);
                        HttpService.deleteConfig(pluginInfo.pluginId);
                        // Reset to "0.0" rather than emptied, so a later DOWNLOADING render can
                        // still parse it with Double.parseDouble.
                        pluginInfo.downloadSize = "0.0";
                        setItemState(selectedItem, PluginState.CAN_DOWNLOAD);
                    }
                    break;
                    case 2:
                        PluginUtils.deletePath(pluginInfo.directory);
                        pluginInfo.downloadSize = "0.0";
                        setItemState(selectedItem, PluginState.CAN_DOWNLOAD);
                        // The same action string that this class and PluginManagement register
                        // for. The extra key "PIUGIN_ID" must be read with exactly this spelling.
                        Intent intent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
                        intent.putExtra("PIUGIN_ID", pluginInfo.pluginId);
                        sendBroadcast(intent);
                        break;
                }
                selectedItem = null;
            }
        }
    }

    @Override
    public void onBookStoreClickListener() {
        super.onBookStoreClickListener();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back only finishes here when openOfficeReaderIfNeeded actually launched the reader, and
        // then returns false. Any other key, or back without the flag, gets default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && openOfficeReaderIfNeeded()) {
            finish();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true only when it launched the office reader, addressed by explicit package and
     * class with STARTFROMMAINAPP set. Clearing the flag after launch keeps a later back press
     * from launching it again.
     */
    private boolean openOfficeReaderIfNeeded() {
        boolean bRetValue = true;
        if (openOfficeOnBack) {
            // Return to the office reader this screen was opened above.
            Intent officeIntent = new Intent();
            officeIntent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
            officeIntent.putExtra("STARTFROMMAINAPP", true);
            startActivity(officeIntent);
            this.openOfficeOnBack = false;
        } else {
            bRetValue = false;
        }
        return bRetValue;
    }

    @Override
    public void onBackClickListener() {
        if (openOfficeReaderIfNeeded()) {
            finish();
        } else {
            super.onBackClickListener();
        }
    }

    /**
     * Fills a missing url from the loaded list and shows a toast if the url is still null.
     * Otherwise it checks free space, sends a DOWNLOAD_PLUGIN request, sets up the speech SDK and
     * shows a starting notification. The row state is not changed here.
     */
    static void startDownload(TTSManagement management, RelativeLayout item) {
        PluginInfoData pluginInfo = (PluginInfoData) item.getTag();
        // Takes the url of each list entry whose id starts with this row's id. The loop does not
        // stop, so the last match wins.
        if ((pluginInfo.downloadUrl == null || TextUtils.isEmpty(pluginInfo.downloadUrl)) && management.pluginInfos != null) {
            // Take the download url from the loaded plugin list
            for (PluginInfoData data : (List<PluginInfoData>) management.pluginInfos) {
                if (data.pluginId.startsWith(pluginInfo.pluginId)) {
                    pluginInfo.downloadUrl = data.downloadUrl;
                }
            }
        }
        if (pluginInfo.downloadUrl == null) {
            ToastUtil.showToastResource(management, R.string.plug_in_cant_download_tip, 0);
        } else {
            // Needs 5,242,880 bytes (5 MiB) free when an SD card is mounted and 20,971,520 bytes
            // (20 MiB) otherwise. With less free space a toast is shown and no request is sent.
            long requiredSpace = StorageUtil.isSdcardMounted() ? 5242880L : 20971520L;
            boolean enoughSpace = true;
            if (StorageUtil.getFreeSpace() < requiredSpace) {
                ToastUtil.showToastResource(management, R.string.download_notenough_space, 0);
                enoughSpace = false;
            }
            if (enoughSpace) {
                DownloadItem downloadItem = new DownloadItem();
                // The same id fields as pauseDownload builds, so a later pause refers to this
                // download.
                downloadItem.chapterIndex = -pluginInfo.pluginId.hashCode();
                downloadItem.author = pluginInfo.downloadUrl;
                downloadItem.contentId = pluginInfo.pluginId;
                downloadItem.contentName = String.valueOf(pluginInfo.nameResId);
                management.downloadTask = new DownloadPresenter(TTSManagement.downloadHandler, DownloadAction.DOWNLOAD_PLUGIN);
                Bundle bundle = new Bundle();
                bundle.putString("url", pluginInfo.downloadUrl);
                // download_id is the pluginId. Every plugin unzips under the shared
                // PluginPaths.ttsDir.
                bundle.putString("download_id", pluginInfo.pluginId);
                bundle.putString("file_suffix", "zip");
                bundle.putString("UNZIP_PATH", PluginPaths.ttsDir);
                bundle.putSerializable("downloadData", downloadItem);
                management.downloadTask.sendRequest(bundle);
                // Initialises the speech SDK with an app id and server parameter string each time
                // a download starts.
                SpeechUtility.createUtility(management,
                        "appid=YOUR_APP_ID" + ",besturl_search=0,server_url=" + "http://tts.example/msp.do");
                NotificationHelper.showDownloadNotification(management, downloadItem,
                        DownloadState.DOWNLOAD_STARTING.ordinal(), RecentlyReadType.PLUGIN);
            }
        }
    }

    /**
     * Static, so it outlives any one activity. Every DownloadPresenter created here, including by
     * the static pause and start helpers, reports to it.
     */
    public static Handler downloadHandler = new Handler(new TTSDownloadCallback());
    /**
     * The last row built by createItemView; onDestroy empties it and sets it to null.
     */
    private RelativeLayout currentItem;
    /**
     * This and the listener fields below are initialised at construction, before onCreate, so they
     * exist when rows are built and startPluginLoading runs.
     */
    private Handler loaderHandler = new TTSHandler(this);

    private View.OnClickListener itemClickListener = new TTSItemClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new TTSItemLongClickListener(this);

    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver unzipReceiver = new TTSUnzipReceiver(this);
}
