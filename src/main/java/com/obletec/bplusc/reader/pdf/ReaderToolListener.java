/*
 * Turns toolbar actions into changes on the PDF reader activity, reading and writing its fields
 * directly. Button presses either open a popup panel (progress or brightness, each built lazily
 * once and kept on the activity) or change a reader setting: night mode, crop, zoom or
 * orientation. Toggles add or remove a bookmark on the gallery's selected page, open the chapter
 * and bookmark list, or leave the reader. The popup branches compare toolsBar.getCurrentAction
 * with the pressed action to tell a fresh opening from a repeat press.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ReaderToolListener implements ReaderActionListener {
    final PDFMainActivity activity;

    ReaderToolListener(PDFMainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public final void onActionSelected(ReaderAction action) {

        switch (action) {
        case PROGRESSBUTTON:
            // The progress panel is only built once pageNumberBar exists, since it takes that
            // bar's page data.
            if ((this.activity.progressView == null) && (this.activity.pageNumberBar != null)) {
                this.activity.progressView = new PDFReaderProgressView(this.activity,
                        this.activity.pageNumberBar.getPageData());
                this.activity.progressView.setScreenSize(this.activity.displayMetrics.widthPixels,
                        this.activity.displayMetrics.density);
                this.activity.progressView.setProgressListener(this.activity.progressListener);
            }
            this.activity.prepareProgressView();
            // The page number and progress control are refreshed only when this panel is not
            // already the one showing, so a repeat press keeps what the panel shows.
            if (!this.activity.toolsBar.isPopupShowing()
                    || this.activity.toolsBar.getCurrentAction() != action) {
                if (this.activity.pageNumberBar != null) {
                    // The gallery position starts at 0 and the page bar counts from 1, so position
                    // 4 shows as page 5.
                    this.activity.pageNumberBar.setCurrentPage(
                            this.activity.gallery.getSelectedItemPosition() + 1);
                }
                this.activity.updateProgressControl();
            }
            this.activity.updateNavButtons();
            this.activity.toolsBar.showPopup(this.activity.progressView, action);
            break;
        case BRIGHTBUTTON:
            if (this.activity.brightSettingView == null) {
                this.activity.brightSettingView = new BrightSettingView(this.activity);
                this.activity.brightSettingView.setBrightnessListener(this.activity.brightnessListener);
                // A new panel gets the current brightness at once.
                this.activity.updateBrightness();
            }
            if (!this.activity.toolsBar.isPopupShowing()
                    || this.activity.toolsBar.getCurrentAction() != action) {
                this.activity.updateBrightness();
            }
            this.activity.toolsBar.showPopup(this.activity.brightSettingView, action);
            break;
        case DAYMODEBUTTON:
            WindowManager.LayoutParams p = this.activity.getWindow()
                    .getAttributes();
            if (this.activity.nightMode) {
                // Leaving night mode sets full brightness and entering it sets 30: 255 / 255 gives
                // a window brightness of 1.0, and 30 / 255 about 0.12.
                this.activity.brightness = 255;
            } else {
                this.activity.brightness = 30;
            }
            // The renderer and toolbar get the new state before nightMode itself flips, hence the
            // negations.
            PDFMainActivity.renderer.setNightMode(!this.activity.nightMode);
            p.screenBrightness = this.activity.brightness / 255.0F;
            this.activity.getWindow().setAttributes(p);
            AppPrefs.setSettingNight(this.activity.brightness);
            this.activity.toolsBar.setNightModeState(!this.activity.nightMode);
            this.activity.nightMode = !this.activity.nightMode;
            this.activity.toolsBar.hidePopup();
            break;
        case CUTTINGBUTTON:
            // Cropping is refused in landscape, with a toast.
            if (AppPrefs.isHorizontalScreen()) {
                this.activity.toolsBar.hidePopup();
                ToastUtil.showToastResource(this.activity.context,
                        R.string.crop_hor_toast, Toast.LENGTH_SHORT);
                return;
            }
            // Any crop press drops zoom back to scale 1.
            this.activity.toolsBar.setZoomState(false);
            this.activity.zoomScale = 1.0F;
            // When highlightApplied is set, this press undoes it, resetting zoom on every adapter
            // page and on the current page view and redrawing the gallery.
            if (this.activity.highlightApplied) {
                this.activity.galleryAdapter.resetZoom();
                this.activity.galleryAdapter.notifyDataSetChanged();
                this.activity.highlightApplied = false;
                this.activity.toolsBar.showBars();
                if (this.activity.currentPageView != null) {
                    this.activity.currentPageView.resetZoom();
                }
                // clearing the crop opens no new box
                break;
            }
            // Otherwise the button toggles: in crop mode it restores the gallery view, and in any
            // other mode it first returns to normal mode and then enters crop mode.
            switch (this.activity.pageMode) {
            case PageMode.CROP:
                this.activity.resetGalleryView();
                break;
            default:
                this.activity.normalMode();
                this.activity.switchPageMode(PageMode.CROP);
                break;
            }
            this.activity.toolsBar.showBars();
            break;
        case ZOOMBUTTON:
            // Toggles between scale 1 and 5. The zoom itself is applied by ZoomWaitRunnable
            // while a progress indicator shows.
            if (this.activity.getZoomScale() > 1.0F) {
                this.activity.zoomScale = 1.0F;
                this.activity.toolsBar.setZoomState(false);
            } else {
                this.activity.zoomScale = 5.0F;
                this.activity.toolsBar.setZoomState(true);
            }
            this.activity.toolsBar.hidePopup();
            Runnable runnable = new ZoomWaitRunnable(this);
            PDFMainActivity.showProgressAndRun(this.activity,
                    this.activity.getResources().getString(
                            R.string.runningFaceDetection), runnable,
                    this.activity.uiHandler);
            break;
        case ORIENTATIONBUTTON:
            // Turning the screen also resets zoom to scale 1, flips the saved landscape preference
            // and requests the matching orientation.
            this.activity.zoomScale = 1.0F;
            this.activity.toolsBar.setZoomState(false);
            if (!AppPrefs.isHorizontalScreen()) {
                AppPrefs.setHorizontalScreen(true);
                this.activity
                       .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                AppPrefs.setHorizontalScreen(false);
                this.activity
                       .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The adapter is marked dirty after the orientation request, and the toolbar then lays
            // itself out for the new orientation.
            this.activity.galleryAdapter.markDirty();
            ReaderToolsBar bar = this.activity.toolsBar;
            AppPrefs.isHorizontalScreen();
            bar.updateOrientation();
            this.activity.toolsBar.hidePopup();
            break;
        default:
            break;
        }

    }

    @Override
    public final void onActionToggled(ReaderAction action, boolean enabled) {
        // The popup is hidden before any toggle, whichever action it is.
        if (this.activity.toolsBar != null) {
            this.activity.toolsBar.hidePopup();
        }
        switch (action) {

        case ADDBOOKMARK:
            if (enabled) {
                // Bookmarks are keyed by the zero-based gallery position, so the first page is
                // stored as "0".
                this.activity.bookmarkStore.addBookmark(this.activity.gallery
                        .getSelectedItemPosition());
            } else {
                this.activity.bookmarkStore.removeBookmark(this.activity.gallery
                        .getSelectedItemPosition());
            }
            break;

        case CHAPTERANDBOOKMARK:
            this.activity.chapterContainer.open();
            break;
        case LEAVEREADERPAGE:
            // Same close steps as PdfPasswordReceiver.close.
            this.activity.finish();
            // Clears the static password held on PDFMainActivity.
            PDFMainActivity.currentPassword = "";
            this.activity.removeFromBookBox();
            break;

        default:
            break;
        }
    }

    @Override
    public final void onStateChangedWithCode(boolean visible, int code) {
    }

    @Override
    public final void onStateChanged(boolean status) {
        // A false status opens the progress panel through the same path as its button; true hides
        // any popup.
        if (!status) {
            this.onActionSelected(ReaderAction.PROGRESSBUTTON);
        } else {
            this.activity.toolsBar.hidePopup();
        }
    }

}
