/*
 * Int constants held in dmView.tabMode; the class cannot be instantiated.
 */
package com.obletec.bplusc.downloadmanager;

/**
 * 下载管理的标签页：下载中、已完成
 */
final class TabMode {
    static final int START = 0;
    static final int COMPLETED = 1;

    private TabMode() {
    }
}
