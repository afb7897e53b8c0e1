/*
 * A long press opens the activity's options dialog and stores the pressed position in
 * pendingPosition, where DeleteCallback reads it; returning true consumes the press.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final DMActivity activity;

    ItemLongClickListener( DMActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick( AdapterView< ? > parent, View view, int position, long id )
    {
        activity.showOptionsDialog();
        activity.pendingPosition = position;

        return true;
    }
}
