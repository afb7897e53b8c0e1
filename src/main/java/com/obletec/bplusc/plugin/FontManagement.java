/*
 * Shows the default font and the four font plugins as rows, each tagged with its PluginInfoData
 * and registered by plugin id in the static fontLayouts map. onCreate builds the rows and then
 * requests the server plugin list; refreshPluginList fills download URLs and marks outdated fonts
 * as updatable. getFontData, pauseDownload and onDeleteConfirm send DownloadPresenter requests
 * whose results go to the shared static handler. FontUnzipReceiver, registered only between
 * onResume and onPause, moves rows once a package is unpacked. The static state lets receivers and
 * callbacks reach rows without holding the activity; onDestroy clears it, and the static helpers
 * check for null.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0304;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字体插件：默认字体与 0301-0304 四种字体的下载、安装、启用与删除
 */
public class FontManagement extends CMActivity implements PluginDownloadListener {

    /** 各字体行，按插件 ID；下载回调（DownloadMessageCallback）据此刷新行 */
    static Map fontLayouts;
    /** 字体下载结果 */
    public static Handler handler = new Handler(new DownloadMessageCallback());
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so
     * destroying an older instance cannot clear a newer one; startUpdate needs it to start
     * downloads.
     */
    private static FontManagement instance;

    /** 服务端插件列表（取下载地址） */
    ArrayList serverPlugins;
    /** 等待列表返回或删除确认的行 */
    RelativeLayout pendingLayout;
    String trackEventId;
    long lastInstallTime = 0L;

    private PluginListPresenter pluginLoader;
    private DownloadPresenter downloadTask;
    private LinearLayout itemContainer;
    private final Handler loaderHandler = new FontListHandler(this);
    private final View.OnClickListener itemClickListener = new FontItemClickListener(this);
    private final View.OnLongClickListener itemLongClickListener = new FontItemLongClickListener(this);
    private final BroadcastReceiver unzipReceiver = new FontUnzipReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // A new map is created on every onCreate, so rows of an earlier instance can no longer be
        // reached through it.
        fontLayouts = new HashMap();
        itemContainer = new LinearLayout(this);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        setContentView(R.layout.single_title);
        ((FrameLayout) findViewById(R.id.activity_content)).addView(itemContainer);
        setTitleBarText(R.string.fonts_manage_title);

        PluginInfoData normal = new PluginInfoData();
        normal.pluginId = "normal";
        normal.nameResId = R.string.font_manage_name_default;
        normal.installed = true;
        // The default row is USING when the saved font is "normal" or nothing has been saved; any
        // other saved name makes it CAN_USE.
        normal.state = "normal".equals(AppPrefs.getDefaultFont()) || AppPrefs.getDefaultFont() == null
                ? PluginState.USING : PluginState.CAN_USE;
        addItem(normal);
        // Rows appear in insertion order: the default row first, then 0301 to 0304.
        AbsPluginBuilder[] builders = {new Plugin0301(), new Plugin0302(), new Plugin0303(), new Plugin0304()};
        for (int i = 0; i < builders.length; i++) {
            addItem(builders[i].buildPluginInfo(this));
        }
        requestPluginList();
    }

    private void addItem(PluginInfoData info) {
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tts_item, null);
        ImageView icon = (ImageView) item.findViewById(R.id.plugin_item_icon);
        // An icon id of 0 leaves the layout's own background in place.
        if (info.iconResId != 0) {
            icon.setBackgroundDrawable(ThemeResources.getDrawable(info.iconResId));
        }
        TextView name = (TextView) item.findViewById(R.id.plugin_item_name);
        name.setText(info.nameResId);
        TextView size = (TextView) item.findViewById(R.id.plugin_item_size);
        size.setText(info.size);
        item.setTag(info);
        item.setOnClickListener(itemClickListener);
        // The default row gets no long-click handler, so it offers no long-press action.
        if (!"normal".equals(info.pluginId)) {
            item.setOnLongClickListener(itemLongClickListener);
        }
        itemContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.plugin_manage_item_height)));
        // Rows are keyed by pluginId; a repeated id would replace the earlier map entry while both
        // rows stay on screen.
        fontLayouts.put(info.pluginId, item);
        updateItemState(item, info.state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
        // The receiver is registered only while resumed, so unzip broadcasts sent while the
        // activity is paused are not seen by it.
        registerReceiver(unzipReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // exception is printed and ignored here.
        try {
            unregisterReceiver(unzipReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新一行的状态（与语音插件行相同的显示）
     */
    static void updateItemState(RelativeLayout item, PluginState state) {
        // A null row, such as the result of a failed fontLayouts lookup, is ignored, so callers
        // can pass map results directly.
        if (item != null) {
            TTSManagement.setItemState(item, state);
        }
    }

    final void requestPluginList() {
        pluginLoader = new PluginListPresenter(loaderHandler);
        pluginLoader.sendRequest();
    }

    /**
     * 用服务端列表补全各行的下载地址；服务端版本不同的已安装字体显示为可更新
     */
    static void refreshPluginList(List plugins) {
        // There is nothing to match without rows or a list.
        if (fontLayouts == null || plugins == null) {
            return;
        }
        Iterator iter = fontLayouts.values().iterator();
        while (iter.hasNext()) {
            RelativeLayout row = (RelativeLayout) iter.next();
            PluginInfoData local = (PluginInfoData) row.getTag();
            for (int i = 0; i < plugins.size(); i++) {
                PluginInfoData remote = (PluginInfoData) plugins.get(i);
                // Matching is by prefix, and every matching entry is applied, so the last one
                // wins. Example: server ids "0301a" then "0301b" leave local row 0301 with the URL
                // of "0301b".
                if (remote.pluginId != null && remote.pluginId.startsWith(local.pluginId)) {
                    local.downloadUrl = remote.downloadUrl;
                    // The row turns CAN_UPDATE only for an installed font that is not in use and
                    // whose local and server versions are both known and differ; a font in use
                    // keeps its state.
                    if (local.installed && local.version != null && remote.version != null
                            && !remote.version.equals(local.version) && local.state != PluginState.USING) {
                        updateItemState(row, PluginState.CAN_UPDATE);
                    }
                }
            }
        }
    }

    /**
     * 启用字体（保存字体名，即插件的 packageName，阅读器与 isInUse 按此比较）：其他已安装的字体改为可使用
     */
    static void applyFont(PluginInfoData info) {
        // The preference is saved before the null check, so the choice persists even when no font
        // screen exists.
        AppPrefs.setDefaultFont(info.packageName);
        AppPrefs.commit();
        if (fontLayouts == null) {
            return;
        }
        Iterator iter = fontLayouts.values().iterator();
        while (iter.hasNext()) {
            RelativeLayout row = (RelativeLayout) iter.next();
            PluginInfoData data = (PluginInfoData) row.getTag();
            // This is an identity comparison: info must be the very object stored as a row's tag.
            if (data == info) {
                updateItemState(row, PluginState.USING);
            } else if (data.state == PluginState.USING) {
                updateItemState(row, PluginState.CAN_USE);
            }
        }
    }

    /**
     * 下载处于更新中的字体
     */
    static void startUpdate() {
        if (instance == null || fontLayouts == null) {
            return;
        }
        Iterator iter = fontLayouts.values().iterator();
        while (iter.hasNext()) {
            RelativeLayout row = (RelativeLayout) iter.next();
            PluginInfoData data = (PluginInfoData) row.getTag();
            // An installed row whose state is DOWNLOADING is downloaded again; all other rows are
            // skipped.
            if (data.installed && data.state == PluginState.DOWNLOADING) {
                instance.getFontData(row);
            }
        }
    }

    /**
     * 开始下载一行的字体包
     */
    final void getFontData(RelativeLayout row) {
        // Clearing pendingLayout means a later delete confirmation does nothing until a row is
        // chosen again.
        pendingLayout = null;
        PluginInfoData info = (PluginInfoData) row.getTag();
        // Falls back to serverPlugins when no URL has been filled in yet, using the same prefix
        // match, where the last match wins.
        if (info.downloadUrl == null && serverPlugins != null) {
            for (int i = 0; i < serverPlugins.size(); i++) {
                PluginInfoData remote = (PluginInfoData) serverPlugins.get(i);
                if (remote.pluginId != null && remote.pluginId.startsWith(info.pluginId)) {
                    info.downloadUrl = remote.downloadUrl;
                }
            }
        }
        if (info.downloadUrl == null) {
            ToastUtil.showToastResource(this, R.string.plug_in_cant_download_tip, 0);
            updateItemState(row, PluginState.CAN_DOWNLOAD);
            return;
        }
        // At least 5242880 (5 × 1024 × 1024) of free space, as StorageUtil.getFreeSpace reports
        // it, is required; exactly that amount passes.
        if (StorageUtil.getFreeSpace() < 5242880L) {
            ToastUtil.showToastResource(this, R.string.download_notenough_space, 0);
            updateItemState(row, PluginState.CAN_DOWNLOAD);
            return;
        }
        // Each request gets a new presenter in downloadTask, and its results go to the static
        // handler rather than to this instance.
        downloadTask = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN);
        Bundle bundle = new Bundle();
        bundle.putString("url", info.downloadUrl);
        bundle.putString("download_id", info.pluginId);
        bundle.putString("file_suffix", "zip");
        // The zip is to be unpacked into PluginPaths.fontDir.
        bundle.putString("UNZIP_PATH", PluginPaths.fontDir);
        bundle.putSerializable("downloadData", createDownloadItem(info));
        downloadTask.sendRequest(bundle);
    }

    final void pauseDownload(RelativeLayout row) {
        PluginInfoData info = (PluginInfoData) row.getTag();
        // Pause sends the same download item, suffix and URL as the start request, so both refer
        // to the same download.
        downloadTask = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", createDownloadItem(info));
        bundle.putString("file_suffix", "zip");
        bundle.putString("url", info.downloadUrl);
        downloadTask.sendRequest(bundle);
    }

    private static DownloadItem createDownloadItem(PluginInfoData info) {
        DownloadItem downloadItem = new DownloadItem();
        // The negated id hash keys the item the same way on start, pause and delete. Example:
        // "0301" hashes to 1480516, giving -1480516.
        downloadItem.chapterIndex = -info.pluginId.hashCode();
        // The author field carries the download URL.
        downloadItem.author = info.downloadUrl;
        downloadItem.pluginId = info.pluginId;
        downloadItem.contentId = info.pluginId;
        // String.valueOf turns a null name into the text "null".
        downloadItem.contentName = String.valueOf(info.name);
        return downloadItem;
    }

    /**
     * 长按确认：1 删除安装包，2 卸载字体
     */
    @Override
    public final void onDeleteConfirm(int type) {
        // Nothing happens unless a row is waiting in pendingLayout.
        if (pendingLayout == null) {
            return;
        }
        PluginInfoData info = (PluginInfoData) pendingLayout.getTag();
        if (type == 1) {
            DownloadItem downloadItem = createDownloadItem(info);
            // Status 0 marks a download that is still running; 1 marks any other state.
            downloadItem.status = info.state == PluginState.DOWNLOADING ? 0 : 1;
            downloadTask = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("downloadData", downloadItem);
            bundle.putString("file_suffix", "zip");
            bundle.putString("url", info.downloadUrl);
            downloadTask.sendRequest(bundle);
            // Deleting the package also removes the local package file.
            PluginUtils.deletePath(info.localPath);
        } else if (type == 2) {
            PluginUtils.deletePath(info.directory);
            if (info.state == PluginState.USING) {
                // Removing the font in use falls back to "normal" and marks the default row USING.
                AppPrefs.setDefaultFont("normal");
                AppPrefs.commit();
                updateItemState((RelativeLayout) fontLayouts.get("normal"), PluginState.USING);
            }
        }
        // Both types, and any other type value, end with progress "0.0", the row at CAN_DOWNLOAD
        // and pendingLayout cleared.
        info.downloadSize = "0.0";
        updateItemState(pendingLayout, PluginState.CAN_DOWNLOAD);
        pendingLayout = null;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // With fontLayouts null, the static helpers and the unzip receiver change no rows.
        fontLayouts = null;
        if (pluginLoader != null) {
            pluginLoader.release();
        }
        super.onDestroy();
    }
}
