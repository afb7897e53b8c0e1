/*
 * Lays out shelf items in rows of three for a list view, so each list position is one row holding
 * up to three book views. The constructor and setItems fill the adapter's own item list. getView
 * binds each row and records the views of status-3 local books by viewKey, so refreshBook can
 * update them in place. On the chosen row it starts a shake animation while shakePending is still
 * true. showPopWindow then anchors a popup on that shaking view, and dismissPopWindow closes it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BookShelfListViewAdapter extends BaseAdapter {
    private List items;
    Context context;
    StealBookToast popupWindow;
    BookItemLayout shakingItem;
    private final int columnCount = 3;
    /**
     * Maps a book's viewKey to the book view currently bound to it. getView removes a row's keys
     * when the row view is recycled and adds keys for status-3 local books.
     */
    private Map viewsByBookId;
    /**
     * Starts true and is cleared by getView after the first shake, so the animation is not
     * restarted when the same row is bound again.
     */
    private boolean shakePending = true;
    private boolean shakeEnabled = false;
    /**
     * shakeRow is a list row (the getView position); shakePosition is the column index, 0 to 2,
     * within that row's book views.
     */
    private int shakeRow;
    private int shakePosition;
    private ItemSelectionListener callback;
    private boolean filtering;
    boolean pinned = false;
    Handler dismissHandler = new AdapterHandler(this);

    // Shows the popup above the shaking book and schedules its dismissal after 3 seconds.
    static void showPopWindow(BookShelfListViewAdapter adapter) {
        Logger.debug("shelf", "[BookShelfListViewAdapter] showPopWindow");
        // Each call builds a new popup and overwrites the reference, so dismissPopWindow acts only
        // on the latest one.
        adapter.popupWindow = new StealBookToast(adapter);
        adapter.popupWindow.setWidth(ShelfMetrics.getInstance().getPopupWidth());
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the popup's content.
        adapter.popupWindow.setHeight(-2);
        adapter.popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        // shakingItem must already be set by getView. The popup goes at the view's left edge and
        // ShelfMetrics' vertical offset below its top; gravity 0 makes these absolute window
        // coordinates.
        adapter.shakingItem.getLocationInWindow(location);
        adapter.popupWindow.showAtLocation(adapter.shakingItem, 0, location[0], location[1] + ShelfMetrics.getInstance().getPopupOffsetY());
        adapter.dismissHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    public final void setItems(List list, boolean isFiltering) {
        this.filtering = isFiltering;
        // The adapter keeps its own list, so clearing it leaves the caller's list untouched.
        this.items.clear();
        if (this.filtering) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ShelfItem shelfItem = (ShelfItem) iterator.next();
                // While filtering, only type 0 items whose status is not 6 are kept; every other
                // type is dropped.
                if (shelfItem.type != 1 && shelfItem.type == 0 && ((LocalBookItem) shelfItem).status != 6) {
                    this.items.add(shelfItem);
                }
            }
        } else {
            this.items.addAll(list);
        }
    }

    public BookShelfListViewAdapter(Context context, List list, ItemSelectionListener itemSelectionListener) {
        this.context = context;
        this.items = new ArrayList();
        // Elements are copied into a new list so later setItems calls never modify the caller's
        // list.
        this.items.addAll(list);
        AppPrefs.init(this.context);
        this.callback = itemSelectionListener;
        this.viewsByBookId = new HashMap();
    }

    public final int getCount() {
        // Returns the number of rows, rounding up: 7 items give 7/3 = 2 full rows plus 1 partial
        // row, so 3.
        return (this.items.size() / columnCount) + (this.items.size() % columnCount == 0 ? 0 : 1);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final Object getItem(int position) {
        return (ShelfItem) this.items.get(position);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ItemViewHolder(this);
            convertView = viewHolder.itemLayout = new BookListItemLayout(this.context, this.callback);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still holds book views bound to earlier items. Their ids are removed
            // so refreshBook cannot update a view that now shows a different book.
            viewHolder = (ItemViewHolder) convertView.getTag();
            BookListItemLayout itemLayout = viewHolder.itemLayout;
            Iterator it = itemLayout.items.iterator();
            while (it.hasNext()) {
                BookItemLayout bookView = (BookItemLayout) it.next();
                String bookId = bookView.getBookId();
                if (bookId != null) {
                    this.viewsByBookId.remove(bookId);
                }
            }
        }
        // Row position covers item indices position*3 to position*3+2; for example, row 2 covers
        // 6, 7 and 8.
        int itemIndex = position * 3;
        int column = 0;
        while (column < 3) {
            int nextIndex = itemIndex + 1;
            // Past the end of the list, the columns from this one onward are hidden and binding
            // stops. With 7 items, the last row binds only column 0.
            if (itemIndex >= this.items.size()) {
                viewHolder.itemLayout.hideItemsFrom(column);
                break;
            }
            // An item that is not visible calls hideItemsFrom for this column, and the loop still
            // goes on to the later columns, which may be bound again.
            if (!((ShelfItem) this.items.get(itemIndex)).visible) {
                viewHolder.itemLayout.hideItemsFrom(column);
                itemIndex = nextIndex;
                column++;
            } else {
                ShelfItem shelfItem = (ShelfItem) this.items.get(itemIndex);
                BookListItemLayout rowLayout = viewHolder.itemLayout;
                ShelfItem boundItem = (ShelfItem) this.items.get(itemIndex);
                boolean filter = this.filtering;
                BookItemLayout bookView = (BookItemLayout) rowLayout.items.get(column);
                bookView.setItem(boundItem, filter);
                // Type 3 items are gone while filtering.
                if ((boundItem.type != 3 || !filter) && boundItem.visible) {
                    bookView.setVisibility(View.VISIBLE);
                } else {
                    bookView.setVisibility(View.GONE);
                }
                // Only local books with status 3 are registered, so refreshBook can reach only
                // those views.
                if ((shelfItem instanceof LocalBookItem)) {
                    LocalBookItem localBookItem = (LocalBookItem) shelfItem;
                    if (localBookItem.status == 3) {
                        this.viewsByBookId.put(localBookItem.bookInfo.viewKey, bookView);
                    }
                }
                itemIndex = nextIndex;
                column++;
            }
        }
        // Only on row shakeRow does the view at column shakePosition start shaking, and it becomes
        // the anchor that showPopWindow uses.
        if (this.shakeEnabled && position == this.shakeRow && this.shakePending) {
            this.shakePending = false;
            this.shakingItem = (BookItemLayout) viewHolder.itemLayout.items.get(this.shakePosition);
            Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.stealbook_book_shake);
            this.shakingItem.startAnimation(loadAnimation);
            loadAnimation.setAnimationListener(new AdapterAnimationListener(this));
        }
        return convertView;
    }

    public final void refreshBook(LocalBookItem localBookItem) {
        // Looks up the view by viewKey; if the book is not registered or its row is no longer
        // bound, nothing happens.
        BookItemLayout itemLayout = (BookItemLayout) this.viewsByBookId.get(localBookItem.bookInfo.viewKey);
        if (itemLayout != null) {
            itemLayout.setBookItem(localBookItem);
        }
    }

    /**
     * Synchronized, and it clears the reference after dismissing, so a second call finds nothing
     * to close.
     */
    public final synchronized void dismissPopWindow() {
        Logger.debug("shelf", "[BookShelfListViewAdapter] dismissPopWindow 1");
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            Logger.debug("shelf", "[BookShelfListViewAdapter] dismissPopWindow 2");
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }
}
