/*
 * ShareWeiboHandler passes this callback to ErrorDialog for statuses -1 and 7071. When
 * resendRequest gets true, it asks the activity to request the share info again. When it gets
 * false, nothing happens.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ShareLoginCallback implements ResendRequestCallback
{
    final ShareWeiboHandler shareHandler;

    ShareLoginCallback(ShareWeiboHandler shareHandler)
    {
        this.shareHandler = shareHandler;
    }

    @Override
    public void resendRequest(boolean restart)
    {
        if (restart)
        {
            shareHandler.activity.requestShareInfo();
        }
    }
}
