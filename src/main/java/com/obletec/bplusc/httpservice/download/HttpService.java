/*
 * Static entry point that forwards the deletion of a named download's resume config to HttpUtils.
 */
package com.obletec.bplusc.httpservice.download;

/**
 * 下载服务的配置文件操作
 */
public final class HttpService {

    private HttpService() {
    }

    /**
     * 删除下载的断点配置文件
     */
    public static void deleteConfig(String name) {
        HttpUtils.deleteConfig(name);
    }
}
