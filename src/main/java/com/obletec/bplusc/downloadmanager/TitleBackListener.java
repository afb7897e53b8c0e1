/*
 * Finishes the activity when the title's back button is tapped, and ignores other ids;
 * view.context must be the DMActivity itself, since it is cast to one.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.evnoto.client.R;

final class TitleBackListener implements View.OnClickListener
{
    final DMView  view;

    TitleBackListener( DMView view )
    {
        this.view = view;
    }
    
    @Override
    public void onClick( final View v )
    {
        switch ( v.getId() )
        {
            case R.id.download_manage_title_button:
                ( (DMActivity) view.context ).finish();
                break;
            default:
                break;
        }
    }
}
