/*
 * Replaces the enterprise list held in ErrorMessages' static field. Passing null clears it.
 */
package com.obletec.bplusc.util;

import com.obletec.bplusc.presenter.model.EnterpriseListObject;

/**
 * 企业列表缓存: 获取成功的企业列表放入全局状态, 由ErrorMessages.getEnterpriseList()读取
 */
public final class EnterpriseCache {

    private EnterpriseCache() {
    }

    public static void put(EnterpriseListObject list) {
        ErrorMessages.setEnterpriseList(list);
    }
}
