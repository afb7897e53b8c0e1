/*
 * Binds the page's chapterItems list to list rows and picks one of four row layouts from each
 * item's getType value. getCount and getItem read straight from the shared BookChapterListPage, so
 * the list shown is always the page's current list. Each inflated row keeps a ChapterItemHolder in
 * its tag. A recycled row is reused only when that holder's itemType matches the new item's type;
 * otherwise a fresh layout is inflated. Colours, the current chapter id, the inflater and the
 * click listener all come from the page, and every non-null row returned gets the page's item
 * click listener.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

final class BookChapterListAdapter extends BaseAdapter
{
    /**
     * Initializes this adapter.
     */
    BookChapterListAdapter(final BookChapterListPage page)
    {
        // The adapter holds no data of its own; every count, item and style lookup goes through
        // this page reference.
        this.page = page;
    }


    /**
     * @see android.widget.Adapter#getCount()
     */
    public final int getCount()
    {
        final BookChapterListPage page = this.page;
        return page.chapterItems.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    public final Object getItem(final int position)
    {
        final BookChapterListPage page = this.page;
        return page.chapterItems.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    public final long getItemId(final int position)
    {
        // Ids are simply positions, so an item's id changes whenever items before it are added to
        // or removed from chapterItems.
        return (long) position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public final android.view.View getView(final int position,
            android.view.View convertView,
            android.view.ViewGroup parent)
    {
        BookChapterListPage page = this.page;
        android.view.View view = convertView;
        final ChapterItem chapterItem = page.chapterItems.get(position);

        // Types 0 and 2 share the title layout, 1 is the latest-chapter row, 3 is an ordinary
        // chapter and 4 and 5 share the more-chapters block; any other type leaves view as the
        // given convertView and only logs.
        switch (chapterItem.getType())
        {
        case 0:
            // title row
            ChapterItemHolder holder;
            // The holder's itemType is compared because a recycled row may come from another
            // layout whose holder lacks the views this type needs; the tag cast requires every
            // convertView to have been built by this adapter.
            if ((view != null)
                    && (((ChapterItemHolder) view.getTag()).itemType == chapterItem.getType()))
            {
                holder = (ChapterItemHolder) view.getTag();
            }
            else
            {
                view = page.inflater.inflate(R.layout.book_title_chapter_item, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleView = (TextView) view.findViewById(R.id.block_separator_comm);

                view.setTag(holder);
            }
            holder.bind(chapterItem);

            // titleView is checked because findViewById gives null when the inflated layout has no
            // view with that id.
            if (holder.titleView != null)
            {
                holder.titleView.setText(chapterItem.getName());
            }
            break;

        case 2:
            // title row
            if ((view != null)
                    && (((ChapterItemHolder) view.getTag()).itemType == chapterItem.getType()))
            {
                holder = (ChapterItemHolder) view.getTag();
            }
            else
            {
                view = page.inflater.inflate(R.layout.book_title_chapter_item, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleView = (TextView) view.findViewById(R.id.block_separator_comm);

                view.setTag(holder);
            }
            holder.bind(chapterItem);

            if (holder.titleView != null)
            {
                holder.titleView.setText(chapterItem.getName());
            }
            break;

        case 1:
            // latest chapter row
            ChapterListRsp_LastestChapter lastestChapter = (ChapterListRsp_LastestChapter)chapterItem;

            int index = chapterItem.getType();
            if ((view != null)
                    && (((ChapterItemHolder) view.getTag()).itemType == index))
            {
                holder = (ChapterItemHolder) view.getTag();
            }
            else
            {
                view = page.inflater.inflate(R.layout.book_lastest_chapter_ite, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.updateTimeView = (TextView) view.findViewById(R.id.updatetime);
                holder.iconView = (ImageView) view.findViewById(R.id.icon);

                view.setTag(holder);
            }

            // With a price the title is price, two spaces, then name: price "0.20" and name "Ch
            // 12" give "0.20  Ch 12".
            if (lastestChapter.latestChapterPrice == null)
            {
                holder.titleView.setText(lastestChapter.latestChapterName);
            }
            else
            {
                holder.titleView.setText(lastestChapter.latestChapterPrice
                        + "  " + lastestChapter.latestChapterName);
            }

            // The update line shows latestChapterUpdateTime after the prefix, or a fixed default
            // text when it is null.
            if (lastestChapter.latestChapterUpdateTime != null)
            {
                holder.updateTimeView
                        .setText("更新时间：" + lastestChapter.latestChapterUpdateTime);
            }
            else
            {
                holder.updateTimeView.setText("缺省更新时间");
            }

            holder.bind(chapterItem);
            // Icon and text colours are set on every bind, so a recycled row does not keep styling
            // from an earlier item.
            holder.iconView.setImageResource(R.drawable.cmcc_reader_icon_new);
            holder.updateTimeView.setTextColor(page.normalTextColor);
            holder.titleView.setTextColor(page.normalTextColor);
            break;

        case 4:
        case 5:
            // "more chapters" row
            if ((view != null) && (((ChapterItemHolder) view.getTag()).itemType == chapterItem.getType()))
            {
                holder = (ChapterItemHolder) view.getTag();
            }
            else
            {
                view = page.inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleView = (TextView) view.findViewById(R.id.more_chapter_text);

                view.setTag(holder);
            }

            holder.bind(chapterItem);

            if (holder.titleView != null)
            {
                holder.titleView.setText(chapterItem.getName());
                holder.titleView.setTextColor(page.normalTextColor);
            }
            break;

        case 3:
            // chapter row
            index = chapterItem.getType();
            if ((view != null)
                    && (((ChapterItemHolder) view.getTag()).itemType == index))
            {
                holder = (ChapterItemHolder) view.getTag();
            }
            else
            {
                view = page.inflater.inflate(R.layout.book_chapter_list_item, null);
                holder = new ChapterItemHolder(chapterItem.getType());
                holder.titleView = (TextView) view.findViewById(R.id.book_chapter_list_item_text);
                holder.freeView = (TextView) view.findViewById(R.id.book_chapter_list_item_free);

                view.setTag(holder);
            }

            if (holder.titleView != null)
            {
                holder.titleView.setText(chapterItem.getName());
                // Ids are compared ignoring case; when currentChapterId is null, every chapter row
                // gets the normal colour.
                if (page.currentChapterId != null
                        && page.currentChapterId.equalsIgnoreCase(chapterItem.getId()))
                {
                    // highlight the current chapter
                    holder.titleView.setTextColor(page.highlightTextColor);
                }
                else
                {
                    holder.titleView.setTextColor(page.normalTextColor);
                }
            }

            holder.bind(chapterItem);
            // Type-3 items must be ChapterListRsp_ChapterInfo for this cast. A page count of 0
            // shows freeView and any other value hides it. Both branches set visibility, so a
            // recycled row never keeps a stale state.
            int pageCount = ((ChapterListRsp_ChapterInfo) chapterItem).getPageCount();
            if (pageCount == 0) {
                holder.freeView.setVisibility(View.VISIBLE);
            } else {
                holder.freeView.setVisibility(View.GONE);
            }
            break;

        default:
	        Logger.info("", "zxc chapter null");
	        break;
        }

        // view can be null only when the default branch ran and no convertView was supplied.
        if (null != view)
            view.setOnClickListener(page.itemClickListener);

        return view;
    }

    private final BookChapterListPage page;
}
