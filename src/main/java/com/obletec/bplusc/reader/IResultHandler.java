package com.obletec.bplusc.reader;

/**
 * 请求结果处理
 */
public interface IResultHandler {

    /**
     * @param status 返回码
     * @param requestType 请求类型
     * @param object 返回数据
     */
    void handleResult(String status, int requestType, Object object);
}
