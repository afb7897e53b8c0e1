/*
 * Serializable holder for one push-message row, filled column by column by GexinDatabase.query.
 */
package com.obletec.bplusc.gexin;

import java.io.Serializable;

/**
 * 个推消息（gexinpush 表的一行）
 */
public class GexinItemData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Row id that delete and markRead match on.
     */
    public int id;
    public String title;
    public String msg;
    public String url;
    /** 收到时间（毫秒，文本），对应 date 列 */
    public String time;
    /** "1" 已读 */
    public String isRead;
}
