/*
 * Builds a top bar from the title_bar layout and sends taps on its back, add-to-bookshelf,
 * bookmark, comment, more and share areas to one shared click listener. Each area's container and
 * its inner icon carry the same ReaderAction tag, so the listener can tell the action from
 * whichever view got the tap. Which areas show depends on the host Context, and setBookmarked
 * ignores BookReader and LocalBookReader hosts. Once release has nulled the view fields, most
 * methods can throw, so release should be the last call on the bar.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public class TitleBar extends RelativeLayout {
    Context context;
    private View layout;
    /**
     * Stored by setListener and cleared by release; no method in this class reads it.
     */
    ReaderActionListener listener;

    RelativeLayout backLayout;
    ImageView backButton;
    RelativeLayout addToBookshelfLayout;
    Button addToBookshelfButton;
    RelativeLayout commentLayout;
    ImageView commentImage;
    RelativeLayout bookmarkLayout;
    ImageView bookmarkImage;
    RelativeLayout moreLayout;
    ImageView moreImage;

    private RelativeLayout shareLayout;
    private ImageView shareButton;
    /**
     * Last state accepted by setBookmarked; refreshBookmark applies it again.
     */
    private boolean bookmarked = false;
    private boolean flag = false;
    /**
     * Action selected through setSelectedButton, or null.
     */
    private ReaderAction currentButton = null;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        initViews(this.context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; addView below makes it this bar's only child, and
        // removeAllViews in release detaches it again.
        layout = inflater.inflate(R.layout.title_bar, null);
        backLayout = (RelativeLayout)layout.findViewById(R.id.back_layout);
        backButton = (ImageView)layout.findViewById(R.id.list_go_back);
        addToBookshelfLayout = (RelativeLayout)layout.findViewById(R.id.addtoBookshelf_layout);
        addToBookshelfButton = (Button)layout.findViewById(R.id.addtoBookshelf_btn);
        commentLayout = (RelativeLayout)layout.findViewById(R.id.comment_layout);
        commentImage = (ImageView)layout.findViewById(R.id.comment_imageView);
        bookmarkLayout = (RelativeLayout)layout.findViewById(R.id.bookmark_layout);
        bookmarkImage = (ImageView)layout.findViewById(R.id.bookmark);
        moreLayout = (RelativeLayout)layout.findViewById(R.id.more_layout);
        shareLayout = (RelativeLayout)layout.findViewById(R.id.share_layout);
        moreImage = (ImageView)layout.findViewById(R.id.more);
        shareButton = (ImageView)layout.findViewById(R.id.share_layout_btn);
        addView(layout);

        // Both the container and its icon get the listener, so a tap anywhere in an area reaches
        // it.
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        addToBookshelfLayout.setOnClickListener(clickListener);
        addToBookshelfButton.setOnClickListener(clickListener);
        bookmarkLayout.setOnClickListener(clickListener);
        bookmarkImage.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        commentImage.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreImage.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // Only the inner icons and buttons get the touch listener; the containers do not.
        backButton.setOnTouchListener(touchListener);
        addToBookshelfButton.setOnTouchListener(touchListener);
        bookmarkImage.setOnTouchListener(touchListener);
        commentImage.setOnTouchListener(touchListener);
        commentImage.setOnTouchListener(touchListener);
        moreImage.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);

        // The shared listeners see only the view, so these tags map each view to its action.
        backLayout.setTag(ReaderAction.LEAVEREADERPAGE);
        backButton.setTag(ReaderAction.LEAVEREADERPAGE);
        addToBookshelfLayout.setTag(ReaderAction.ADDTOBOOKSHELF);
        addToBookshelfButton.setTag(ReaderAction.ADDTOBOOKSHELF);
        bookmarkLayout.setTag(ReaderAction.BOOKMARKBUTTON);
        bookmarkImage.setTag(ReaderAction.BOOKMARKBUTTON);
        commentLayout.setTag(ReaderAction.COMMENTBUTTON);
        commentImage.setTag(ReaderAction.COMMENTBUTTON);
        moreLayout.setTag(ReaderAction.MOREBUTTON);
        shareLayout.setTag(ReaderAction.SHAREBUTTON);
        moreImage.setTag(ReaderAction.MOREBUTTON);
        shareButton.setTag(ReaderAction.SHAREBUTTON);
        // Runs before the host check below; for BookReader or LocalBookReader hosts it changes
        // nothing, because setBookmarked skips them.
        refreshBookmark();

        // Other hosts keep the visibility from the layout. For a LocalBookReader, hideButton has
        // no COMMENTBUTTON case, so that call takes its default branch.
        if (this.context instanceof BookReader) {
            hideButton(ReaderAction.BOOKMARKBUTTON);
            showButton(ReaderAction.COMMENTBUTTON);
        } else if (this.context instanceof LocalBookReader) {
            hideButton(ReaderAction.BOOKMARKBUTTON);
            hideButton(ReaderAction.COMMENTBUTTON);
        }
    }

    /**
     * Field initializers run right after super(...) and before the constructor body, so both
     * listeners exist by the time initViews wires them.
     */
    private OnTouchListener touchListener = new TitleBarTouchListener(this);

    private OnClickListener clickListener = new TitleBarClickListener(this);

    public final void setListener(ReaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * BOOKMARKBUTTON, ADDTOBOOKSHELF, COMMENT and MOREBUTTON become GONE, while DOWNLOAD,
     * SHAREBUTTON and ABSTRACTPAGE do nothing. Any other action, COMMENTBUTTON and LEAVEREADERPAGE
     * among them, makes the bookshelf, comment, more and share areas INVISIBLE, so they keep their
     * space. A null type throws NullPointerException.
     */
    public final void hideButton(ReaderAction type) {
        switch (type) {
        case BOOKMARKBUTTON:
            bookmarkLayout.setVisibility(GONE);
            break;
        case ADDTOBOOKSHELF:
            addToBookshelfLayout.setVisibility(GONE);
            break;
        case COMMENT:
            commentLayout.setVisibility(GONE);
            break;
        case MOREBUTTON:
            moreLayout.setVisibility(GONE);
            break;
        case DOWNLOAD:
            break;
        case SHAREBUTTON:
            break;
        case ABSTRACTPAGE:
            break;
        default:
            addToBookshelfLayout.setVisibility(INVISIBLE);
            commentLayout.setVisibility(INVISIBLE);
            moreLayout.setVisibility(INVISIBLE);
            shareLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the bookmark, bookshelf, COMMENTBUTTON and more areas can be shown; other actions are
     * ignored and null throws NullPointerException.
     */
    public final void showButton(ReaderAction type) {
        switch (type) {
        case BOOKMARKBUTTON:
            bookmarkLayout.setVisibility(VISIBLE);
            break;
        case ADDTOBOOKSHELF:
            addToBookshelfLayout.setVisibility(VISIBLE);
            break;
        case COMMENTBUTTON:
            commentLayout.setVisibility(VISIBLE);
            break;
        case MOREBUTTON:
            moreLayout.setVisibility(VISIBLE);
            break;
        default:
        }

    }

    /**
     * Drops backgrounds, children and references so the bar no longer holds the host Context or
     * its drawables. Afterwards hideButton, setBookmarked and setSelectedButton can throw
     * NullPointerException on the nulled fields, while setAddToBookshelfState returns quietly
     * through its null check.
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

        if (commentLayout != null) {
            commentLayout.removeAllViews();
            commentLayout.setBackgroundDrawable(null);
            commentLayout = null;
        }

        if (bookmarkLayout != null) {
            bookmarkLayout.removeAllViews();
            bookmarkLayout.setBackgroundDrawable(null);
            bookmarkLayout = null;
        }

        if (moreLayout != null) {
            moreLayout.removeAllViews();
            moreLayout.setBackgroundDrawable(null);
            moreLayout = null;
        }

        if (backButton != null) {
            backButton.setBackgroundDrawable(null);
            backButton = null;
        }

        if (addToBookshelfButton != null) {
            addToBookshelfButton.setBackgroundDrawable(null);
            addToBookshelfButton = null;
        }
        if (commentImage != null) {
            commentImage.setBackgroundDrawable(null);
            commentImage.setImageDrawable(null);
            commentImage = null;
        }

        if (bookmarkImage != null) {
            bookmarkImage.setBackgroundDrawable(null);
            bookmarkImage.setImageDrawable(null);
            bookmarkImage = null;
        }

        if (moreImage != null) {
            moreImage.setBackgroundDrawable(null);
            moreImage.setImageDrawable(null);
            moreImage = null;
        }

        currentButton = null;

        // Detaches the inflated layout added in initViews.
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * Acts only when the host is neither a BookReader nor a LocalBookReader; for those hosts the
     * stored state and the icon stay as they were. Otherwise true shows the clicked bookmark icon
     * and false the plain one, both looked up through ThemeResources.
     */
    public final void setBookmarked(boolean isBookmarked) {
        if (!(context instanceof BookReader) && !(context instanceof LocalBookReader)) {
            bookmarked = isBookmarked;
            if (bookmarked) {
                bookmarkImage
                        .setImageDrawable(ThemeResources
                                .getDrawable(R.drawable.topbar_bookmark_icon_click));
            } else {
                bookmarkImage
                        .setImageDrawable(ThemeResources
                                .getDrawable(R.drawable.topbar_bookmark_icon));
            }
        }
    }

    /**
     * Looks the icon up again through ThemeResources for the stored state.
     */
    public final void refreshBookmark() {
        setBookmarked(bookmarked);
    }
    
    /**
     * true shows the completed label in gray, disables the button and removes the click listener
     * from the button and its container, so taps there reach nothing. false restores the label,
     * white text, background and shared listener. The null check turns the call into a no-op after
     * release.
     */
    public final void setAddToBookshelfState(boolean isAddTobookshelf)
    {
    	if(addToBookshelfLayout != null && addToBookshelfButton != null)
    	{
	    	if(isAddTobookshelf)
	    	{
	    		addToBookshelfButton.setText(context.getResources().getString(R.string.add_to_bookshelf_completed));
	            addToBookshelfButton.setTextColor(ThemeResources.getThemeColor(R.color.reader_titlebar_btn_graycolor));
	            addToBookshelfButton.setBackgroundResource(R.drawable.bookreader_has_added_to_bookshelf);
	            addToBookshelfButton.setEnabled(false);
	            addToBookshelfLayout.setOnClickListener(null);
	            addToBookshelfButton.setOnClickListener(null);
	    	}
	    	else
	    	{
	    		addToBookshelfButton.setText(context.getResources().getString(R.string.add_to_bookshelf));
	            addToBookshelfButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
	            addToBookshelfButton.setBackgroundResource(R.drawable.bookreader_add_to_bookshelf);
	            addToBookshelfButton.setEnabled(true);
	            addToBookshelfLayout.setOnClickListener(clickListener);
	            addToBookshelfButton.setOnClickListener(clickListener);
	    	}
    	}
    }
    
    /**
     * Always clears the more icon's highlight first, then toggles: passing the current action
     * clears it, and any other action becomes current. Only MOREBUTTON lights an icon. Example:
     * MOREBUTTON highlights the icon, and a second MOREBUTTON leaves it plain with currentButton
     * null.
     */
    public final void setSelectedButton(ReaderAction type) {
        moreImage.setSelected(false);
        if (currentButton == type) {
            currentButton = null;
        } else {
            currentButton = type;
            if (type != null) {
                switch (type) {
                case MOREBUTTON:
                    moreImage.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * currentButton is already null, so setSelectedButton(null) takes its equal branch; the only
     * visible effect is that the more icon loses its highlight.
     */
    public final void resetSelection() {
        currentButton = null;
        setSelectedButton(currentButton);
    }
}
