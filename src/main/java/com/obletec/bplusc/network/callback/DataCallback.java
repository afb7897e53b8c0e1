package com.obletec.bplusc.network.callback;

/**
 * 数据请求的回调：成功时返回结果，失败时返回错误码
 */
public interface DataCallback {

    /**
     * @param result 请求结果
     * @param requestType 请求类型
     */
    void onResult(Object result, int requestType);

    /**
     * @param errorCode 错误码
     * @param requestType 请求类型
     * @param extra 附加信息，如章节ID
     */
    void onError(int errorCode, int requestType, String extra);
}
