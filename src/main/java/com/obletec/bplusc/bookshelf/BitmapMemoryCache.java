/*
 * LruCache counts capacity in bytes here and evicts least recently used covers once the total
 * passes the limit; example: a 64 MB maximum heap allows 8 MB of covers.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 书架封面的内存缓存：按图片字节数计算，上限为可用内存的 1/8
 */
final class BitmapMemoryCache extends LruCache<String, Bitmap> {

    BitmapMemoryCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
