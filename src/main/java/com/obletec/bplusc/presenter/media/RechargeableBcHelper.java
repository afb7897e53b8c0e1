/*
 * Parses a descriptions response into a map through DescriptionsParser and remembers the recharge
 * ID entry in a static field shared by all callers.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.parser.DescriptionsParser;

import java.util.Map;

/**
 * 充值页ID：从getDescriptions的结果读取pub_rechargeable_bc_id，并缓存供之后的充值使用
 */
public final class RechargeableBcHelper
{
    private static final String KEY = "pub_rechargeable_bc_id";

    private static String cachedBcId;

    public RechargeableBcHelper()
    {
    }

    /**
     * 解析配置表，表中有充值页ID时缓存下来
     */
    public static Map parseBcMap(ResponseData data)
    {
        Map map = DescriptionsParser.parse(data);
        // Only a present value overwrites the cache. A later map without the key keeps the
        // previously cached ID rather than clearing it.
        if (map.get(KEY) != null)
        {
            cachedBcId = (String) map.get(KEY);
        }
        return map;
    }

    /**
     * @return 上次解析到的充值页ID，没有时为null
     */
    public static String getCachedBcId()
    {
        return cachedBcId;
    }
}
