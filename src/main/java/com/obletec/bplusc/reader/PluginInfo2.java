/*
 * Serializable plain record of one plugin's fields, which are set and read directly with no logic
 * or checks.
 */
package com.obletec.bplusc.reader;

import java.io.Serializable;

public final class PluginInfo2 implements Serializable {
    public String checkStatus;
    
    public String pluginId;

    public String packageName;

    public boolean hasDownloadUrl;
    
    public String pluginName;

    public String version;

    /** 分册列表（DownloadHelper.parseFascicleList）中的分册信息 */
    public String productId;

    public String feeDescription;

    public String mebSize;
}
