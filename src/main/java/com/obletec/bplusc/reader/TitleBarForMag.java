/*
 * Builds a top bar from the title_bar_formag layout with back, add-to-bookshelf, bookmark, book
 * info and download areas. Each container and its inner view carry the same ReaderAction tag and
 * share one click listener. The bookmark area is hidden as soon as the views exist, and
 * setBookmarked only updates its icon for hosts that are neither BookReader nor LocalBookReader.
 * setSelectedButton tracks one selected action, and after release nulls the view fields most
 * methods can throw.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public class TitleBarForMag extends RelativeLayout {
    Context context;
    private View layout;
    /**
     * Stored by setListener and cleared by release; no method in this class reads it.
     */
    ReaderActionListener listener;

    RelativeLayout backLayout;
    Button backButton;
    RelativeLayout addToBookshelfLayout;
    Button addToBookshelfButton;
    RelativeLayout bookmarkLayout;
    ImageView bookmarkImage;
    RelativeLayout bookinfoLayout;
    ImageView bookinfoImage;
    RelativeLayout downloadLayout;
    ImageView downloadImage;

    /**
     * Last state accepted by setBookmarked; isBookmarked reports it, and refreshBookmark applies
     * it again.
     */
    private boolean bookmarked = false;
    private boolean enabled = false;
    private ReaderAction currentButton = null;

    public TitleBarForMag(Context context) {
        super(context);
        this.context = context;
        initViews(this.context);
    }

    public TitleBarForMag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; addView below makes it this bar's only child.
        layout = inflater.inflate(R.layout.title_bar_formag, null);
        backLayout = (RelativeLayout) layout.findViewById(R.id.back_layout);
        backButton = (Button) layout.findViewById(R.id.list_go_back);
        addToBookshelfLayout = (RelativeLayout) layout.findViewById(R.id.addtoBookshelf_layout);
        addToBookshelfButton = (Button) layout.findViewById(R.id.addtoBookshelf_btn);
        bookmarkLayout = (RelativeLayout) layout.findViewById(R.id.bookmark_layout);
        bookmarkImage = (ImageView) layout.findViewById(R.id.bookmark);
        bookinfoLayout = (RelativeLayout) layout.findViewById(R.id.bookinfo_layout);
        bookinfoImage = (ImageView) layout.findViewById(R.id.bookinfo);
        downloadLayout = (RelativeLayout) layout.findViewById(R.id.download_layout);
        downloadImage = (ImageView) layout.findViewById(R.id.download_imageView);

        addView(layout);

        // Container and inner view both get the listener, so a tap anywhere in an area reaches it.
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        addToBookshelfLayout.setOnClickListener(clickListener);
        addToBookshelfButton.setOnClickListener(clickListener);
        bookmarkLayout.setOnClickListener(clickListener);
        bookmarkImage.setOnClickListener(clickListener);
        bookinfoLayout.setOnClickListener(clickListener);
        bookinfoImage.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        downloadImage.setOnClickListener(clickListener);

        // Only the inner views get the touch listener; the containers do not.
        backButton.setOnTouchListener(touchListener);
        addToBookshelfButton.setOnTouchListener(touchListener);
        bookmarkImage.setOnTouchListener(touchListener);
        bookinfoImage.setOnTouchListener(touchListener);
        downloadImage.setOnTouchListener(touchListener);

        // The shared listeners see only the view, so these tags map each view to its action.
        backLayout.setTag(ReaderAction.LEAVEREADERPAGE);
        backButton.setTag(ReaderAction.LEAVEREADERPAGE);
        addToBookshelfLayout.setTag(ReaderAction.ADDTOBOOKSHELF);
        addToBookshelfButton.setTag(ReaderAction.ADDTOBOOKSHELF);
        bookmarkLayout.setTag(ReaderAction.BOOKMARKBUTTON);
        bookmarkImage.setTag(ReaderAction.BOOKMARKBUTTON);
        bookinfoLayout.setTag(ReaderAction.BOOKINFOBUTTON);
        bookinfoImage.setTag(ReaderAction.BOOKINFOBUTTON);
        downloadLayout.setTag(ReaderAction.TOPBAR_DOWNLOAD);
        downloadImage.setTag(ReaderAction.TOPBAR_DOWNLOAD);

        // Hides the bookmark area for every host before refreshBookmark runs; only
        // showButton(BOOKMARKBUTTON) brings it back.
        hideButton(ReaderAction.BOOKMARKBUTTON);
        refreshBookmark();
    }

    /**
     * Field initializers run right after super(...) and before the constructor body, so both
     * listeners exist when initViews wires them.
     */
    private OnTouchListener touchListener = new TitleBarTouchHighlighter(this);

    private OnClickListener clickListener = new MagTitleBarClickListener(this);

    public final void setListener(ReaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * BOOKMARKBUTTON becomes GONE, while ADDTOBOOKSHELF, BOOKINFOBUTTON and TOPBAR_DOWNLOAD become
     * INVISIBLE and keep their space. COMMENT, TOPBAR_COMMENT, DOWNLOAD and ABSTRACTPAGE do
     * nothing. Any other action, such as LEAVEREADERPAGE, hides the bookshelf, book info and
     * download areas together, and a null type throws NullPointerException.
     */
    public final void hideButton(ReaderAction type) {
        switch (type) {
            case BOOKMARKBUTTON:
                bookmarkLayout.setVisibility(GONE);
                break;
            case ADDTOBOOKSHELF:
                addToBookshelfLayout.setVisibility(INVISIBLE);
                break;
            case BOOKINFOBUTTON:
                bookinfoLayout.setVisibility(INVISIBLE);
                break;
            case TOPBAR_DOWNLOAD:
                downloadLayout.setVisibility(INVISIBLE);
                break;
            case COMMENT:
            case TOPBAR_COMMENT:
            case DOWNLOAD:
                break;
            case ABSTRACTPAGE:
                break;
            default:
                addToBookshelfLayout.setVisibility(INVISIBLE);
                bookinfoLayout.setVisibility(INVISIBLE);
                downloadLayout.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Makes one of four areas VISIBLE; any other action is ignored.
     */
    public final void showButton(ReaderAction type) {
        switch (type) {
            case BOOKMARKBUTTON:
                bookmarkLayout.setVisibility(VISIBLE);
                break;
            case ADDTOBOOKSHELF:
                addToBookshelfLayout.setVisibility(VISIBLE);
                break;
            case BOOKINFOBUTTON:
                bookinfoLayout.setVisibility(VISIBLE);
                break;
            case TOPBAR_DOWNLOAD:
                downloadLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Drops backgrounds, children and references so the bar no longer holds the host Context or
     * its drawables. Afterwards hideButton, setBookmarked, refreshBookmark and setSelectedButton
     * can throw NullPointerException, while setAddToBookshelfState returns quietly through its
     * null check.
     */
    public final void release() {
        context = null;
        if (layout != null) {
            layout.setBackgroundDrawable(null);
            layout = null;
        }

        listener = null;

        if (backLayout != null) {
            backLayout.removeAllViews();
            backLayout.setBackgroundDrawable(null);
            backLayout = null;
        }

        if (addToBookshelfLayout != null) {
            addToBookshelfLayout.removeAllViews();
            addToBookshelfLayout.setBackgroundDrawable(null);
            addToBookshelfLayout = null;
        }

        if (bookmarkLayout != null) {
            bookmarkLayout.removeAllViews();
            bookmarkLayout.setBackgroundDrawable(null);
            bookmarkLayout = null;
        }

        if (bookinfoLayout != null) {
            bookinfoLayout.removeAllViews();
            bookinfoLayout.setBackgroundDrawable(null);
            bookinfoLayout = null;
        }

        if (downloadLayout != null) {
            downloadLayout.removeAllViews();
            downloadLayout.setBackgroundDrawable(null);
            downloadLayout = null;
        }

        if (backButton != null) {
            backButton.setBackgroundDrawable(null);
            backButton = null;
        }

        if (addToBookshelfButton != null) {
            addToBookshelfButton.setBackgroundDrawable(null);
            addToBookshelfButton = null;
        }

        if (bookmarkImage != null) {
            bookmarkImage.setBackgroundDrawable(null);
            bookmarkImage.setImageDrawable(null);
            bookmarkImage = null;
        }

        if (bookinfoImage != null) {
            bookinfoImage.setBackgroundDrawable(null);
            bookinfoImage.setImageDrawable(null);
            bookinfoImage = null;
        }

        if (downloadImage != null) {
            downloadImage.setBackgroundDrawable(null);
            downloadImage.setImageDrawable(null);
            downloadImage = null;
        }

        currentButton = null;

        // Detaches the inflated layout added in initViews.
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * Acts only for hosts that are neither BookReader nor LocalBookReader; for those hosts the
     * stored state and the icon stay unchanged. Otherwise true picks the clicked bookmark icon and
     * false the plain one through ThemeResources.
     */
    public final void setBookmarked(boolean isBookmarked) {
        if (!(context instanceof BookReader) && !(context instanceof LocalBookReader)) {
            bookmarked = isBookmarked;

            if (bookmarked) {
                bookmarkImage.setImageDrawable(ThemeResources
                        .getDrawable(R.drawable.topbar_bookmark_icon_click));
            } else {
                bookmarkImage.setImageDrawable(ThemeResources
                        .getDrawable(R.drawable.topbar_bookmark_icon));
            }
        }
    }

    /**
     * Only records the flag. ToolsBar.setAddToBookshelfState forwards its argument here, but the
     * button's label and listeners change only through setAddToBookshelfState below.
     */
    public final void setEnabledFlag(boolean enabledFlag) {
        this.enabled = enabledFlag;
    }

    /**
     * For a BookReader host the bookmark area is set GONE again. The stored state is then applied
     * again, which setBookmarked skips for BookReader and LocalBookReader hosts.
     */
    public final void refreshBookmark() {
        if (context instanceof BookReader) {
            bookmarkLayout.setVisibility(GONE);
        }
        setBookmarked(bookmarked);
    }

    public final boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * true shows the completed label, size, colors and background, disables the button and removes
     * the listener from the button and its container. false restores the normal label, size, white
     * text, background and shared listener. The null check turns the call into a no-op after
     * release.
     */
    public final void setAddToBookshelfState(boolean isAddTobookshelf) {
        if (addToBookshelfLayout != null && addToBookshelfButton != null) {
            if (isAddTobookshelf) {
                addToBookshelfButton.setText(context.getResources().getString(
                        R.string.add_to_bookshelf_completed));
                // COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the
                // dimension to whole pixels; a dp or sp unit here would scale it a second time.
                addToBookshelfButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimensionPixelSize(R.dimen.title_bar_addtoBooshelf_completed_text_size));
                addToBookshelfButton.setTextColor(ThemeResources
                        .getThemeColor(R.color.add_to_bookshelf_completed_text_color));
                addToBookshelfButton.setBackgroundColor(ThemeResources
                        .getThemeColor(R.color.add_to_bookshelf_completed_bg_color));
                addToBookshelfButton.setEnabled(false);
                addToBookshelfLayout.setOnClickListener(null);
                addToBookshelfButton.setOnClickListener(null);
            } else {
                addToBookshelfButton.setText(context.getResources().getString(
                        R.string.add_to_bookshelf));
                addToBookshelfButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimensionPixelSize(R.dimen.title_bar_addtoBooshelf_text_size));
                addToBookshelfButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
                addToBookshelfButton.setBackgroundColor(ThemeResources
                        .getThemeColor(R.color.add_to_booshelf_background));
                addToBookshelfButton.setEnabled(true);
                addToBookshelfLayout.setOnClickListener(clickListener);
                addToBookshelfButton.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Toggles: passing the current action clears it, and any other action becomes current. Only
     * TOPBAR_DOWNLOAD changes an icon, by marking downloadImage selected.
     */
    public final void setSelectedButton(ReaderAction type) {
        if (currentButton == type) {
            currentButton = null;
        } else {
            currentButton = type;
            if (type != null) {
                switch (type) {
                    case TOPBAR_DOWNLOAD:
                        downloadImage.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * currentButton is already null, so setSelectedButton(null) takes its equal branch and leaves
     * the selection null.
     */
    public final void resetSelection() {
        currentButton = null;
        setSelectedButton(currentButton);
    }
    
    public static void doNothing() {
    }
}
