/*
 * Holds one plugin's data as public mutable fields; FontManagement keeps an instance as each row's
 * tag and changes it in place, so everything holding that row sees the same values.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;

import java.io.Serializable;

/**
 * 插件信息：本地安装状态（AbsPluginBuilder）与服务器插件列表（PluginListPresenter）
 */
public class PluginInfoData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pluginId;
    public String name;
    public String pluginName;
    public String description;
    public String packageName;
    public String size;
    public String directory;
    public int iconResId;
    public int disabledIconResId;
    public int nameResId;
    public int messageResId;
    public PluginType type;
    public boolean inUse;
    public boolean installed;
    public String version;
    /**
     * Stays -1 until a version code is set.
     */
    public int versionCode = -1;
    public String totalSize;
    public String downloadSize;
    public String localPath;
    public String url;
    public String downloadUrl;
    /** 服务端的更新信息 */
    public String updateData;
    public String progress;
    /** 插件文件的校验值 */
    public String checksum;
    /** 检测状态（插件列表项） */
    public String checkStatus;
    /**
     * New instances start as CAN_DOWNLOAD until a builder or caller sets another state.
     */
    public PluginState state = PluginState.CAN_DOWNLOAD;
}
