/*
 * Each click builds a new FilterPopupWindow over the activity's current item list, stores it in
 * filterPopup and shows it directly below the clicked view with no offset.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.List;

final class ShowPopupClickListener implements View.OnClickListener
{
    final LocalFileActivity activity;

    ShowPopupClickListener(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Context context = activity.context;
        LocalFileActivity hostActivity = activity.hostActivity;
        List list = activity.items;
        File currentDir = activity.currentDir;
        activity.filterPopup = new FilterPopupWindow(context, hostActivity, list);
        activity.filterPopup.showAsDropDown(v, 0, 0);
    }
}
