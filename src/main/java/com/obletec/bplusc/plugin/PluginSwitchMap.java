/*
 * Maps each PluginType ordinal to a package kind code in a table sized from PluginType; UPDATABLE
 * stays 0, which is neither kind.
 */
package com.obletec.bplusc.plugin;

/**
 * 插件安装包类型：1 为 apk（安装为应用），2 为 zip（解压到目录）
 */
final class PluginSwitchMap {
    static final int fileTypeCases[];

    static {
        fileTypeCases = new int[PluginType.values().length];
        fileTypeCases[PluginType.APK.ordinal()] = 1;
        fileTypeCases[PluginType.FONT.ordinal()] = 2;
        fileTypeCases[PluginType.ZIP.ordinal()] = 2;
    }

    private PluginSwitchMap() {
    }
}
