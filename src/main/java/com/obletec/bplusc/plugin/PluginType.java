/*
 * Declares four plugin kinds; PluginSwitchMap indexes its table by their ordinals, so their order
 * matters.
 */
package com.obletec.bplusc.plugin;

/**
 * 插件类型：APK（安装为应用）、ZIP（解压到目录）、FONT（字体目录），及可更新标记 UPDATABLE
 */
public enum PluginType {
    FONT, APK, ZIP, UPDATABLE
}
