/*
 * Handles a change of gallery selection. It walks every page view in the adapter's cache and
 * shifts each one vertically: a page shorter than the screen is centred, and a taller page has its
 * top placed at zero. It then adjusts the newly selected view and records whether the selection is
 * the first or the last page. An exception during the cache walk is swallowed, so the selected
 * view is still adjusted and the edge flags are still set.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.pdf.PDFMainActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final PDFGallery gallery;

    GalleryItemSelectedListener(final PDFGallery gallery) {
        this.gallery = gallery;
    }

    public final void onItemSelected(AdapterView<?> parent, View v, final int pos, final long id) {

        final PDFGallery g = gallery;

        try {
            PdfGalleryAdapter adapter = (PdfGalleryAdapter) g.getAdapter();
            if (adapter != null) {
                Map cache = adapter.getCache();
                // One value buffer and one rect are reused for every cached view.
                float[] matrixValues = new float[9];
                Rect rect = new Rect();
                if (cache != null) {
                	Set set = cache.entrySet();
        			Iterator<Entry<Integer,PDFGalleryPageView>> it = set.iterator();
        			while (it.hasNext()) {
        				final Entry<Integer,PDFGalleryPageView> entry = it.next();
                        PDFGalleryPageView pageView = entry.getValue();
                        if (pageView != null) {
                            pageView.getImageMatrix().getValues(matrixValues);
                            // The displayed height in pixels is the view's scale times its image
                            // height.
                            float height = pageView.getScale() * pageView.getImageHeight();
                            float top = matrixValues[Matrix.MTRANS_Y];
                            pageView.getGlobalVisibleRect(rect);
                            // Center pages shorter than the screen vertically
                            float target = height < PDFMainActivity.screenHeight
                                    ? (PDFMainActivity.screenHeight - height) / 2f : 0.0f;
                            // Example: screen height 1000 and page height 600 give a target of
                            // 200; with the top at 150, the view is moved down by 50. A page 1200
                            // tall gets a target of 0, so its top snaps to the screen edge.
                            if (top != target) {
                                pageView.translate(0f, target - top);
                            }
                        }
        			}
                }
            }
        } catch (Exception e) {
        }

        ((PDFGalleryPageView) v).adjustPosition();

        // With a single page both flags become true, because position 0 equals count minus one.
        g.atFirstPage = pos == 0;
        g.atLastPage = pos == (g.getCount() - 1);

    }

    public final void onNothingSelected(AdapterView<?> av) {
        // do nothing
    }

}
