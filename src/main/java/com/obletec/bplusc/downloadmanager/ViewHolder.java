/*
 * Row widgets cached in each row's tag; progressBar and stateView stay null on rows built for
 * finished items.
 */
package com.obletec.bplusc.downloadmanager;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder
{
    ImageView coverView;
    TextView titleView, infoView, stateView;
    ProgressBar progressBar;
}
