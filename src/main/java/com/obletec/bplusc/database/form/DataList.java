package com.obletec.bplusc.database.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录列表: 书签、目录等记录, 可按名称查找
 */
public class DataList implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 列表名称(所属用户) */
    public String listName;

    /** 服务器返回的总数 */
    public int total;

    /** 记录 */
    public List entries = new ArrayList();

    /** 记录ID */
    public List entryIds = new ArrayList();

    public List items = entries;

    /** 按内容ID索引的记录 */
    public HashMap itemMap = new HashMap();

    public void addEntry(CatalogDetail entry) {
        entries.add(entry);
        if (entry != null) {
            entryIds.add(entry.name);
            if (entry.contentId != null) {
                itemMap.put(entry.contentId, entry);
            }
        }
    }

    public Object getEntry(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }
}
