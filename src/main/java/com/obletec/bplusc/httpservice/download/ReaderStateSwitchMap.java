/*
 * Index n - 1 holds branch n for ReaderState n; for example, READ_BODY 3 is at index 2.
 */
package com.obletec.bplusc.httpservice.download;

/**
 * 读取状态(ReaderState, 从1开始)到处理分支的映射
 */
final class ReaderStateSwitchMap {

    static final int[] ordinalMap = { 1, 2, 3 };

    private ReaderStateSwitchMap() {
    }
}
