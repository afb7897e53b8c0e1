/*
 * Bottom-bar More panel for the reader. It inflates bottombar_more_layout into itself and keeps
 * references to six action buttons and two separator lines. Each button is tagged with a
 * ReaderAction and shares one click listener and one touch listener, so those listeners can tell
 * the buttons apart by tag. Callers adjust the panel through setButtonVisibility, applyTheme and
 * setAddToBookshelfCompleted, and call release at the end, which drops the context and most button
 * references.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/***************************************************************************************************
 * moreView的显示
 * 
 * 
 **************************************************************************************************/
public class MoreView extends RelativeLayout
{

    private final boolean flagL = false;

    /**
     * Public so callers can reach the buttons directly; each is filled in initViews and carries
     * its ReaderAction tag.
     */
    public Button presentBookButton;
    private TextView presentLine;
    public Button detailButton;
    public Button addToBookshelfButton;
    public Button ticketButton;
    public Button downloadButton;
    public TextView downloadLine;
    public Button scoreButton;

    public boolean flagH = false;

    public boolean flagI = false;

    /**
     * Used for resource lookups in applyTheme and setAddToBookshelfCompleted; release sets it to
     * null.
     */
    Context context;

    /**
     * Stored by setCallback; nothing in this class reads it, while the listeners below receive
     * this view.
     */
    ToolbarButtonListener callback;

    /**
     * Field initializers run after the super constructor and before the constructor body, so both
     * listeners already exist when initViews attaches them.
     */
    private OnClickListener clickListener = new MoreViewClickListener(this);

    private OnTouchListener touchListener = new MoreViewTouchListener(this);

    public MoreView(Context context)
    {
        super(context);
        this.context = context;
        // Every constructor stores the context before initViews, because inflation and the
        // applyTheme call at the end of initViews both read it.
        initViews(context);
    }

    public MoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views as its children, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.bottombar_more_layout, this);
        presentBookButton = (Button)findViewById(R.id.presentbook_button);
        presentLine = (TextView)findViewById(R.id.line);
        detailButton = (Button)findViewById(R.id.detail_button);
        addToBookshelfButton = (Button)findViewById(R.id.addToBookshelf_button);
        ticketButton = (Button)findViewById(R.id.submitmonthlyticket_button);
        downloadButton = (Button)findViewById(R.id.download);
        downloadLine = (TextView)findViewById(R.id.download_line);
        scoreButton = (Button)findViewById(R.id.score_button);
        // The tags let the shared click and touch listeners identify which action was pressed.
        detailButton.setTag(ReaderAction.DETAILBUTTON);
        addToBookshelfButton.setTag(ReaderAction.ADDTOBOOKSHELF);
        presentBookButton.setTag(ReaderAction.PRESENTBUTTON);
        ticketButton.setTag(ReaderAction.TICKETBUTTON);
        downloadButton.setTag(ReaderAction.DOWNLOAD);
        scoreButton.setTag(ReaderAction.SCOREBUTTON);
        detailButton.setOnClickListener(clickListener);
        addToBookshelfButton.setOnClickListener(clickListener);
        presentBookButton.setOnClickListener(clickListener);
        ticketButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        scoreButton.setOnClickListener(clickListener);
        detailButton.setOnTouchListener(touchListener);
        addToBookshelfButton.setOnTouchListener(touchListener);
        presentBookButton.setOnTouchListener(touchListener);
        ticketButton.setOnTouchListener(touchListener);
        downloadButton.setOnTouchListener(touchListener);
        scoreButton.setOnTouchListener(touchListener);
        // Applied once at construction; call again to recolor the buttons.
        applyTheme();
    }

    public final void setCallback(ToolbarButtonListener callback)
    {
        this.callback = callback;
    }

    /**
     * Only four actions are handled. PRESENTBUTTON and DOWNLOAD also toggle their separator line,
     * so setButtonVisibility(DOWNLOAD, View.GONE) hides both the download button and
     * download_line. Other actions, such as TICKETBUTTON or SCOREBUTTON, reach default and change
     * nothing.
     */
    public final void setButtonVisibility(ReaderAction type, int visibility)
    {
        switch (type)
        {
            case PRESENTBUTTON:
                presentBookButton.setVisibility(visibility);
                presentLine.setVisibility(visibility);
                break;
            case DETAILBUTTON:
                detailButton.setVisibility(visibility);
                break;
            case DOWNLOAD:
                downloadButton.setVisibility(visibility);
                downloadLine.setVisibility(visibility);
                break;
            case ADDTOBOOKSHELF:
                addToBookshelfButton.setVisibility(visibility);
                break;
            default:
                break;
        }

    }

    public final void applyTheme()
    {
        AppPrefs.isNightTheme();
        // Five buttons get bookreader_title_color. addToBookshelfButton is not touched, so the
        // gray set by setAddToBookshelfCompleted survives a later applyTheme.
        presentBookButton.setTextColor(context.getResources().getColor(
                                                                       R.color.bookreader_title_color));
        detailButton.setTextColor(context.getResources().getColor(
                                                                   R.color.bookreader_title_color));
        ticketButton.setTextColor(context.getResources().getColor(
                                                                   R.color.bookreader_title_color));
        downloadButton.setTextColor(context.getResources().getColor(
                                                                     R.color.bookreader_title_color));
        scoreButton.setTextColor(context.getResources().getColor(
                                                                 R.color.bookreader_title_color));
        // The detail label is replaced only when the host is a BookReader; other hosts keep the
        // text from the layout.
        if (context instanceof BookReader)
        {
            detailButton.setText(context.getResources().getString(
                                                                   R.string.bottombar_detail));
        }
    }

    public final void release()
    {
        // After this call, methods that read context or the nulled buttons without a null check
        // must not be used. setAddToBookshelfCompleted is skipped instead, because its button is
        // nulled here.
        context = null;

        if (presentBookButton != null)
        {
            presentBookButton.setBackgroundDrawable(null);
            presentBookButton = null;
        }
        presentLine = null;
        if (detailButton != null)
        {
            detailButton.setBackgroundDrawable(null);
            detailButton = null;
        }
        if (addToBookshelfButton != null)
        {
            addToBookshelfButton.setBackgroundDrawable(null);
            addToBookshelfButton = null;
        }
        if (ticketButton != null)
        {
            ticketButton.setBackgroundDrawable(null);
            ticketButton = null;
        }
        if (scoreButton != null)
        {
            scoreButton.setBackgroundDrawable(null);
            scoreButton = null;
        }

        // Removing the children and the background ends this view's hold on the inflated layout
        // and on its drawable.
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * 收藏按钮设为已完成样式
     */
    public final void setAddToBookshelfCompleted()
    {
        // The null check turns this into a no-op once release has run.
        if (addToBookshelfButton != null)
        {
            addToBookshelfButton.setText(context.getResources().getString(
                                                                           R.string.add_to_bookshelf_completed_moreview));
            // Disabled, gray and without a click listener, the button shows the completed state
            // and cannot fire the action again; its touch listener stays attached.
            addToBookshelfButton.setTextColor(ThemeResources.getThemeColor(R.color.reader_titlebar_btn_graycolor));
            addToBookshelfButton.setEnabled(false);
            addToBookshelfButton.setOnClickListener(null);
            addToBookshelfButton.setOnClickListener(null);
        }
    }
}
