/*
 * Orders CatalogDetail records by parsed read time, newest first, for sorting the recently-read
 * list.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.bookshelf.DateUtils;
import com.obletec.bplusc.database.form.CatalogDetail;

import java.util.Comparator;

/**
 * 时间比较器,大的在前
 * 
 */
final class ReadTimeComparator implements Comparator {

    /** 封装类 */
    final RecentReadManager owner;

    /**
     * 构造方法
     * 
     * @param owner
     *            RecentReadManager
     */
    ReadTimeComparator(RecentReadManager owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compare(Object object1, Object object2) {
        CatalogDetail item1 = (CatalogDetail) object1;
        CatalogDetail item2 = (CatalogDetail) object2;
        // 阅读时间
        long t1 = DateUtils.parseDateTimeMillis(item1.info.readTime);
        long t2 = DateUtils.parseDateTimeMillis(item2.info.readTime);
        // The reversed sign gives descending order: t1 = 2000 and t2 = 1000 returns -1, so item1
        // sorts first. Equal times return 0 and keep their relative order under the stable
        // Collections.sort.
        if (t1 > t2) {
            return -1;
        } else if (t1 < t2) {
            return 1;
        } else {
            return 0;
        }
    }

}
