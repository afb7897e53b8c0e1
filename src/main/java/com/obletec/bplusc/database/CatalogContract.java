/*
 * Exposes the catalog content URI, built once at class load from the shared authority URI plus
 * "/catalog".
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CatalogContract implements BaseColumns
{
    public static final Uri catalogUri;
    
    
    static {
        catalogUri = Uri.withAppendedPath(ContentAuthority.uri, "/catalog");
    }
}
