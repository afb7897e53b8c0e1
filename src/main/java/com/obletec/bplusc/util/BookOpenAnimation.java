/*
 * Full-window activity that plays the book open or close animation over the bookshelf and then
 * goes away. onCreate reads the cover position, image path, format and flags from the launching
 * intent and places a BookItemView at the shelf slot. onResume plays the opening animation or the
 * closing animation, or moves the view to the top shelf slot. On pause it starts the matching
 * reader unless readerStarted is already set, and it always finishes itself.
 */
package com.obletec.bplusc.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.LocalBookShelfView;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfSingleton;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.book.BookItemView;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;

public class BookOpenAnimation extends Activity {
    /**
     * The animation view
     */
    private BookItemView animationView;
    /**
     * Screen metrics
     */
    private DisplayMetrics metrics;
    /**
     * Launching intent, kept so that onPause can copy its extras into the reader intent; cleared
     * in onDestroy.
     */
    Intent intent;
    /**
     * Book's cover image path
     */
    private String imagePath;
    /**
     * The location of the book cover is shown on the bookshelf
     */
    private int[] location;
    /**
     * The book format
     */
    private String bookFormat;
    /**
     * The flag indicates open book animation after opening or closing the book
     */
    private boolean openAnimation;
    /**
     * The flag indicates update bookItem after opening or closing the book
     */
    private boolean needUpdateShelf;
    /**
     * The flag indicates reader is started
     */
    boolean readerStarted;
    /**
     * Given to the animation view in onCreate.
     */
    Handler handler = new BookOpenHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        intent = getIntent();
        // This extra is required: without it location is null and onCreate throws when reading
        // location[0].
        location = intent.getIntArrayExtra("bookshelf_item_location");
        // The format is the extension of the book file path extra; it is used by the view and to
        // choose the reader.
        bookFormat = BookFileUtils.getFileExtension(intent
                .getStringExtra(LocalBookReader.filePathKey));
        imagePath = intent.getStringExtra("image_path");
        openAnimation = intent.getBooleanExtra("open_book_animation", false);
        needUpdateShelf = intent.getBooleanExtra("need_update_shelf_item",
                false);
        // Position the animation view before opening
        float leftOffset = location[0];
        // The y value is shifted up by the status bar height, e.g. location (40, 300) with a 50 px
        // status bar places the view at (40, 250).
        float topOffset = location[1] - AppPrefs.getStatusBarHeight();

        animationView = new BookItemView(this, (int) leftOffset,
                (int) topOffset, metrics.widthPixels, metrics.heightPixels,
                imagePath, bookFormat, handler);
        addContentView(animationView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Create intent for reader to start reader
     * 
     * @param source
     *            data passed from the bookshelf
     * @return the intent for start reader
     */
    final Intent createReaderIntent(Intent source) {
        Intent readerIntent = null;

        if (source != null) {
            // The default 0, like any value other than 1 or 3, leaves the intent null, so onPause
            // starts no reader.
            int contentType = source.getIntExtra("CONTENT_TYPE_TAG", 0);
            switch (contentType) {
            case 1:
                // txt and epub match in any case but umd only in lower case; every other format
                // goes to BookReader.
                if ("txt".equalsIgnoreCase(bookFormat)
                        || "epub".equalsIgnoreCase(bookFormat)
                        || "umd".equals(bookFormat)) {
                    readerIntent = new Intent(this, LocalBookReader.class);
                } else {
                    readerIntent = new Intent(this, BookReader.class);
                }
                // All launcher extras are copied, so the reader also receives the file path and
                // the content type.
                readerIntent.putExtras(source);
                break;
            case 3:
                readerIntent = new Intent(this, MagazineReader.class);
                readerIntent.putExtras(source);
                break;
            default:
                break;
            }

            if (readerIntent != null) {
                // These two are added last and so override any same-named values copied from the
                // source.
                readerIntent.putExtra("from_bookshelf", true);
                readerIntent.putExtra("bookshelf_item_location", location);
            }
        }
        return readerIntent;
    }

    /**
     * The handler starts the reader itself, so onPause must not start it a second time.
     */
    static void onHandlerMessage(BookOpenAnimation activity) {
        activity.readerStarted = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Start reader when animation is end
        if (openAnimation && !readerStarted) {
            // Runs only for the open animation when the reader has not been started yet; the close
            // path starts nothing.
            Intent readerIntent = createReaderIntent(intent);
            if (readerIntent != null) {
                startActivity(readerIntent);
            }
        }
        // Finishing on every pause means the activity does not remain once the reader or anything
        // else covers it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (openAnimation) {
                // Execute book opening animation
                animationView.playShowAnimation();
            } else {
                // With needUpdateShelf the book is moved to the first slot and the shelf scrolled
                // to the top, then the view is moved to that slot's corner at (scroll offset x,
                // header height); no animation is played in this branch.
                if (needUpdateShelf) {
                    ShelfSingleton.getInstance();
                    // Get bookshelf view
                    LocalBookShelfView bookshelf = LocalMainActivity
                            .getInstance().shelfContainer.getShelfBlock();
                    bookshelf.moveBookToTop();
                    LocalBookShelfView.backgroundFlag = true;
                    // Scroll bookshelf to top
                    bookshelf.scrollToTop();

                    Point bookshelfItemLeftTopOffset = new Point();
                    bookshelfItemLeftTopOffset.x = bookshelf.getScrollOffsetX();
                    bookshelfItemLeftTopOffset.y = bookshelf.getHeaderHeight();
                    // Update bookshelfItem rect
                    animationView.moveTo(bookshelfItemLeftTopOffset.x,
                            bookshelfItemLeftTopOffset.y);
                } else {
                    ShelfSingleton.getInstance();
                    // Render bookshelf background if exit from reader
                    LocalBookShelfView.backgroundFlag = true;
                    // Execute book closing animation
                    animationView.playAnimation();
                }
            }
        } catch (Exception e) {
            // Any exception here, for example from the shelf lookup, is only printed, and the
            // activity stays until it is paused.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The check covers a destroy that happens before onCreate has built the view.
        if (animationView != null) {
            animationView.recycle();
            animationView.destroyDrawingCache();
            animationView = null;
        }

        imagePath = null;
        bookFormat = null;
        intent = null;
        metrics = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super is not called, so no key event, Back included, reaches the views or onKeyDown and
        // onKeyUp while the animation runs.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
