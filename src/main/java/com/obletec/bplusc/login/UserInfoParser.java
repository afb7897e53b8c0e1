/*
 * Parses the user parameter list from a GetUserInfoRsp response into a name-to-value Hashtable
 * held by a lazily created singleton, and reads visitCount from it into an int field. Each call
 * replaces the previous table.
 */
package com.obletec.bplusc.login;

import java.util.ArrayList;
import java.util.Hashtable;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.Logger;

public final class UserInfoParser {
    // singleton
    private static UserInfoParser instance;

    // 用户信息
    @SuppressWarnings("rawtypes")
    public Hashtable userInfo = null;

    // 访问次数
    public int visitCount;

    // 单实例获取接口
    public static UserInfoParser getInstance() {
        if (instance == null) {
            instance = new UserInfoParser();
        }

        return instance;
    }

    // 解析用户信息
    @SuppressWarnings("unchecked")
    public Hashtable parseUserInfo(ResponseData responseData) {
        try {
            // The table is replaced before parsing, so on an exception the caller gets the entries
            // added so far, not the previous table.
            userInfo = new Hashtable();

            ArrayList<ResponseNode> response = responseData.getNodes(
                    "Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");

            if (response != null && response.size() > 0) {
                for (int i = 0; i < response.size(); i++) {
                    ResponseNode node = response.get(i);

                    if (node != null) {
                        // Only the first name and value child of each Parameter are used; an
                        // absent child ends parsing through the catch below.
                        ResponseNode name = node.getChildren("name").get(0);
                        ResponseNode value = node.getChildren("value").get(0);

                        String n = name.getValue();
                        String v = value.getValue();

                        if (n != null && v != null) {
                            // Duplicate names keep the last value; the null check matters because
                            // Hashtable rejects null keys and values.
                            userInfo.put(n, v);
                        }
                    }
                }
            }

            // 解析访问次数
            if (userInfo != null) {
                String visitCount = (String) userInfo.get("visitCount");
                if (visitCount != null) {
                    // visitCount keeps its previous value when the key is absent; a non-numeric
                    // value throws into the catch.
                    this.visitCount = Integer.parseInt(visitCount);
                }
            }

            Logger.debug("xr", "[UserInfoParser] parseVisitCount() visitCount = " + visitCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
