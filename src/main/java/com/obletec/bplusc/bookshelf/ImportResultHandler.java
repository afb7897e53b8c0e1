/*
 * Applies the results of the background import and remove runnables to the activity's views on the
 * handler's thread. Messages 1 and 2 come from single-file import and remove and end the
 * operation. Message 3 comes from import-all and swaps the import-all label for the remove-all
 * one. Message 4 comes from remove-all and swaps them back. Every handled case dismisses the
 * progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evnoto.client.R;

final class ImportResultHandler extends Handler
{
    final LocalFileActivity activity;

    ImportResultHandler(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Once the activity's handler field is cleared, late messages are dropped without touching
        // any views.
        if (null == activity.handler)
        {
            return;
        }

        switch (message.what)
        {
            case 1:
            case 2:
                activity.onImportFinished();
                activity.importDialog.dismiss();
                break;

            case 3:
            {
                activity.importAllLabel.setVisibility(View.GONE);
                activity.removeAllLabel.setVisibility(View.VISIBLE);
                activity.removeAllLabel.setTextColor(activity.getResources().getColor(R.color.blue));
                activity.adapter.notifyDataSetChanged();
                activity.importDialog.dismiss();
            }
                break;
            case 4:
            {
                activity.removeAllLabel.setVisibility(View.GONE);
                activity.importAllLabel.setVisibility(View.VISIBLE);
                activity.importAllLabel.setTextColor(activity.getResources().getColor(R.color.blue));
                activity.adapter.notifyDataSetChanged();
                activity.importDialog.dismiss();
            }
                break;
        }
    }

}
