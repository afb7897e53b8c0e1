/*
 * Stores a one-entry default catalog list in app preferences as JSON text, and parses such JSON
 * arrays back into NewsCatalogData objects carrying id and name.
 */
package com.neusoft.qixuetong.catalog;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.form.NewsCatalogData;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogUtil {

    /**
     * 首次从启动页进入时，设置初始的栏目列表
     */
    public static synchronized void setDefaultCatalogList() {
		Logger.verbose("Chw", "setDefaultPaperCatalogList");
		JSONArray possible = new JSONArray();
		try {
			JSONObject one = new JSONObject();
			one.put("timestamp", "0");
			one.put("catalogName", "");
			one.put("channelId", "7");
			one.put("catalogId", "default");
			possible.put(one);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The array's JSON text replaces the stored catalog list and is committed at once, inside
		// the synchronized method.
		AppPrefs.setNewsCatalog(possible.toString());
		AppPrefs.commit();
	}

    /**
     * 解析json数据
     */
    public static ArrayList parseCatalogs( String catalog) {
    	// Text that is not a JSON array yields an empty list; an entry missing catalogId or
    	// catalogName stops parsing there, and the entries read before it are still returned.
    	ArrayList catalogs = new ArrayList();
		try {
		    // catalog json
			JSONArray jsonCatalog = new JSONArray(catalog);

			for (int i = 0; i < jsonCatalog.length(); i++) {
				JSONObject rn_line = jsonCatalog.optJSONObject(i);
				NewsCatalogData catalogData = new NewsCatalogData();
				catalogData.catalogId = rn_line.getString("catalogId");
				catalogData.catalogName = rn_line.getString("catalogName");
				catalogs.add(catalogData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return catalogs;
	}
	
	
}
