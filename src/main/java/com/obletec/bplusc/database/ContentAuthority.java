/*
 * Holds the base content URI that the catalog, channel, document and download contracts extend
 * with their own paths.
 */
package com.obletec.bplusc.database;

import android.net.Uri;

public final class ContentAuthority
{
    public static final Uri uri;
    
    static {
        uri= Uri.parse("content://com.evnoto.client");
    }
}
