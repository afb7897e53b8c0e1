/*
 * Exposes the document content URI, built once at class load from the shared authority URI plus
 * "/document".
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DocumentContract implements BaseColumns
{
    public static final Uri documentUri;
    
    static {
        documentUri = Uri.withAppendedPath(ContentAuthority.uri, "/document");
    }
}
