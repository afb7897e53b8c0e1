/*
 * Int states of a multipart response reader, starting at 1: wait for the boundary line, read the
 * part headers, then read the part body.
 */
package com.obletec.bplusc.httpservice.download;

/**
 * 分段响应的读取状态
 */
public final class ReaderState {

    /** 等待分段起始行(--boundary) */
    public static final int WAIT_START_LINE = 1;

    /** 读取分段头部 */
    public static final int READ_HEADERS = 2;

    /** 读取分段内容 */
    public static final int READ_BODY = 3;

    private ReaderState() {
    }
}
