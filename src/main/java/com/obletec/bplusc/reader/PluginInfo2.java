package com.obletec.bplusc.reader;

import java.io.Serializable;

public final class PluginInfo2 implements Serializable {
    public String checkStatus;
    
    public String pluginId;

    public String packageName;

    public boolean hasDownloadUrl;
    
    public String pluginName;

    public String version;
}
