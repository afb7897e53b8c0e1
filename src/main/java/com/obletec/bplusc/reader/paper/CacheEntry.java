/*
 * Holder for one cached page url, set once in the constructor and read only through getUrl.
 */
package com.obletec.bplusc.reader.paper;

/**
 * An entry of the paper news cache: the url of a cached page.
 */
final class CacheEntry {
    private final String url;

    CacheEntry(String url) {
        this.url = url;
    }

    final String getUrl() {
        return url;
    }
}
