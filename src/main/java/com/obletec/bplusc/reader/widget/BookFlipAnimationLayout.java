/*
 * Full-screen layer for a reader activity. It inflates a view whose center image runs a frame
 * animation, decodes a screen-sized background bitmap, and swallows every touch. A BookFlipHandler
 * ticks every delayMillis while the layer is shown. Once hidden is set, the next tick hides the
 * view and releases the bitmap, and reset loads the bitmap again and shows the layer. setHidden
 * also decides, for a BookReader host, whether to show a ScrawlDialog, using per-user flags and
 * client versions stored through ScrawlCountDao. The context must be an Activity, and the instance
 * cannot be used again after destroy.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.ScrawlCountDao;
import com.obletec.bplusc.database.form.CatalogInfo;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.io.IOException;
import java.io.InputStream;

public class BookFlipAnimationLayout extends RelativeLayout {
	private final String TAG = "BookFlipAnimationLayout";
	/**
	 * The center image's background cast to AnimationDrawable; BookFlipHandler reads it directly,
	 * and it is null after destroy or if the background could not be set.
	 */
	AnimationDrawable frameAnimation;
	/**
	 * Package-visible so BookFlipHandler can test it; setting it to null makes the tick loop stop
	 * without reposting.
	 */
	Handler handler;
	/**
	 * BookFlipHandler reads this flag on each tick to choose between tearing down and scheduling
	 * the next tick.
	 */
	boolean hidden = false;
	private boolean ready = true;
	/**
	 * Interval in milliseconds between handler ticks while the layer is shown.
	 */
	long delayMillis = 3000L;
	/**
	 * Cast from the constructor context, so passing a non-Activity context throws
	 * ClassCastException.
	 */
	private Activity activity;
	private ScrawlDialog dialog;
	private ImageView pageImage;
	private final int flipMode = 0;
	/**
	 * Owned by this view. It is recycled in destroy, in releaseBitmap and after an out-of-memory
	 * error, and is then reloaded only by loadBackground.
	 */
	private Bitmap backgroundBitmap;

	public BookFlipAnimationLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.dialog = null;
		// Views are inflated right away, so this.activity must be set before initViews runs.
		this.activity = ((Activity) context);
		initViews();
	}

	public BookFlipAnimationLayout(Context context) {
		super(context);
		this.dialog = null;
		this.activity = ((Activity) context);
		initViews();
	}

	/**
	 * Creates the layout without inflating its views.
	 */
	public BookFlipAnimationLayout(Context context, boolean withoutViews) {
		super(context);
		this.dialog = null;
		this.activity = ((Activity) context);
	}

	/**
	 * Decodes only when there is no live bitmap, so repeated calls from reset do not decode twice.
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. On screens under 480 pixels wide,
	 * inSampleSize 2 halves each side, so an 800x1280 resource decodes at 400x640.
	 */
	private void loadBackground() {
		if ((backgroundBitmap == null) || backgroundBitmap.isRecycled()) {
			InputStream stream = null;
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				opt.outWidth = metrics.widthPixels;
				opt.outHeight = metrics.heightPixels;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				if (ErrorMessages.getScreenWidth() < 480) {
					opt.inSampleSize = 2;
				}
				stream = activity.getResources().openRawResource(
						R.drawable.flip_background);
				backgroundBitmap = BitmapFactory.decodeStream(stream, null,
						opt);
				setBackgroundDrawable(new BitmapDrawable(getResources(),
						backgroundBitmap));
			} catch (OutOfMemoryError oom) {
				if ((backgroundBitmap != null)
						&& (!backgroundBitmap.isRecycled())) {
					backgroundBitmap.recycle();
				}
				backgroundBitmap = null;
				oom.printStackTrace();
				setBackgroundColor(ThemeResources
						.getThemeColor(R.color.flip_background_color));
			} catch (Exception e) {
				e.printStackTrace();
				setBackgroundColor(ThemeResources
						.getThemeColor(R.color.flip_background_color));
			} finally {
				// The raw resource stream is closed on every path, including after a failed
				// decode.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException iOException) {
						iOException.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Consuming every touch keeps taps from reaching the page beneath while the layer is up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	/**
	 * Nulling handler makes any tick already queued return without acting, and frameAnimation
	 * being null makes startAnimation a no-op. initViews dereferences activity, so the layout
	 * cannot be reused after this call.
	 */
	public final void destroy() {
		activity = null;
		if (pageImage != null) {
			pageImage.setImageDrawable(null);
			pageImage.setBackgroundDrawable(null);
			pageImage = null;
		}
		handler = null;
		frameAnimation = null;
		if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
			backgroundBitmap.recycle();
		}
		backgroundBitmap = null;
		if (dialog != null) {
			dialog.release();
			dialog = null;
		}
		removeAllViews();
		setBackgroundDrawable(null);
	}

	/**
	 * Requires inflated views: pageImage is null for a layout built without views until start()
	 * runs.
	 */
	public final void clearBackground() {
		this.setBackgroundDrawable(null);
		pageImage.setImageDrawable(null);
	}

	/**
	 * Shows the dialog in three cases: when no record exists yet; when the stored version for this
	 * reader kind differs from the current client version; or when the versions match but the
	 * stored flag is still TYPE_NONE. Any exception, including one from the DAO, is only printed,
	 * so a dialog may already be showing when the write fails.
	 */
	public final void showGuideIfNeeded() {
		int mode = 0;
		int userType = TouchBlockingFrameLayout.readMode;
		Logger.debug(TAG, "initScrawl() entered");
		// guide type depends on the reader that hosts this layout
		if (activity instanceof BookReader) {
			// Mode codes are passed unchanged to the ScrawlDialog constructor.
			mode = 4;
		} else if (activity instanceof MagazineReader) {
			mode = 3;
		} else if ((activity instanceof MnPaperReader)
				&& (userType == TouchBlockingFrameLayout.readMode)) {

			mode = 6;
		}

		ScrawlCountDao sDao = ScrawlCountDao.getInstance();
		CatalogInfo catalogInfo = sDao.queryScrawlCount();
		String currentClientVer = ErrorMessages.getClientVersion();
		try {
			// First record for this user: every version column gets the current version, and only
			// the host reader's flag gets TYPE_MAIN_PAGE.
			if ((catalogInfo == null)) {
				dialog = new ScrawlDialog(activity, mode);
				dialog.show();
				ContentValues cv = new ContentValues();
				cv.clear();
				CatalogInfo ci = new CatalogInfo();
				if (activity instanceof BookReader) {
					ci.comicClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.magazineClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.bookClickedFlag = ScrawlDialog.TYPE_MAIN_PAGE;
					ci.mnPaperClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.mnPaperMenuClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.listenClickedFlag = ScrawlDialog.TYPE_NONE;
				} else if (activity instanceof MagazineReader) {
					ci.comicClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.magazineClickedFlag = ScrawlDialog.TYPE_MAIN_PAGE;
					ci.bookClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.mnPaperClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.mnPaperMenuClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.listenClickedFlag = ScrawlDialog.TYPE_NONE;
				} else if (activity instanceof MnPaperReader) {
					ci.comicClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.magazineClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.bookClickedFlag = ScrawlDialog.TYPE_NONE;
					ci.listenClickedFlag = ScrawlDialog.TYPE_NONE;
					if (userType == TouchBlockingFrameLayout.readMode) {
						ci.mnPaperClickedFlag = ScrawlDialog.TYPE_MAIN_PAGE;
						ci.mnPaperMenuClickedFlag = ScrawlDialog.TYPE_NONE;
					}
				}

				// The updates below match user_id against userId.
				ci.userId = LoginModel.getUserId();
				ci.clickedFlag = ScrawlDialog.TYPE_NONE;
				ci.bookshelfClickedFlag = ScrawlDialog.TYPE_NONE;
				// The later check reads bookClientVersion for books, magazineClientVersion for
				// magazines and mnPaperClientVersion for papers. Storing the current version here keeps the guide from showing again on
				// this version.
				ci.clientVersion = ErrorMessages.getClientVersion();
				ci.magazineClientVersion = ErrorMessages.getClientVersion();
				ci.comicClientVersion = ErrorMessages.getClientVersion();
				ci.bookshelfClientVersion = ErrorMessages.getClientVersion();
				ci.bookClientVersion = ErrorMessages.getClientVersion();
				ci.mnPaperClientVersion = ErrorMessages.getClientVersion();
				ci.mnPaperMenuClientVersion = ErrorMessages.getClientVersion();
				ci.listenClientVersion = ErrorMessages.getClientVersion();
				sDao.insertCount(ci);
			} else {
				String newUserType = ScrawlDialog.TYPE_NONE;
				String version = null;
				if (activity instanceof BookReader) {
					newUserType = catalogInfo.bookClickedFlag;
					version = catalogInfo.bookClientVersion;
				} else if (activity instanceof MagazineReader) {
					newUserType = catalogInfo.magazineClickedFlag;
					version = catalogInfo.magazineClientVersion;
				} else if ((activity instanceof MnPaperReader)
						&& (userType == TouchBlockingFrameLayout.readMode)) {

					newUserType = catalogInfo.mnPaperClickedFlag;
					version = catalogInfo.mnPaperClientVersion;
				}
				// Each update writes only the host reader's columns, matched by the stored userId.
				if (!currentClientVer.equals(version)) {
					dialog = new ScrawlDialog(activity, mode);
					dialog.show();
					ContentValues cv = new ContentValues();
					cv.clear();
					if (activity instanceof BookReader) {
						cv.put("book_client_version", currentClientVer);

						cv.put("user_book_clicked_falg", 1);

					} else if (activity instanceof MagazineReader) {
						cv.put("magzine_client_version", currentClientVer);
						cv.put("user_magzine_clicked_falg", 1);
					} else if ((activity instanceof MnPaperReader)
							&& (userType == TouchBlockingFrameLayout.readMode)) {

						cv.put("mnpaper_client_version", currentClientVer);
						cv.put("user_mnpaper_clicked_falg", 1);
					}

					sDao.updateCount(cv, "user_id=?",
							new String[] { catalogInfo.userId });

				} else if (ScrawlDialog.TYPE_NONE.equals(newUserType)) {
					dialog = new ScrawlDialog(activity, mode);
					dialog.show();
					ContentValues cv = new ContentValues();
					cv.clear();
					if (activity instanceof BookReader) {
						cv.put("user_book_clicked_falg", 1);
					} else if (activity instanceof MagazineReader) {
						cv.put("user_magzine_clicked_falg", 1);
					} else if ((activity instanceof MnPaperReader)
							&& (userType == TouchBlockingFrameLayout.readMode)) {

						cv.put("user_mnpaper_clicked_falg", 1);
					}

					sDao.updateCount(cv, "user_id=?",
							new String[] { catalogInfo.userId });

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates into this view with attachToRoot true, so the inflated children become this
	 * layout's own. The Throwable catch covers a failure to load the animation resource; the
	 * background is then left unset and frameAnimation is null, which the other methods check. A
	 * new handler replaces any earlier one.
	 */
	public final void initViews() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService("layout_inflater");

		inflater.inflate(R.layout.bookreader_flip_anim, this, true);
		pageImage = (ImageView) findViewById(R.id.migu_center);
		try {
			pageImage.setBackgroundResource(R.anim.loading_anim);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		frameAnimation = (AnimationDrawable) pageImage.getBackground();
		DisplayMetrics metrix = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrix);
		loadBackground();

		handler = new BookFlipHandler(this);
	}

	/**
	 * Start animation
	 */
	public final void startAnimation() {
		// The guards keep a hidden layer from starting and stop a running animation from being
		// started twice with a second tick loop.
		if (!hidden && frameAnimation != null && !frameAnimation.isRunning()) {
			frameAnimation.start();
			handler.sendEmptyMessageDelayed(0, delayMillis);
		}
	}

	/**
	 * The immediate tick makes BookFlipHandler act at once: when hidden, it hides the view and
	 * frees the bitmap; when shown, it schedules the next tick. Only BookReader hosts are checked
	 * for the dialog, on both hide and show.
	 */
	public final void setHidden(boolean hiddenFlag) {
		hidden = hiddenFlag;
		if (!hidden) {
			if (frameAnimation != null) {
				frameAnimation.setVisible(true, true);
				frameAnimation.start();
			}
		} else {
			if (frameAnimation != null) {
				frameAnimation.setVisible(false, false);
				frameAnimation.stop();
			}
			// Hides the view at once; the handler tick also sets GONE and then frees the bitmap.
			setVisibility(View.GONE);
		}
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
		if (activity instanceof BookReader) {
			showGuideIfNeeded();
		}
	}

	/**
	 * Shows a layer made without its views (the (context, true) constructor) and starts its
	 * animation.
	 */
	public final void start() {
		// A null pageImage means views were never inflated, as with the view-less constructor.
		if (pageImage == null) {
			initViews();
		}
		startAnimation();
	}

	/**
	 * Stops the animation and hides the layer, as setHidden(true).
	 */
	public final void stop() {
		setHidden(true);
	}

	/**
	 * Frees the background bitmap, as releaseBitmap.
	 */
	public final void clear() {
		releaseBitmap();
	}

	/**
	 * Check is animation running
	 * 
	 * @return true while the view is shown and the animation runs
	 */
	public final boolean isAnimating() {
		return (!hidden && frameAnimation != null && frameAnimation
				.isRunning());
	}

	/**
	 * Reloads the background and shows the view again
	 */
	public final void reset() {
		// The bitmap is loaded first because hiding released it through the handler.
		// setHidden(false) does not change visibility, which is why the view is made visible
		// explicitly afterwards.
		loadBackground();
		setHidden(false);
		setVisibility(View.VISIBLE);
		ready = true;

	}

	/**
	 * The field is nulled only after the bitmap is recycled. Clearing the drawable callback
	 * detaches it from this view before the background is removed.
	 */
	public final void releaseBitmap() {
		if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
			System.gc();
		}
		Drawable bg = getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		setBackgroundDrawable(null);
	}
}
