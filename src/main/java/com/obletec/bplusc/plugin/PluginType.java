package com.obletec.bplusc.plugin;

/**
 * 插件类型：APP（已安装应用）、DIRECTORY（解压目录）、FONT（字体目录），
 * 及下载文件类型 APK、ZIP 与可更新标记 UPDATABLE
 */
public enum PluginType {
    APP, DIRECTORY, FONT, APK, ZIP, UPDATABLE
}
