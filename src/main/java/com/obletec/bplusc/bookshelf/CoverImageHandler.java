/*
 * Receives cover download results and broadcasts a bookshelf image-update intent when a finished
 * image is where CoverImageCache.findCoverPath resolves its URL.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

final class CoverImageHandler extends Handler
{
    @Override
    public final void handleMessage(Message message)
    {
        // Only message codes 20 and 1 are handled. The data bundle must hold "image_uri" and
        // "image_path", and the broadcast is sent only when findCoverPath for the URI equals the
        // reported path, ignoring case, so a download hidden by a copy found earlier sends
        // nothing.
        if (message.what == 20
                || message.what == 1)
        {
            Bundle bundle = message.getData();
            String imagePath = null;
            String imageUri = null;
            if (bundle != null)
            {
                imageUri = bundle.getString("image_uri");
                imagePath = bundle.getString("image_path");
            }

            if (imagePath != null && imageUri != null)
            {
                String localPath = CoverImageCache.findCoverPath(imageUri);
                if (imagePath.equalsIgnoreCase(localPath))
                {
                    Context context = HttpUtils.getContext();
                    if (context != null)
                    {
                        Intent intent = new Intent("action_localbookshelf_update_imagecom.evnoto.client");
                        HttpUtils.getContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }
}
