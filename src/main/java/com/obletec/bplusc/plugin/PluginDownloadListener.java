/*
 * Declares the single callback through which a delete confirmation reports its chosen type.
 */
package com.obletec.bplusc.plugin;

/**
 * 插件删除确认框（DeleteConfirmDialog）的结果：1 删除安装包，2 卸载
 */
interface PluginDownloadListener {
    void onDeleteConfirm(int type);
}
