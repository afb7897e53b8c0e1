/*
 * Exposes the channel content URI: the shared authority URI with "/channel" appended.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelContract implements BaseColumns
{
    public static final Uri channelUri = Uri.withAppendedPath(ContentAuthority.uri, "/channel");
}
