/*
 * Displays one bookshelf cell for a ShelfItem: a local book (type 0) with its cover, badges and
 * download progress, a folder (type 1), or a bookstore entry tile (type 3). onFinishInflate looks
 * up every child view and sizes it from the shared InstanceHolder.instance metrics, so it must run
 * before setItem, setBookItem or refreshProgress touch those views. Cover bitmaps decoded from
 * files go into a static memory cache shared by all cells and keyed by cover path. Taps and long
 * presses on the cell are forwarded to the ItemSelectionListener given through setListener.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.folder.FolderImageHolder;
import com.obletec.bplusc.bookshelf.folder.FolderItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BookItemLayout
        extends RelativeLayout
        implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Created in onFinishInflate only while still null, with the cover size as its out dimensions
     * and RGB_565, which stores two bytes per pixel instead of four.
     */
    public BitmapFactory.Options decodeOptions;
    /**
     * Static, so every cell shares it and a row that is rebound to the same book reuses the
     * decoded cover instead of decoding the file again.
     */
    private static BitmapMemoryCache bitmapCache = new BitmapMemoryCache();
    /**
     * Built on the first formatDouble call and reused after that.
     */
    private DecimalFormat sizeFormat;
    /**
     * Null until setItem or setBookItem runs, and onClick and onLongClick check it before they
     * call the listener.
     */
    private ShelfItem item;
    private LocalDownloadProgressView bookIcon;
    private ImageView downloadView;
    private ImageView updateView;
    private TextView nameView;//书名
    private FolderImageHolder folderHolder;
    private ImageView foregroundView;//前背景
    private ImageView clickForeground;
    private ImageView stealView;
    private ImageView selectView;
    private ImageView shadowView;//阴影
    private ImageView presentView;//是否为赠送
    private ImageView listeningView;//听书
    private ImageView probationView;//试读
    private ItemSelectionListener listener;


    public BookItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookItemLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookItemLayout(Context context) {
        super(context);
    }


    private void hideForeground() {
        foregroundView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cover, shadow, foreground, name and download views below are all sized from the same
        // InstanceHolder.instance metrics, so every cell in the grid lines up.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.outHeight = InstanceHolder.instance.getCoverHeight();
            decodeOptions.outWidth = InstanceHolder.instance.getCoverWidth();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        probationView = (ImageView) findViewById(R.id.probation);
        stealView = (ImageView) findViewById(R.id.steal);
        updateView = (ImageView) findViewById(R.id.update);
        folderHolder = (FolderImageHolder) findViewById(R.id.folder);
        selectView = (ImageView) findViewById(R.id.selectImage);
        presentView = (ImageView) findViewById(R.id.present);
        listeningView = (ImageView) findViewById(R.id.listeningImage);


        bookIcon = (LocalDownloadProgressView) findViewById(R.id.book_icon);


        ViewGroup.LayoutParams params = bookIcon.getLayoutParams();
        params.height = InstanceHolder.instance.getCoverHeight();
        params.width = InstanceHolder.instance.getCoverWidth();
        bookIcon.setLayoutParams(params);

        /*书本阴影*/
        shadowView = (ImageView) findViewById(R.id.book_shadow);
        // The shadow frame is the cover size plus the extra shadow width and height, so it can
        // show around the cover's edges.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (shadowView.getLayoutParams());
        lp.width = InstanceHolder.instance.getCoverWidth()
                + InstanceHolder.instance.getShadowWidthExtra();
        lp.height = InstanceHolder.instance.getCoverHeight()
                + InstanceHolder.instance.getShadowHeightExtra();
        shadowView.setLayoutParams(lp);



        foregroundView = (ImageView)findViewById(R.id.book_foreground);
        ViewGroup.LayoutParams foregroundViewParams = foregroundView.getLayoutParams();
        foregroundViewParams.width = InstanceHolder.instance.getCoverWidth();
        foregroundViewParams.height = InstanceHolder.instance.getCoverHeight();
        foregroundView.setLayoutParams(foregroundViewParams);


        nameView = (TextView) findViewById(R.id.book_name);
        ViewGroup.LayoutParams layoutParams = nameView.getLayoutParams();
        layoutParams.height = InstanceHolder.instance.getItemHeight();
        layoutParams.width = InstanceHolder.instance.getNameWidth();
        nameView.setLayoutParams(layoutParams);
        nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        downloadView = (ImageView) findViewById(R.id.download);
        RelativeLayout.LayoutParams downloadParams = (RelativeLayout.LayoutParams)(downloadView.getLayoutParams());
        // This centres the download icon vertically within the item height. For example, an item
        // height of 100 and an icon height of 40 give a top margin of (100 - 40) >> 1 = 30.
        downloadParams.topMargin = (InstanceHolder.instance.getItemHeight() - downloadParams.height) >> 1;
        downloadView.setLayoutParams(downloadParams);

        // The cell handles its own clicks and long clicks and passes them on to the listener.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }


    /**
     * Binds every child view for item.type 0 (local book), 1 (folder) or 3 (store tile); any other
     * type leaves the views as they were. Cells are reused, so each branch sets the visibility of
     * each badge it shows or hides. selectMode adds the selection check image and hides the update
     * and listening marks.
     */
    public final void setItem(ShelfItem item, boolean selectMode) {
        this.item = item;
        switch (item.type) {
            case 0:


                // Only cover loading is inside this try. An OutOfMemoryError is logged and
                // swallowed, so the name, badges and progress below are still bound even when no
                // cover could be shown.
                try {

                    LocalBookItem localBookItem = (LocalBookItem) this.item;
                    Bitmap coverBitmap = null;
                    String coverPath = BookCoverHelper.getCoverPath(localBookItem.bookInfo);
                    if (coverPath != null) {
                        // A cached bitmap that has already been recycled counts as a miss and is
                        // decoded again.
                        coverBitmap = bitmapCache.get(coverPath);
                        if (coverBitmap != null && coverBitmap.isRecycled()) {
                            coverBitmap = null;
                        }

                        if (coverBitmap == null) {
                            // The file is decoded at cover size. If decoding fails, a cover
                            // generated from the content type and name is used instead. Only
                            // bitmaps decoded from a file are put into the cache, so the generated
                            // one is built again on each bind.
                            coverBitmap = BitmapUtil.decodeFileScaled(coverPath, InstanceHolder.instance.getCoverWidth(), InstanceHolder.instance.getCoverHeight());
                            if (coverBitmap == null) {
                                coverBitmap = BookCoverHelper.getCoverBitmap(localBookItem.bookInfo.contentType,localBookItem.bookInfo.contentName);
                            } else {
                                bitmapCache.put(coverPath, coverBitmap);
                            }
                        }

                        if (coverBitmap != null) {
                            bookIcon.setImageBitmap(coverBitmap);
                        }
                    } else {
                        // With no cover path at all, the generated cover is used directly.
                        final Bitmap b = BookCoverHelper.getCoverBitmap(localBookItem.bookInfo.contentType,localBookItem.bookInfo.contentName);
                        if (b != null)
                            bookIcon.setImageBitmap(b);
                    }

                    shadowView.setVisibility(View.VISIBLE);
                    shadowView.setBackgroundResource(R.drawable.book_item_frame);
                    bookIcon.setVisibility(View.VISIBLE);//显示书本
                } catch (OutOfMemoryError e) {
                    Logger.error("xr", "[BookItemLayout] setBookImageView OutOfMemoryError");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LocalBookItem localBookItem = (LocalBookItem) this.item;
                // A checked book in select mode hides the foreground overlay, and an unchecked one
                // shows it. Outside select mode the overlay is always hidden.
                if (selectMode){
                    selectView.setVisibility(View.VISIBLE);
                    if (localBookItem.checked) {
                        selectView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.item_selected));
                        hideForeground();
                    } else{
                        selectView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.item_unselected));
                        foregroundView.setVisibility(View.VISIBLE);
                    }

                    // The check image takes neither focus nor clicks, so a tap on it reaches the
                    // cell's own onClick.
                    selectView.setFocusable(false);
                    selectView.setClickable(false);
                }
                else{
                    selectView.setVisibility(View.GONE);
                    hideForeground();
                }

                nameView.setText(((LocalBookItem) item).bookInfo.contentName);
                nameView.setVisibility(View.VISIBLE);

                refreshProgress();

                LocalBookItem bookItem = (LocalBookItem) this.item;
                // The download icon shows only when the item status is 3, the content type is 2, 5
                // or 6 or bookInfo.status is 3, and the file path does not contain "pre_".
                if (bookItem.status == 3
                        && (("2".equals(bookItem.bookInfo.contentType) || "5".equals(bookItem.bookInfo.contentType) || "6".equals(bookItem.bookInfo.contentType) || 3 == bookItem.bookInfo.status)
                        && (!(bookItem.bookInfo.filePath != null && bookItem.bookInfo.filePath.contains("pre_")))
                )) {
                    downloadView.setVisibility(View.VISIBLE);
                    nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    hideDownloadView();
                }

                //显示是否更新
                if (bookItem.bookInfo.isUpdate == 1 && !selectMode) {
                    updateView.setVisibility(View.VISIBLE);
                    stealView.setVisibility(View.GONE);
                    presentView.setVisibility(View.GONE);
                } else {
                    // Steal and present marks are set only when the update mark is hidden. While
                    // the update mark shows, they are hidden.
                    updateView.setVisibility(View.GONE);

                    //显示是否盗版
                    if (bookItem.bookInfo.isSteal == 1) {
                        stealView.setVisibility(View.VISIBLE);
                    } else {
                        stealView.setVisibility(View.GONE);
                    }

                    //显示是否为赠送
                    if (bookItem.bookInfo.presentFlag != null) {
                        if (bookItem.bookInfo.presentFlag.equals("1")) {
                            presentView.setVisibility(View.VISIBLE);
                        } else {
                            presentView.setVisibility(View.GONE);
                        }
                    } else {
                        presentView.setVisibility(View.GONE);
                    }
                }
                // A book cell hides and clears any folder thumbnails left over from an earlier
                // folder bind of this reused view.
                bindFolder(false, item);

                //显示试读标识
                if (((LocalBookItem) this.item).status == 6) {
                    probationView.setVisibility(View.VISIBLE);
                } else {
                    probationView.setVisibility(View.GONE);
                }

                //本地听书显示标识
                if ("5".equals(((LocalBookItem) this.item).bookInfo.contentType) && !selectMode) {
                    listeningView.setVisibility(View.VISIBLE);
                } else {
                    listeningView.setVisibility(View.GONE);
                }


                // This resets the click overlay to the plain cover size, since a folder bind on
                // the same reused view enlarges it.
                sizeClickForeground();

                break;
            case 1:
                // bindFolder with true casts the item to FolderItem and uses
                // folderRecord.contentType as the label.
                bindFolder(true, item);
                hideDownloadView();
                stealView.setVisibility(View.GONE);
                updateView.setVisibility(View.GONE);
                bookIcon.setVisibility(View.INVISIBLE);
                selectView.setVisibility(View.GONE);
                presentView.setVisibility(View.GONE);
                shadowView.setVisibility(View.VISIBLE);
                shadowView.setBackgroundResource(R.drawable.folder_bg);
                nameView.setVisibility(View.VISIBLE);
                probationView.setVisibility(View.GONE);
                foregroundView.setVisibility(View.GONE);
                listeningView.setVisibility(View.GONE);
                clickForeground = (ImageView) findViewById(R.id.item_click_foreground);
                LayoutParams params = (LayoutParams) (clickForeground.getLayoutParams());
                // For a folder, the click overlay is 8 px wider and 4 px taller than the cover.
                params.width = InstanceHolder.instance.getCoverWidth() + 8;
                params.height = InstanceHolder.instance.getCoverHeight() + 4;
                clickForeground.setLayoutParams(params);

                break;
            case 3:

                // Outside select mode, the tile shows a labelled bookstore image at full progress
                // with no status text. In select mode the whole tile is hidden.
                if (!selectMode){
                    bookIcon.setProgressAndState(100, "");
                    bookIcon.setImageDrawable(ThemeResources.createLabeledDrawable(R.drawable.localbookshelf_item_bookstore,
                            getResources().getString(R.string.bottom_navigation_read_text)));
                    bookIcon.setVisibility(View.VISIBLE);
                    bindFolder(false, null);
                    shadowView.setVisibility(View.VISIBLE);
                    shadowView.setBackgroundResource(R.drawable.book_item_frame);
                    nameView.setVisibility(View.INVISIBLE);
                    this.hideDownloadView();
                    this.stealView.setVisibility(View.GONE);
                    this.updateView.setVisibility(View.GONE);
                    selectView.setVisibility(View.GONE);
                    probationView.setVisibility(View.GONE);
                    listeningView.setVisibility(View.GONE);
                    presentView.setVisibility(View.GONE);
                    foregroundView.setVisibility(View.GONE);
                }
                else{
                    bookIcon.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                    bindFolder(false, null);
                    nameView.setVisibility(View.INVISIBLE);
                    this.hideDownloadView();
                    this.stealView.setVisibility(View.GONE);
                    this.updateView.setVisibility(View.GONE);
                    selectView.setVisibility(View.GONE);
                    probationView.setVisibility(View.GONE);
                    listeningView.setVisibility(View.GONE);
                    presentView.setVisibility(View.GONE);
                    foregroundView.setVisibility(View.GONE);
                }
                sizeClickForeground();
                break;
        }

    }



    public final void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the listener's isSelected result as the consumed flag. With no item bound it returns
     * true and consumes the long press without telling the listener.
     */
    @Override
    public boolean onLongClick(View view) {

        return this.item != null ? this.listener.isSelected(item) : true;
    }


    @Override
    public void onClick(View view) {
        // xy stays (0, 0) unless the clicked view is a BookItemLayout whose child at index 1 is a
        // LocalDownloadProgressView. In that case it holds that child's screen position. This
        // depends on the child order in the inflated layout.
        int[] xy = new int[2];
        if (view instanceof BookItemLayout) {
            View download = ((ViewGroup) view).getChildAt(1);
            if (download instanceof com.obletec.bplusc.bookshelf.LocalDownloadProgressView) {
                download.getLocationOnScreen(xy);
            }
        }
        if (this.item != null)
            listener.onSelectionChanged(this.item, xy);
    }

    /**
     * Looks up the click overlay again and gives it exactly the cover size.
     */
    private void sizeClickForeground() {
        clickForeground = (ImageView) findViewById(R.id.item_click_foreground);
        LayoutParams params = (LayoutParams) (clickForeground.getLayoutParams());
        params.width = InstanceHolder.instance.getCoverWidth();
        params.height = InstanceHolder.instance.getCoverHeight();
        clickForeground.setLayoutParams(params);
    }

    private void hideDownloadView() {
        downloadView.setVisibility(View.GONE);
        nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * With firstHolder true, anItem must be a FolderItem because it is cast without a check. The
     * holder is looked up again if the field is null. With false, the holder's child views are
     * removed and it is hidden.
     */
    private void bindFolder(boolean firstHolder, ShelfItem anItem) {
        if (firstHolder) {
            if (folderHolder == null)
                folderHolder = (FolderImageHolder) this.findViewById(R.id.folder);
            folderHolder.bind(getContext(), (FolderItem) anItem);
            folderHolder.setVisibility(View.VISIBLE);
            nameView.setText(((FolderItem) anItem).folderRecord.contentType);
            nameView.setVisibility(View.VISIBLE);
        } else {
            if (this.folderHolder != null) {
                folderHolder.removeAllViews();
                folderHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the downloaded byte count and the total size to megabytes by dividing by 1024
     * twice, then rounds and formats both values. For example, a progress of 1572864 bytes gives
     * 1.5, which is shown as "1.50". Item and bookInfo must come from a LocalBookItem.
     */
    private void refreshProgress() {
        LocalBookItem localbookItem = ((LocalBookItem) this.item);
        double tmpgetLength = Double.valueOf(String.valueOf(localbookItem.bookInfo.progress)) / 1024
                / 1024;
        String totalSize = localbookItem.bookInfo.totalSize;
        // an unknown total size counts as zero
        double tmptotal = Double.valueOf(totalSize == null || "-1".equals(totalSize) || "".equals(totalSize) || "null".equals(totalSize) ? "0.00" : totalSize) / 1024
                / 1024;
        double getLength = roundOff(tmpgetLength);
        double total = roundOff(tmptotal);
        String getLengthStr = formatDouble(getLength);
        String totalStr = formatDouble(total);
        float percent = 1;
        String statusText = null;

        // bookInfo.status is used as an ordinal index into DownloadState, so it must be between 0
        // and the number of states minus 1.
        DownloadState state = DownloadState.values()[localbookItem.bookInfo.status];
        // Per-state text and percent are set only when the item status is 3. Otherwise percent
        // stays at its starting value of 1 and the text stays null.
        if (localbookItem.status == 3) {
            switch (state) {
                case DOWNLOAD_STARTING:
                    percent = (float) (getLength / total);
                    statusText = getLengthStr + "M/" + totalStr + "M";
                    statusText = getResources().getString(R.string.download_state_starting);
                    break;
                case DOWNLOAD_PAUSE:
                    statusText = getLengthStr + "M/" + totalStr + "M";
                    statusText = getResources().getString(R.string.download_state_pause);
                    percent = 0;
                    break;
                case DOWNLOAD_WAIT:
                    statusText = getLengthStr + "M/" + totalStr + "M";
                    statusText = getResources().getString(R.string.download_state_waiting);
                    percent = 0;
                    break;
                case DOWNLOAD_FAIL:
                    statusText = getLengthStr + "M/" + totalStr + "M";
                    statusText = getResources().getString(R.string.download_state_pause);
                    percent = 0;
                    break;
                default:
                    break;
            }
        }

        // Content types 2, 5 and 6 always show 100 with empty text. For other types, a book that
        // is neither downloading nor finished is forced to 0.
        if (!"2".equals(localbookItem.bookInfo.contentType) && !"5".equals(localbookItem.bookInfo.contentType) && !"6".equals(localbookItem.bookInfo.contentType)) {
            if (!localbookItem.bookInfo.downloading && state != DownloadState.DOWNLOAD_FINISH) {
                percent = 0;
            }
        } else {
            percent = 100f;
            statusText = "";
        }
        bookIcon.setProgressAndState(percent, statusText);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, then HALF_UP rounds it to two places.
     * For example, 2.345678 becomes 2.35.
     */
    static private double roundOff(double target) {
        BigDecimal temp = new BigDecimal(target);
        return temp.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The "0.00" pattern always prints two decimals, so 3.0 becomes "3.00" and 0 becomes "0.00".
     */
    private String formatDouble(double d) {
        if (sizeFormat == null) {
            sizeFormat = new DecimalFormat("0.00");
        }

        return sizeFormat.format(d);
    }


    /**
     * Replaces the bound item and redraws only the progress view. The cover, name and badges keep
     * whatever setItem last drew.
     */
    public final void setBookItem(LocalBookItem item) {
        this.item = item;
        refreshProgress();
    }

    /**
     * Returns the contentId only for a LocalBookItem whose status is 3, and null for folders,
     * store tiles and books with any other status.
     */
    public final String getBookId() {
        String bookId = null;
        if (item instanceof LocalBookItem) {
            LocalBookItem book = (LocalBookItem) item;
            if (book.status == 3) {
                bookId = book.bookInfo.contentId;
            }
        }
        return bookId;
    }

}
