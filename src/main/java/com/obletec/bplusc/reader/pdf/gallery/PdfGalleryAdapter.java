/*
 * Supplies the gallery with one page view per PDF page, rendering each bitmap through the document
 * either fitted to the screen or cut to a zoom rectangle. Views are kept in a map keyed by
 * position. When an uncached page is requested, the entry two steps away on the far side of a
 * cached neighbour is released, or the whole map is cleared if no neighbour is cached. The zoom
 * geometry can be written to an underscore-separated key by toCacheKey and read back by the
 * constructor. A mode set through setMode aligns the next returned view to a screen edge.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.foxit.service.FoxitDoc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PdfGalleryAdapter extends BaseAdapter {

    private PDFMainActivity activity = null;

    private Context context;

    /**
     * Pending alignment mode; zero skips alignment in getView, and after an alignment it is
     * replaced by PageMode.NONE.
     */
    private int mode;
    private FoxitDoc document;
    public final String TAG = "PDFGallery";
    private int count = 0;

    private float scaleX;
    private float scaleY;
    private float pageWidth;
    private float pageHeight;
    private float offsetX;
    private float offsetY;
    private Rect zoomRect;
    /**
     * Chooses loadZoomedPage over loadFitPage when rendering.
     */
    private boolean useZoomRect = false;
    /**
     * When true, loadZoomedPage recomputes the page size, scales and offsets from zoomRect before
     * rendering.
     */
    private boolean dirty;
    
    private Map cache = new HashMap();

    /**
     * A non-empty cacheKey must hold ten underscore-separated fields in toCacheKey order: six
     * floats, then the rect's left, top, right and bottom. An empty key starts without zoom.
     */
    public PdfGalleryAdapter(Context ctx, FoxitDoc doc, int count, String cacheKey) {
        // The context must be a PDFMainActivity, or this cast throws.
        this.activity = (PDFMainActivity)ctx;
    	context = ctx;
        document = doc;
        this.count = count;
        if (StringUtil.isEmpty(cacheKey)) {
            resetZoom();
        } else {
            String[] values = cacheKey.split("_");
            scaleX = Float.parseFloat(values[0]);
            scaleY = Float.parseFloat(values[1]);
            pageWidth = Float.parseFloat(values[2]);
            pageHeight = Float.parseFloat(values[3]);
            offsetX = Float.parseFloat(values[4]);
            offsetY = Float.parseFloat(values[5]);
            zoomRect = new Rect(Integer.parseInt(values[6]), Integer.parseInt(values[7]),
                    Integer.parseInt(values[8]), Integer.parseInt(values[9]));
            useZoomRect = true;
            // Restored geometry is still recomputed from the rect on the first zoomed render,
            // because dirty is set.
            dirty = true;
        }
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public PDFGalleryPageView getCachedView(Integer k) {
        return (PDFGalleryPageView) cache.get(k);
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Bitmap b = null;
        // Each call records and persists this position as the current page, even when the view
        // comes from the cache.
        PDFMainActivity.currentPage = position;
        AppPrefs.setPdfPosition(position);
        AppPrefs.commit();
        if (cache == null) {
            return null;
        }
		final Integer integerPosition = position;

		PDFGalleryPageView imageView = getCachedView(integerPosition);
		if (null == imageView) {
			// 内存缓存没有图
			Integer k = new Integer(position);

			// Example for a request of 5: if 4 is cached, 3 is released; otherwise, if 6 is
			// cached, 7 is released; if neither is cached, everything is released. The int keys
			// autobox, so they match the Integer keys.
			if (!cache.containsKey(k)) {
				if (cache.containsKey(k.intValue() - 1)) {
					PDFGalleryPageView old = (PDFGalleryPageView) cache
							.get(k.intValue() - 2);
					if (null != old) {
						cache.remove(new Integer(k.intValue() - 2));
						old.release();
					}
				} else if (cache.containsKey(k.intValue() + 1)) {
					PDFGalleryPageView old = (PDFGalleryPageView) cache
							.get(k.intValue() + 2);
					if (null != old) {
						cache.remove(new Integer(k.intValue() + 2));
						old.release();
					}
				} else {
					clearCache();
				}
			}
			// An OutOfMemoryError leaves b null; the view is then built at pageWidth by pageHeight
			// with no bitmap.
			Bitmap loaded = null;
			try {
				if (useZoomRect)
					loaded = loadZoomedPage(position);
				else {
					AppPrefs.isHorizontalScreen();
					loaded = loadFitPage(position);
				}
				Logger.debug(TAG, "new PDFImageView " + "pos:" + position);
				b = loaded;
			} catch (OutOfMemoryError e) {
				System.gc();
				if (loaded != null && !loaded.isRecycled())
					loaded.recycle();
				Logger.info("", "OutOfMemoryError");
			}
			if (null == b) {
				AppPrefs.isHorizontalScreen();
				imageView = new PDFGalleryPageView(context,
						(int) pageWidth, (int) pageHeight);
			} else {
				AppPrefs.isHorizontalScreen();
				imageView = new PDFGalleryPageView(context, b.getWidth(),
						b.getHeight());
			}
			// addImageToCache never replaces an existing key.
			addImageToCache(integerPosition, imageView);
			Logger.debug(TAG, "new PDFImageView " + "pos:" + position);
			imageView.setDocument(document);
			imageView.setId(position);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setImageBitmap(b);
			imageView.setOffsetAndScale(offsetX, offsetY, scaleX, scaleY);
			imageView.setZoomScale(activity.getZoomScale());

			imageView.refresh();
			imageView.setPosition(position);
			imageView.setRecycleListener(new GalleryCacheReleaseListener(this));
		}
		if (imageView != null && mode != 0) {
			final float[] matrixValues = new float[9];
			Matrix matrix = imageView.getImageMatrix();
			matrix.getValues(matrixValues);
			// Align the page to the right or left screen edge for the pending mode
			switch (GalleryModeMap.modeMapping[mode - 1]) {
			// Right alignment puts the page's right edge at the screen width. Example: screen
			// 1080, scale 1.5, image width 800 and x 0 give a shift of -120.
			case 2:
				imageView.translate(PDFMainActivity.screenWidth
						- imageView.getScale() * imageView.getImageWidth()
						- matrixValues[Matrix.MTRANS_X], 0);
				break;
			// Left alignment moves the page's left edge to x 0.
			case 1:
                imageView.getImageMatrix().getValues(matrixValues);
                imageView.translate(-matrixValues[Matrix.MTRANS_X], 0);
                break;
			}
			mode = PageMode.NONE;
		}
        return imageView;
    }

    /**
     * Switches to zoomed rendering and empties the cache, so every page is rendered again with the
     * new rectangle.
     */
    public void setZoomRect(Rect r) {
        zoomRect = r;
        useZoomRect = true;
        dirty = true;
        clearCache();
    }

    /**
     * Returns to fit-to-screen rendering with identity scale and no offset, and drops all cached
     * views.
     */
    public void resetZoom() {
        useZoomRect = false;
        dirty = true;
        scaleX = scaleY = 1.0f;
        offsetX = offsetY = 0f;
        clearCache();
    }

    /**
     * Renders the zoomed region of a page; the geometry is computed once while dirty and reused
     * for later pages.
     */
    private Bitmap loadZoomedPage(int index) {
        try {
            if (dirty) {
                float rate;
                if (AppPrefs.isHorizontalScreen()) {
                    // Landscape fills the screen with the rectangle and portrait fits it. Example:
                    // screen 1080 by 1920 and rect 540 by 960 give a rate of 2 and an output of
                    // 1080 by 1920.
                    rate = Math.max(PDFMainActivity.screenWidth
                            / (float) zoomRect.width(), PDFMainActivity.screenHeight
                            / (float) zoomRect.height());
                } else {
                    rate = Math.min(PDFMainActivity.screenWidth
                            / (float) zoomRect.width(), PDFMainActivity.screenHeight
                            / (float) zoomRect.height());
                }
                pageWidth = zoomRect.width() * rate;
                pageHeight = zoomRect.height() * rate;

                float slideWidth = document.GetPageSizeX(index);
                float slideHeight = document.GetPageSizeY(index);
                float pageRate;
                if (AppPrefs.isHorizontalScreen()) {
                    // In landscape the screen axes are crossed against the page's axes when
                    // fitting.
                    pageRate = Math.min(PDFMainActivity.screenHeight / slideWidth,
                            PDFMainActivity.screenWidth / slideHeight);
                } else {
                    pageRate = Math.min(PDFMainActivity.screenWidth / slideWidth,
                            PDFMainActivity.screenHeight / slideHeight);
                }
                scaleX = slideWidth * pageRate / zoomRect.width();
                scaleY = slideHeight * pageRate / zoomRect.height();

                offsetX = zoomRect.left * rate;
                offsetY = zoomRect.top * rate;
                dirty = false;
            }

            // The offsets are passed negated so that the rectangle's corner lands at the bitmap's
            // origin.
            return document.getPageBitmap(index, Math
                    .round(0f - offsetX), Math.round(0f
                    - offsetY), Math.round(pageWidth), Math
                    .round(pageHeight), scaleX, scaleY, 0);

        } catch (OutOfMemoryError e) {
            System.gc();
            // The error is rethrown after the collection, so getView's handler falls back to an
            // empty view.
            throw e;
        }
    }

    /**
     * Renders a whole page at screen scale, keeping the offsets as they are. Example: screen 1080
     * by 1920 and page 612 by 792 give ratios of about 1.765 and 2.424. Portrait uses the smaller,
     * for 1080 by 1397; landscape uses the larger, for 1483 by 1920.
     */
    private Bitmap loadFitPage(int index) {
        try {
            final float width = document.GetPageSizeX(index);
            final float height = document.GetPageSizeY(index);

            float scaleWidthRatio = PDFMainActivity.screenWidth / width;
            float scaleHeightRatio = PDFMainActivity.screenHeight / height;

            float zoom;
            if (AppPrefs.isHorizontalScreen()) {
                zoom = Math.max(scaleWidthRatio, scaleHeightRatio);
            } else {
                zoom = Math.min(scaleWidthRatio, scaleHeightRatio);
            }
            int bitmapWidth = (int) (width * zoom);
            int bitmapHeight = (int) (height * zoom);
            scaleX = scaleY = 1.0f;
            return document.getPageBitmap(index, bitmapWidth,
                    bitmapHeight, 1.0f, 1.0f, 0);
        } catch (OutOfMemoryError e) {
            System.gc();
            throw e;
        }
    }

    /**
     * Releases every cached view before emptying the map.
     */
    public void clearCache() {
		if (cache != null) {
			Set set = cache.entrySet();
			Iterator<Map.Entry<Integer, PDFGalleryPageView>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, PDFGalleryPageView> entry = it.next();
				entry.getValue().release();
			}
			cache.clear();
		}
    }

    /**
     * Forces the zoom geometry to be recomputed on the next zoomed render.
     */
    public void markDirty() {
        dirty = true;
    }

    /**
     * zoomRect must be set first. The trailing separator is harmless because split drops trailing
     * empty strings, so the constructor still sees ten values.
     */
    public String toCacheKey() {
        StringBuilder b = new StringBuilder();
        b.append(scaleX).append("_");
        b.append(scaleY).append("_");
        b.append(pageWidth).append("_");
        b.append(pageHeight).append("_");
        b.append(offsetX).append("_");
        b.append(offsetY).append("_");
        b.append(zoomRect.left).append("_");
        b.append(zoomRect.top).append("_");
        b.append(zoomRect.right).append("_");
        b.append(zoomRect.bottom).append("_");
        return b.toString();
    }
    
	private void addImageToCache(Integer position, PDFGalleryPageView img) {
		Logger.info("", "addImageToCache() position = " + position);
		if (!cache.containsKey(position))
			cache.put(position, img);
	}


	   /**
	    * Returns the live map, not a copy; the selection listener walks it directly.
	    */
	   public Map getCache() {
	        return cache;
	    }


	/**
	 * Recycles each view's bitmap but keeps the views in the map; any exception is swallowed.
	 */
	public void releaseImages() {
		try {
			Map localCache = cache;
			if (localCache != null) {
				Iterator<Map.Entry<Integer, PDFGalleryPageView>> it = localCache
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, PDFGalleryPageView> entry = it.next();
					PDFGalleryPageView imageView = entry.getValue();

					if (imageView != null) {
						imageView.recycleImage();
					}
				}
			}
		} catch (Exception e) {
			// do nothing
		}
	}
}
