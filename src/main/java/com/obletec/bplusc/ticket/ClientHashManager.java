/*
 * Supplies the client hash as the bytes of HttpUtils.getUserAgent(false) in the platform default
 * charset. The singleton holds no state, because getClientHash is static and needs no instance.
 */
package com.obletec.bplusc.ticket;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 客户端哈希(ClientHash)
 */
public final class ClientHashManager {

    private static ClientHashManager instance;

    private ClientHashManager() {
    }

    public static synchronized ClientHashManager getInstance() {
        if (instance == null) {
            instance = new ClientHashManager();
        }
        return instance;
    }

    public static byte[] getClientHash() {
        return HttpUtils.getUserAgent(false).getBytes();
    }
}
