/*
 * Exposes the download content URI, built once at class load from the shared authority URI plus
 * "/download".
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadContract implements BaseColumns
{
    public static final Uri downloadUri;
    
    static {
    	downloadUri = Uri.withAppendedPath(ContentAuthority.uri, "/download");
    }	
}
