/*
 * Single-method listener through which chapter list slide states are reported as the codes 1 to 4.
 */
package com.obletec.bplusc.reader;

/**
 * 章节列表滑动容器的状态通知。1：开始滑出章节列表，2：章节列表已打开，3：章节列表已关闭，4：关闭后回到阅读界面
 */
public interface ReaderActionCallback {

    void onActionEvent(int action);
}
