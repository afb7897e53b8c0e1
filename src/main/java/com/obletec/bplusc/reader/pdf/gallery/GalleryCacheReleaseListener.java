/*
 * Forwards a recycle-release event to its gallery adapter, which recycles the bitmap of each
 * non-null cached page view.
 */
package com.obletec.bplusc.reader.pdf.gallery;

final class GalleryCacheReleaseListener implements ImageRecycleListener {
    
    final PdfGalleryAdapter adapter;
    
    GalleryCacheReleaseListener(final PdfGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onRelease() {
        adapter.releaseImages();
    }

}
