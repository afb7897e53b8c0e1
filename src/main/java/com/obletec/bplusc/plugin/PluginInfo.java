/*
 * Shows one plugin's detail screen and drives its download, pause, delete and install actions.
 * onCreate builds the plugin data from the intent's id, fills the views, registers package and
 * unzip receivers and asks PluginListPresenter for the plugin list. The static methods are called
 * from handlers and listeners, so they share state through static view and id fields.
 * startDownload, pauseDownload and onDeleteConfirm each send a DownloadPresenter request keyed by
 * the negated plugin id hash. updateStatus redraws the status text, button label and loading
 * animation for a PluginState, and onDestroy clears the static fields so they do not outlive the
 * screen.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.DownloadRecorder;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ApkUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.evnoto.client.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Display Plugin info and control
 */ 
public class PluginInfo extends CMActivity implements PluginDownloadListener
{
	/**
	 * Every DownloadPresenter built in this class reports to this one static handler, so all
	 * instances share it.
	 */
	public static Handler handler = new Handler(new PluginDownloadHandler());
	
    long startTime = 0;

    /**
     * Static so the static updateStatus can reach the views; its tag holds the same PluginInfoData
     * object as pluginData, so state written in updateStatus is seen through both.
     */
    static LinearLayout infoLayout;
    PluginInfoData pluginData;
    /**
     * Raw list, iterated as PluginInfoData in startDownload and cleared in onDestroy.
     */
    List pluginList;
    PluginListPresenter presenter;
    DownloadPresenter downloadTask;

    private RelativeLayout itemLayout;
    /**
     * Set only after pluginData is built successfully; getPluginId returns it and onDestroy resets
     * it to null.
     */
    static String pluginId;

    static TextView sizeView;
    /**
     * updateStatus relabels this button whenever infoLayout is set, so both must be assigned
     * together in onCreate.
     */
    private static Button uninstallButton;

    /**
     * True from the end of onCreate until resetLoaded is called.
     */
    static boolean isLoaded;

    /**
     * Status ordinal passed in the intent; only DOWNLOADING changes the displayed state.
     */
    private int pluginStatus;

    /**
     * Set by startDownload from the plugin type and reused by pauseDownload and onDeleteConfirm;
     * stays null if startDownload never ran on this instance.
     */
    String fileSuffix;
    private Handler statusHandler = new PluginInfoHandler(this);

    private View.OnClickListener uninstallClickListener = new PluginInfoClickListener(this);

    private View.OnLongClickListener longClickListener = new PluginInfoLongClickListener(this);
    
	/**
	 * Both receivers are registered in onCreate only when plugin data loads, and onDestroy
	 * unregisters them under the same condition.
	 */
	private BroadcastReceiver packageReceiver = new PluginPackageReceiver(this);
	private BroadcastReceiver unzipReceiver = new PluginInfoUnzipReceiver(this);

    static void installApk(PluginInfo info, String path)
    {
        ApkUtil.install(info, path);
    }

    static void startDownload(PluginInfo info)
    {
        // Nothing to download when onCreate could not build the plugin data.
        if (info.pluginData == null)
        {
            return;
        }

        // Take the download url from the loaded plugin list when the plugin has none yet.
        if (info.pluginData.downloadUrl == null && info.pluginList != null)
        {
            // Prefix match: a list entry whose id starts with this plugin's id supplies the url,
            // and when several match, the last one wins.
            for (PluginInfoData data : (List<PluginInfoData>) info.pluginList)
            {
                if (data.pluginId.startsWith(info.pluginData.pluginId))
                {
                    info.pluginData.downloadUrl = data.downloadUrl;
                }
            }
        }

        // Still no url after the list lookup, so the user is told and nothing is sent.
        if (info.pluginData.downloadUrl == null)
        {
            ToastUtil.showToastResource(info, R.string.plug_in_cant_download_tip, 0);
            return;
        }

        // The free-space threshold in bytes is smaller when StorageUtil reports phone storage;
        // with less free space than that, the download is refused with a toast.
        long requiredSpace = StorageUtil.isPhoneStorage() ? 5242880L : 20971520L;
        boolean hasSpace;
        if (StorageUtil.getFreeSpace() < requiredSpace)
        {
            ToastUtil.showToastResource(info, R.string.download_notenough_space, 0);
            hasSpace = false;
        }
        else
        {
            hasSpace = true;
        }

        if (hasSpace)
        {
            // Suffix of the downloaded file depends on the plugin's file type.
            switch (PluginSwitchMap.fileTypeCases[info.pluginData.type.ordinal()])
            {
                case 1:
                    info.fileSuffix = "apk";
                    break;
                case 2:
                    info.fileSuffix = "zip";
                    break;
                // Any other mapped value leaves fileSuffix as it was, which may be null.
                default:
                    break;
            }

            DownloadItem item = new DownloadItem();
            // The negated hash of the plugin id keys this download; pauseDownload and
            // onDeleteConfirm compute the same value so their requests refer to the same item.
            // Example: an id hashing to 1000 gives chapterIndex -1000.
            item.chapterIndex = -info.pluginData.pluginId.hashCode();
            // The download url travels in the author field and the plugin id in contentId.
            item.author = info.pluginData.downloadUrl;
            item.contentId = info.pluginData.pluginId;
            // The title carries the name resource id as text, not the resolved name.
            item.title = String.valueOf(info.pluginData.nameResId);
            item.typeIndex = info.pluginData.type.ordinal();

            info.downloadTask = new DownloadPresenter(PluginInfo.handler, DownloadAction.DOWNLOAD_PLUGIN);

            Bundle bundle = new Bundle();
            bundle.putString("url", info.pluginData.downloadUrl);
            bundle.putString("download_id", info.pluginData.pluginId);
            bundle.putString("file_suffix", info.fileSuffix);
            // Fixed extraction directory sent with every start request; it ends with a separator,
            // which the unzip code relies on when joining entry names.
            bundle.putString("UNZIP_PATH", "/data/data/com.evnoto.client/Plugins/");
            bundle.putSerializable("downloadData", item);
            info.downloadTask.sendRequest(bundle);

            // Recorded as DOWNLOAD_STARTING right after the request is sent, under the plugin
            // category.
            DownloadRecorder.record(info, item, DownloadState.DOWNLOAD_STARTING.ordinal(), RecentlyReadType.PLUGIN);
        }
    }

    /**
     * Sends a pause request for the same item key and records DOWNLOAD_PAUSE; pluginData must be
     * non-null here, and typeIndex is not set.
     */
    static void pauseDownload(PluginInfo info)
    {
        DownloadItem item = new DownloadItem();
        item.chapterIndex = -info.pluginData.pluginId.hashCode();
        item.author = info.pluginData.downloadUrl;
        item.contentId = info.pluginData.pluginId;
        item.title = String.valueOf(info.pluginData.nameResId);

        info.downloadTask = new DownloadPresenter(PluginInfo.handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);

        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", item);
        bundle.putString("file_suffix", info.fileSuffix);
        bundle.putString("url", info.pluginData.downloadUrl);
        info.downloadTask.sendRequest(bundle);

        DownloadRecorder.record(info, item, DownloadState.DOWNLOAD_PAUSE.ordinal(), RecentlyReadType.PLUGIN);
    }

    /**
     * Always returns false.
     */
    static boolean resetLoaded()
    {
        isLoaded = false;
        return false;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plugin_info);

        String id = getIntent().getStringExtra("PLUGIN_ID_TAG");
        // Defaults to CAN_DOWNLOAD when the caller passes no status.
        pluginStatus = getIntent().getIntExtra("PLUGINSTATUS",PluginState.CAN_DOWNLOAD.ordinal());

        pluginData = PluginUtils.createBuilder(id).
            buildPluginInfo(PluginInfo.this);
        
        // The early return leaves the views empty and skips receiver registration; onDestroy
        // checks the same condition before unregistering.
        if ((pluginData == null) || (pluginData.pluginId == null)) 
        {
            return;
        }

        infoLayout = (LinearLayout) findViewById(R.id.plugin_info_layout);
        // Tagging the layout with pluginData lets the static updateStatus reach and change the
        // same object.
        infoLayout.setTag(pluginData);
        
        pluginId = id;

        setTitleBarText(getString(pluginData.nameResId));

        TextView nameView = (TextView) findViewById(R.id.plugin_item_name);
        nameView.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));
        nameView.setText(pluginData.nameResId);

        sizeView = (TextView) findViewById(R.id.plugin_item_size);
        sizeView.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));

        if(pluginData.pluginId.equals("0204"))
        {
            // For id 0204 the size comes from AppPrefs in bytes and is shown in megabytes with at
            // most two decimals. Falling back to 6.484154E06 bytes gives 6.1837, shown as 6.18M.
            double size = StringUtil.toDoubleOrDefault(AppPrefs.getOfficeSize(), 6.484154E06);
            size = size / 1024 / 1024;

	        NumberFormat numberFormat = NumberFormat.getNumberInstance();
	        numberFormat.setMaximumFractionDigits(2);

	        // A size that rounds to "0" falls back to the plugin's own size text.
	        if(numberFormat.format(size) != null && !"0".equals(numberFormat.format(size)))
            {
	            sizeView.setText(numberFormat.format(size)+ "M");
	        }
            else
	        {
	            sizeView.setText(pluginData.size);
	        }
        }
        else
        {
            sizeView.setText(pluginData.size);
        }

        uninstallButton = (Button) findViewById(R.id.plugin_info_uninstall);
        uninstallButton.setOnClickListener(uninstallClickListener);
        uninstallButton.setVisibility(View.VISIBLE);

        TextView infoText = (TextView) findViewById(R.id.plugin_info_text);
        infoText.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));

        // Only a DOWNLOADING status from the intent overrides the state built from the plugin
        // data.
        if (PluginState.DOWNLOADING.ordinal() == pluginStatus)
        {
            pluginData.state = PluginState.DOWNLOADING;
        }

        // Runs after infoLayout is tagged and uninstallButton is assigned, since updateStatus
        // reads both.
        updateStatus(pluginData.state);

        if (pluginData.pluginId.equals("0202"))
        {
            infoText.setText(R.string.plug_in_info_video);
        }
        else if (pluginData.pluginId.equals("0203"))
        {
            infoText.setText(R.string.plug_in_info_pdf);
        }
        else if (pluginData.pluginId.equals("0204"))
        {
            infoText.setText(R.string.plug_in_info_office);
        }

        itemLayout = (RelativeLayout) findViewById(R.id.plugin_item_layout);
        itemLayout.setOnLongClickListener(longClickListener);

        ImageView iconView = (ImageView) findViewById(R.id.plugin_item_icon);
        iconView.setImageDrawable(ThemeResources.getDrawable(pluginData.iconResId));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
        // Because this filter declares the package scheme, only intents carrying a package data
        // uri match it, so the unzip action without data would not arrive here; the second
        // receiver below listens for that action with no scheme.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
		registerReceiver(unzipReceiver, intentFilter);

        // Asks for the plugin list; the results arrive on statusHandler.
        loadData();
        
        isLoaded = true;
        if(PluginInfo.pluginId.equals("0204")){
            // For plugin 0204, opening this screen sets the update-button preference.
            AppPrefs.setClickUpdateButton(true);
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    }

    final void loadData()
    {
        presenter = new PluginListPresenter(statusHandler);
        presenter.sendRequest();
    }

    /**
     * Writes the new state into the tagged PluginInfoData, then sets the status text, button label
     * and loading animation for that state; does nothing when infoLayout is null, as after
     * onDestroy.
     */
    static void updateStatus(PluginState stateFlag)
    {	
    	//Update plugin status.
        if (infoLayout != null)
        {
	    	PluginInfoData itemData = (PluginInfoData) infoLayout.getTag();
	    	itemData.state = stateFlag;
	    	
            TextView statusText = (TextView) infoLayout.findViewById(R.id.plugin_item_status);
            statusText.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Gray_High));
            LinearLayout statusLayout = (LinearLayout) infoLayout.findViewById(R.id.plugin_item_status_layout);
            statusLayout.setVisibility(View.VISIBLE);
	
            LoadingHintViewSmall loadAnim = 
                    (LoadingHintViewSmall) infoLayout.findViewById(R.id.loading_data_view_anim);
	
            switch (stateFlag)
            {
                case CAN_DOWNLOAD:
                    // inUse is cleared only here and set only under CAN_USE; onDeleteConfirm reads
                    // it to choose the state shown after deletion.
                    itemData.inUse = false;
                    uninstallButton.setText(R.string.plug_in_manage_status_download);
                    statusText.setText(R.string.plug_in_manage_status_uninstalled);
                    loadAnim.setVisibility(View.INVISIBLE);
                    break;
	
                case DOWNLOADING:
                    // DOWNLOADING without a network connection shows a toast and the paused look,
                    // but itemData.state stays DOWNLOADING.
                    if (!NetworkManager.getInstance().isConnected())
                    {
                        ToastUtil.showToastWithDuration(HttpUtils.getContext(), 
                    		HttpUtils.getContext().getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                        // Without network the download is shown as paused.
                        statusText.setText(R.string.plug_in_manage_status_continue);
                        loadAnim.setVisibility(View.INVISIBLE);
                        uninstallButton.setText(R.string.plug_in_manage_status_download);
                        break;
                    }

                    uninstallButton.setText(R.string.plug_in_manage_status_cancel);
                    loadAnim.setVisibility(View.VISIBLE);
                    if (!loadAnim.isLoading())
                    {
                        loadAnim.startLoading();
                    }
	
                    // Progress is shown as a fraction of totalSize: progress "512" with totalSize
                    // "2048" gives 0.25, formatted as 25.00% in a typical locale. A total of zero
                    // shows the connecting text instead.
                    double dataSize = StringUtil.toDoubleOrDefault(itemData.totalSize, 0.0);
                    if (dataSize != 0.0)
                    {
                        double rate = StringUtil.toDoubleOrDefault(itemData.progress, 0.0) / dataSize;
                        NumberFormat percent = NumberFormat.getPercentInstance();  
                        percent.setMinimumFractionDigits(2);
                        statusText.setText(percent.format(rate));
                    }
                    else
                    {
                        statusText.setText(R.string.plug_in_manage_status_connecting);
                    }
                    break;
	
                case WAITING:
                    uninstallButton.setText(R.string.plug_in_manage_status_cancel);
                    loadAnim.setVisibility(View.VISIBLE);
                    if (!loadAnim.isLoading())
                    {
                        loadAnim.startLoading();
                    }
                    statusText.setText(R.string.plug_in_manage_status_connecting);
                    break;
	
                case PAUSE:
                    statusText.setText(R.string.plug_in_manage_status_continue);
	
                    loadAnim.setVisibility(View.INVISIBLE);
                    uninstallButton.setText(R.string.plug_in_manage_status_download);
                    break;
	
                case USING:
                    statusText.setText(R.string.plug_in_manage_status_using);
                    loadAnim.setVisibility(View.INVISIBLE);
                    uninstallButton.setText(R.string.plug_in_manage_status_uninstall);
                    break;
	
                case CAN_USE:
                    itemData.inUse = true;
                    uninstallButton.setText(R.string.plug_in_manage_status_uninstall);
                    statusText.setText(R.string.plug_in_manage_status_use);
                    loadAnim.setVisibility(View.INVISIBLE);
                    break;
	
                case INSTALLING:
                    uninstallButton.setText(R.string.plug_in_manage_status_cancel);
                    statusText.setText(R.string.plug_in_manage_status_installing);
                    loadAnim.setVisibility(View.INVISIBLE);
                    break;
	
                case CAN_INSTALL:
                    statusText.setText(R.string.plug_in_manage_status_uninstalled);
	
                    uninstallButton.setText(R.string.plug_in_manage_status_install);
                    loadAnim.setVisibility(View.INVISIBLE);
                    break;
	
                // Shows the using text with the update label; the following default case adds
                // nothing.
                case CAN_UPDATE:
                    uninstallButton.setText(R.string.plug_in_manage_status_update);
                    loadAnim.setVisibility(View.INVISIBLE);
                    statusText.setText(R.string.plug_in_manage_status_using);
               
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Static fields are cleared so later static calls such as updateStatus or getPluginId see
        // no leftover screen.
        pluginId = null;
        uninstallButton = null;

        if (infoLayout != null)
        {
            infoLayout.removeAllViews();
            infoLayout = null;
        }

        if (itemLayout != null)
        {
            itemLayout.removeAllViews();
            itemLayout = null;
        }

        if (pluginList != null)
        {
            pluginList.clear();
            pluginList = null;
        }
        // Same condition under which onCreate registered the receivers; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (pluginData != null && pluginData.pluginId != null)
        {
            unregisterReceiver(packageReceiver);
            unregisterReceiver(unzipReceiver);
        }
    }

    @Override
	public final void onDeleteConfirm(final int action)
	{
		// Nothing to delete if plugin data never loaded.
		if (pluginData == null)
		{
			return;
		}

		switch (action)
		{
			// Action 1 sends a delete request and removes the files and config; action 2 only
			// removes the plugin directory.
			case 1:
				DownloadItem deleteItem = new DownloadItem();
				deleteItem.chapterIndex = -pluginData.pluginId.hashCode();
			    deleteItem.author = pluginData.downloadUrl;
			    deleteItem.contentId = pluginData.pluginId;
			
			    // Status 0 marks an active download and 1 every other listed state; any other
			    // state leaves status at its default.
			    switch (pluginData.state)
			    {
			        case DOWNLOADING:
			            deleteItem.status = 0;
			            break;
			
			        case PAUSE:
			        case WAITING:
			        case CAN_DOWNLOAD:
			        case USING:
			        case CAN_INSTALL:
			        case CAN_USE:
	                case CAN_UPDATE:		                
			        case INSTALLING:
			            deleteItem.status = 1;
			            break;
						
				default:
					break;
			    }
			
			    downloadTask = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
			
			    Bundle deleteDataBundle = new Bundle();
			    deleteDataBundle.putSerializable("downloadData", deleteItem);
			    deleteDataBundle.putString("file_suffix", fileSuffix);
			    deleteDataBundle.putString("url", pluginData.downloadUrl);
			    downloadTask.sendRequest(deleteDataBundle);
			    
			    // The local plugin directory and the stored config for this id are removed as
			    // well.
			    PluginUtils.deletePath(pluginData.directory);
			    HttpUtils.deleteConfig(pluginData.pluginId);

	            // Plugin 0204 still marked inUse is shown as USING, and everything else returns to
	            // CAN_DOWNLOAD; progress is reset in both cases.
	            if (pluginData.pluginId.equals("0204") && pluginData.inUse) 
	            { //OFFICE is using. 
	                pluginData.progress = "0.0";
	                updateStatus(PluginState.USING);
	            } 
	            else 
	            {
	                pluginData.progress = "0.0";
	                updateStatus(PluginState.CAN_DOWNLOAD);
	            }
				break;
				
			case 2:

				// For plugin 0202, a broadcast announces the deletion before the directory is
				// removed.
				if (pluginData.pluginId.equals("0202"))
                {
                    Intent intent = new Intent("action_delete_playvedioplugincom.evnoto.client");
                    sendBroadcast(intent);
                }
			    
			    PluginUtils.deletePath(pluginData.directory);
			    pluginData.progress = "0.0";
			    updateStatus(PluginState.CAN_DOWNLOAD);
			    // Reports RESULT_CANCELED to the activity that started this screen.
			    setResult(RESULT_CANCELED);
			    break;
				
			default:
				break;
		}
	}
    
    public static String getPluginId()
    {
        return pluginId;
    }
    
}
