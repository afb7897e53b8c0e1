/*
 * Shows a full-screen image overlay whose picture is chosen by a numeric flag or a string type,
 * and closes it on a touch or a completed Back press. Images are decoded with a factor of 2 on
 * screens narrower than 480 px and 1 otherwise. An OutOfMemoryError while decoding leaves the
 * image empty so the dialog still opens. Closing by touch or Back recycles the bitmap shown in the
 * ImageView, while release() dismisses and recycles the background field. The window fills the
 * screen from the top with no visible dimming.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

public final class ScrawlDialog extends Dialog {

    private static ContentValues contentValues = new ContentValues();

    /**
     * TYPE_MAIN_PAGE matches the "1" branch of the string constructor; TYPE_NONE matches no
     * branch, so a dialog built with it loads no picture.
     */
    public static String TYPE_MAIN_PAGE = "1";
    public static String TYPE_NONE = "0";
    
    /**
     * Set by a Back key down and required on Back key up, so a Back release whose press began
     * outside this dialog does not close it.
     */
    private boolean keyDownPending = false;

    /**
     * Bitmap decoded for this dialog; it is null when decoding failed or after release().
     */
    private Bitmap background;
    /**
     * The second argument is 2 when the screen width is below 480 and 1 otherwise; for example a
     * 320 px wide screen takes the 2 path.
     */
    private static Bitmap loadBitmap(final int resId) {
		if (ErrorMessages.getScreenWidth() < 480) {
			return BitmapUtil.decodeResourceCompressed(resId, 2);
		} else {
			return BitmapUtil.decodeResourceCompressed(resId, 1);
		}
	}

    /**
     * The flag picks the picture: 0 is the main page, 3 and 6 are separate reader images, 4 and 7
     * share the book reader image, and any other value gets the comic reader image.
     */
    public ScrawlDialog(Context context, int flag) {
        super(context, R.style.Dialog_Fullscreen);

        setContentView(R.layout.magzine_scrawl);

        final ImageView imageView = (ImageView) findViewById(R.id.magzine_scrawl_background);
        try {
            if (flag == 0) {
                background = loadBitmap(R.drawable.main_page_scrawl);
            } else if (flag == 3) {
                background = loadBitmap(R.drawable.magzine_reader_scrawl);
            } else if (flag == 6) {
                background = loadBitmap(R.drawable.mnpaper_meb_reader_scrawl);
            } else if (flag == 4) {
                background = loadBitmap(R.drawable.book_reader_scrawl);
            } else if (flag == 7) {
                background = loadBitmap(R.drawable.book_reader_scrawl);
            } else {
                background = loadBitmap(R.drawable.book_comic_reader_scrawl);
            }
        }
        catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the dialog still opens, with a null bitmap and so an empty
            // ImageView.
            Logger.error("kw", "[ScrawlDialog] ScrawlDialog OutOfMemoryError 2");
            if (background != null && !background.isRecycled())
                background.recycle();
            background = null;
        }
        imageView.setImageBitmap(background);

        final WindowManager.LayoutParams l = getWindow().getAttributes();
        // FLAG_DIM_BEHIND is added, but the dimAmount of 0 below leaves what is behind undimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        l.gravity = Gravity.TOP;
        l.height = WindowManager.LayoutParams.FILL_PARENT;
        l.width = WindowManager.LayoutParams.FILL_PARENT;
        l.dimAmount = 0.0f;

        // setAttributes is needed to apply the edited parameters to the window.
        getWindow().setAttributes(l);

    }

    /**
     * String-type variant that uses the plain Dialog style. It matches case-insensitively: "1"
     * loads the main page image and "2" the offline bookshelf image. Any other string loads
     * nothing and the ImageView stays as the layout sets it, and a null type throws
     * NullPointerException.
     */
    public ScrawlDialog(Context context, String type) {
        super(context, R.style.Dialog);

        setContentView(R.layout.magzine_scrawl);

        final ImageView imageView = (ImageView) findViewById(R.id.magzine_scrawl_background);
        if (type.equalsIgnoreCase("1")) {
            try {
                background = loadBitmap(R.drawable.main_page_scrawl);
            } catch (OutOfMemoryError e) {
                Logger.error("kw", "[ScrawlDialog] ScrawlDialog OutOfMemoryError 2");
                if (background != null && !background.isRecycled())
                    background.recycle();
                background = null;
            }
        } else if (type.equalsIgnoreCase("2")) {
            try {
                background = loadBitmap(R.drawable.offline_bookshelf_scrawl);
            } catch (OutOfMemoryError e) {
                Logger.error("kw", "[ScrawlDialog] ScrawlDialog OutOfMemoryError 3");
                if (background != null && !background.isRecycled())
                    background.recycle();
                background = null;
            }
        }

        if (background != null)
            imageView.setImageBitmap(background);

        final WindowManager.LayoutParams l = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        l.gravity = Gravity.TOP;
        l.height = WindowManager.LayoutParams.FILL_PARENT;
        l.width = WindowManager.LayoutParams.FILL_PARENT;
        l.dimAmount = 0.0f;

        getWindow().setAttributes(l);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Any touch closes the dialog, and the event then still goes to the base handler.
        dismissWithRecycle();
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on both down and up, so the base Dialog never sees it and cannot cancel
        // the dialog without recycling the bitmap; other keys go to the base handler.
        boolean keyResponse = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownPending = true;
            }
        } else {
            keyResponse = super.onKeyDown(keyCode, event);
        }

        return keyResponse;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyResponse = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyDownPending) {
                keyDownPending = false;
                dismissWithRecycle();
            }
        } else {
            keyResponse = super.onKeyUp(keyCode, event);
        }

        return keyResponse;
    }

    // Recycles the shown bitmap and dismisses the dialog
    public final void dismissWithRecycle() {
        // The bitmap is taken from the ImageView, not from the background field, so this recycles
        // whatever the view is showing.
        final ImageView imageView = (ImageView) findViewById(R.id.magzine_scrawl_background);
        if (imageView != null) {
            BitmapDrawable oldBitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            // The drawable is detached before recycling so the view never tries to draw a recycled
            // bitmap.
            imageView.setImageDrawable(null);
            if (oldBitmapDrawable != null) {
                Bitmap oldBitmap = oldBitmapDrawable.getBitmap();
                if (oldBitmap != null && !oldBitmap.isRecycled())
                    oldBitmap.recycle();
            }
        }

        dismiss();
    }

    /**
     * Dismisses without touching the ImageView and recycles the background field. The isRecycled
     * check allows calling this after dismissWithRecycle has already recycled the same bitmap, and
     * nulling the field makes a second call do no more than dismiss.
     */
    public final void release() {
        dismiss();

        if (background != null && !background.isRecycled()){
            background.recycle();
        }
        background = null;
    }

}
