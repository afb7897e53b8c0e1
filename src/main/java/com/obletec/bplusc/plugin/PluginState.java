/*
 * Constant order is significant: reordering the constants would change every saved state code.
 */
package com.obletec.bplusc.plugin;

/**
 * 插件状态；ordinal 即保存的下载状态码（0-8）
 */
public enum PluginState {
    CAN_DOWNLOAD, DOWNLOADING, INSTALLING, CAN_USE, CAN_UPDATE, PAUSE, WAITING, USING, CAN_INSTALL
}
