/*
 * Receives results for PersonInfoLoader: message 200 carries the raw profile response and message
 * 1 reports a downloaded image. In either case, when the result is accepted, it refreshes the
 * settings page held by LocalMainActivity by calling its onResume.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * Handles server messages.
 */
final class PersonInfoHandler extends Handler
{

    /**
     * @param owner the loader that requested the personal information
     */
    PersonInfoHandler(PersonInfoLoader owner)
    {
        this.owner = owner;
    }

    final PersonInfoLoader owner;
    /*
     * Handles server messages.
     * 
     * @param messageIn The server message.
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message messageIn)
    {
        // parseResponse runs only when what is 200 and obj is not null, and it both stores the
        // profile in AppPrefs and may start the head image download.
        if(messageIn.what == 200 && messageIn.obj != null && owner.parseResponse((byte[])messageIn.obj))
        {
            if (LocalMainActivity.settingsPage != null)
            {
                LocalMainActivity.settingsPage.onResume();   
            }
        }
        
        // Only a download whose image_uri equals the owner's current headUrl and which reports a
        // file path triggers a refresh, so a finished download for an older URL is ignored.
        if (messageIn.what == 1)
        {
            Bundle extras = messageIn.getData();
            String fileName = extras.getString("image_path");
            String url = extras.getString("image_uri");
            if (owner.headUrl.equals(url) && fileName != null)
            {
                if (LocalMainActivity.settingsPage != null)
                {
                    LocalMainActivity.settingsPage.onResume();   
                }
            }
        }
        super.handleMessage(messageIn);
    }
}
