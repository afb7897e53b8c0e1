/*
 * An ImageView subclass that holds its owning shake-lottery activity, plus a static helper that
 * moves any view onto software rendering.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

final class LayerImageView extends ImageView {
    final ShakelotteryActivity activity;

    LayerImageView(ShakelotteryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Switches the given view to a software layer.
     */
    static void setSoftwareLayer(View view) {
        // A software layer draws the view into an off-screen bitmap on the CPU instead of through
        // hardware acceleration; the null paint keeps default layer drawing.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
