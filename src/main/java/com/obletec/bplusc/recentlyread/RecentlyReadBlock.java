/*
 * Shows the first recently read record as a header block: cover, title, chapter or page text,
 * author and a new-item marker. When there are no records it shows an empty-state layout instead.
 * Records come from RecentReadManager when the layout finishes inflating and again on each
 * refresh. The bound record is stored as the left layout's tag, where the click and long-click
 * listeners read it. A long press builds a LocalBookDetailDialog whose FolderCallback calls
 * refresh. The package-private fields are the state those listener classes share with the block.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookCoverHelper;
import com.obletec.bplusc.bookshelf.CoverImageCache;
import com.obletec.bplusc.bookshelf.LocalBookDetailDialog;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.bookshelf.LocalBookShelf;
import com.obletec.bplusc.bookshelf.LocalBookShelfView;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.util.List;

public class RecentlyReadBlock extends LinearLayout {
    private ImageView bookIcon;
    private TextView author;
    private TextView chapterName;
    private TextView contentName;
    ImageView leftClickArea;
    private RelativeLayout layout;
    private ImageView newIcon;
    private RelativeLayout noBookLayout;
    private LinearLayout noBookButton;
    private RelativeLayout leftLayout;
    private RelativeLayout entryLayout;
    ImageView rightClickArea;

    /**
     * ItemClickListener reads this to find the download record for a clicked book.
     */
    DownloadFascicleDao database;

    /**
     * Every constructor casts the context to this type, so a context that is not a CMActivity
     * throws ClassCastException. Listeners use it to start readers and to build the dialog.
     */
    CMActivity activity;
    
    public RecentlyReadBlock (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (CMActivity)context;
        database = DownloadFascicleDao.getInstance();
    }
    
    public RecentlyReadBlock (Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (CMActivity)context;
        database = DownloadFascicleDao.getInstance();
    }
    
    public RecentlyReadBlock (Context context) {
        super(context);
        activity = (CMActivity)context;
        database = DownloadFascicleDao.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        bookIcon = (ImageView)findViewById(R.id.recently_read_block_book_icon);
        entryLayout = (RelativeLayout)findViewById(R.id.recently_read_block_entry_layout);
        newIcon = (ImageView)findViewById(R.id.recently_read_block_new_icon);
        contentName = (TextView)findViewById(R.id.recently_read_block_content_name);
        chapterName = (TextView)findViewById(R.id.recently_read_block_chapter_name);
        author = (TextView)findViewById(R.id.recently_read_block_author);
        leftLayout = (RelativeLayout)findViewById(R.id.recently_read_block_layout_left);
        leftClickArea = (ImageView)findViewById(R.id.recently_read_block_click_area_left);
        rightClickArea = (ImageView) findViewById(R.id.recently_read_block_click_area_right);
        
        layout = (RelativeLayout)findViewById(R.id.recently_read_block_layout);
        noBookLayout = (RelativeLayout)findViewById(R.id.recently_read_block_no_book_layout);
        
        noBookButton = (LinearLayout)findViewById(R.id.recently_read_block_no_book_btn);
        noBookButton.setOnClickListener(new NoBookClickListener(this));
        
        leftLayout.setOnClickListener(clickListener);
        leftLayout.setOnLongClickListener(longClickListener);
        leftLayout.setOnTouchListener(new LeftAreaTouchListener(this));
        entryLayout.setOnTouchListener(new RightAreaTouchListener(this));
        entryLayout.setOnClickListener(new MoreClickListener(this));
        
        // The first load happens only here, after all child views have been looked up, because
        // bindData writes to them.
        RecentReadManager manager = new RecentReadManager(getContext());
        List<CatalogDetail> list = manager.loadRecords();
        bindData(list);
    }
    
    /**
     * Reloads the records and binds them again; FolderCallback calls this when the action dialog
     * prepares.
     */
    public final void refresh() {
        RecentReadManager manager = new RecentReadManager(getContext());
        List<CatalogDetail> list = manager.loadRecords();
        bindData(list);
    }
    
    private void bindData(List<CatalogDetail> list) {
        // With no records, the block switches to the empty layout. It also hides itself entirely
        // when the local bookshelf's shelf block reports empty. Any exception while reaching the
        // shelf is printed, and the block stays visible.
        if (list.size() == 0) {
            layout.setVisibility(View.GONE);
            noBookLayout.setVisibility(View.VISIBLE);
            try {
                LocalBookShelf bookshelfView = LocalMainActivity.getInstance().bookshelfView;
                LocalBookShelfView shelfBlock = null;
                if (bookshelfView != null) {
                    shelfBlock = bookshelfView.getShelfBlock();
                }

                if (shelfBlock != null) {
                    boolean isEmpty = shelfBlock.isEmpty();
                    if (isEmpty) {
                        setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } else {
            // Only the first record, index 0, is shown, and it becomes the tag that
            // ItemClickListener and ItemLongClickListener read.
            CatalogDetail item = list.get(0);
            leftLayout.setTag(item);
            
            // With a large logo, resolveCoverImage is called on the item before its coverPath is
            // decoded. A null bitmap falls back to a placeholder drawn from the content type and
            // name.
            if (!StringUtil.isEmpty(item.bigLogo)) {
                CoverImageCache.resolveCoverImage(item);
                Bitmap image = BitmapUtil.decodeFileScaled(item.coverPath, 
                        getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_book_icon_width), 
                        getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_height));
                bookIcon.setImageBitmap(image);
                if (image == null || bookIcon.getDrawable() == null) {
                    bookIcon.setImageDrawable(BookCoverHelper.getCoverDrawable(String.valueOf(item.contentType), item.contentName));
                }
            } else {
                bookIcon.setImageDrawable(BookCoverHelper.getCoverDrawable(String.valueOf(item.contentType), item.contentName));
            }
            
            if (!StringUtil.isEmpty(item.contentName)) {
                contentName.setText(item.contentName);
                Logger.info("jdoe", "setContentNameLayout: " + item.contentName);
            } else {
                contentName.setText("");
                Logger.info("jdoe", "setContentNameLayout: NOTHING");
            }
            String chapterText = null;
            // -1 is the parseInt fallback. Type 5 leaves chapterText null, so the label is
            // cleared.
            int type = StringUtil.parseInt(item.contentType, -1);
            if (type != 5) {
                // Type 3 shows the stored position as the page. Types 2 and 6 show the chapter
                // name plus position + 1, so chapter Ch 3 at position 4 shows Ch 3 and page 5
                // wrapped in the two page strings. Any other type shows the chapter name alone.
                if (type == 3) {
                    chapterText = this.activity.getString(R.string.book_mark_page_name_1) + item.info.position + this.activity.getString(R.string.book_mark_page_name_2);
                } else {
                	if (type == 2 || type == 6) {
                		int pageId = item.info.position + 1;
                		chapterText = item.info.chapterName + " " +  this.activity.getString(R.string.book_mark_page_name_1) + pageId + this.activity.getString(R.string.book_mark_page_name_2);
                	} else {
                		chapterText = item.info.chapterName;
                	}
                }
            }
            if (StringUtil.isEmpty(chapterText)) {
            	chapterName.setText("");
                Logger.info("jdoe", "setChapterNameLayout: NOTHING");
            } else {
            	chapterName.setText(chapterText);
                Logger.info("jdoe", "setChapterNameLayout: " + chapterText);
            }
            // Redraws the label's parent; any exception here, such as a parent that is not a View,
            // is ignored.
            try {
                ((View) chapterName.getParent()).invalidate();
            } catch (Exception e) {
            }
           
            if (!StringUtil.isEmpty(item.author)) {
            	author.setText(item.author);
                Logger.info("jdoe", "setAuthorNameLayout: " + item.author);
            } else {
            	author.setText("");
                Logger.info("jdoe", "setAuthorNameLayout NOTHING");
            }
            try {
                ((View) author.getParent()).invalidate();
            } catch (Exception e) {
            }
           
            if (item.newFlag == 1) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            
            // Binding a record also makes the block visible again, in case an earlier empty load
            // hid it.
            invalidate();
            layout.setVisibility(View.VISIBLE);
            noBookLayout.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * True when the last bind found no records and showed the empty layout.
     */
    public final boolean isEmpty() {
        return noBookLayout.getVisibility() == View.VISIBLE ? true : false;
    }
    
    /**
     * Set by showActionDialog and cleared by FolderCallback.onPrepare.
     */
    LocalBookDetailDialog dialog;
    
    public final void showActionDialog(CatalogDetail item) {
        this.dialog = null;
        // The record is copied into a type 1 LocalBookItem. Its position fills both position and
        // chapterNum, and its chapter name becomes the title.
        LocalBookItem localBook = new LocalBookItem();
        localBook.type = 1;
        localBook.bookInfo = new DownloadItem();
        localBook.bookInfo.position = item.info.position;
        localBook.bookInfo.contentId = item.contentId;
        localBook.bookInfo.author = item.author;
        localBook.bookInfo.bigLogo = item.bigLogo;
        localBook.bookInfo.contentType = item.contentType;
        localBook.bookInfo.contentName = item.contentName;
        localBook.bookInfo.chapterId = item.info.chapterId;
        localBook.bookInfo.title = item.info.chapterName;
        localBook.bookInfo.extraInfo = item.extraData;
        localBook.bookInfo.chapterNum = item.info.position;
        dialog = new LocalBookDetailDialog(this.activity, localBook, new FolderCallback(this));

        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        // The 0.25 dim amount only takes effect with FLAG_DIM_BEHIND, which is added below before
        // show.
        params.alpha = 0.95f;
        params.dimAmount = 0.25f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.dialog.getWindow().setAttributes(params);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.dialog.show();
        // Touching outside the dialog cancels it.
        this.dialog.setCanceledOnTouchOutside(true);
    }
    
    /**
     * Both listeners are field initializers, so they exist before onFinishInflate attaches them.
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);
    
    private View.OnLongClickListener longClickListener = new ItemLongClickListener(this);
}
