/*
 * Turns a response tree into a key-to-value map. It finds every Description node under a
 * DescriptionList of any response element and pairs each node's first key child with its first
 * value child.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析getDescriptions的响应为配置表：Response.GetDescriptionsRsp.DescriptionList.Description{key, value}
 */
public final class DescriptionsParser
{
    public DescriptionsParser()
    {
    }

    /**
     * @return 键到值的表，没有配置时为空表
     */
    public static Map parse(ResponseData data)
    {
        HashMap map = new HashMap();
        if (data == null)
        {
            return map;
        }
        ArrayList<ResponseNode> nodes = data.getNodes("Response.*.DescriptionList.Description");
        if (nodes == null)
        {
            return map;
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            ArrayList<ResponseNode> keys = nodes.get(i).getChildren("key");
            ArrayList<ResponseNode> values = nodes.get(i).getChildren("value");
            if (keys != null)
            {
                // A Description without a key is skipped, and one without a value maps to null. A
                // repeated key keeps the last value seen.
                map.put(keys.get(0).getValue(), values == null ? null : values.get(0).getValue());
            }
        }
        return map;
    }
}
