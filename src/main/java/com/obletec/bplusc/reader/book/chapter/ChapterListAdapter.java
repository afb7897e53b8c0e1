/*
 * Supplies the rows of the chapter list from layout.items. It picks a row layout by item type:
 * latest chapter, load previous or next, block header, or chapter. Views are reused only when the
 * holder in their tag has the same type. Each row is themed from the layout's colours and the
 * night-theme preference. Every row view gets layout.itemClickListener, which later reads the
 * holder back from the view's tag.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**
 * Reads layout.items, inflater, textColor, highlightColor, currentChapterId and owner on every
 * call, so changes to them show after the list is next redrawn.
 */
final class ChapterListAdapter extends BaseAdapter {

	ChapterListAdapter(ChapterListLayout layout) {
		this.layout = layout;
	}

	private final ChapterListLayout layout;

	@Override
	public final int getCount() {
		return layout.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return layout.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChapterItem item = layout.items.get(position);
		// Types 0 and 2 are headers, 1 the latest chapter, 3 a chapter, and 4 and 5 load previous
		// or next; any other type falls to the default branch.
		switch (item.getType()) {
		case 1: { // latest chapter
			ChapterListRsp_LastestChapter v = (ChapterListRsp_LastestChapter) item;
			int itemtype = item.getType();
			// A recycled view is reused only if its holder has the same type; otherwise a fresh
			// view is inflated, because each type has different child views.
			if (convertView == null
					|| ((ChapterItemHolder) convertView.getTag()).itemType != itemtype) {
				convertView = layout.inflater.inflate(
						R.layout.book_lastest_chapter_ite, null);

				ChapterItemHolder holder = new ChapterItemHolder(
						item.getType());
				holder.titleView = (TextView) convertView
						.findViewById(R.id.text);
				holder.updateTimeView = (TextView) convertView
						.findViewById(R.id.updatetime);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(holder);
			}
			// When a price is present, it is shown before the name, separated by two spaces.
			if (null == v.latestChapterPrice) {
				((ChapterItemHolder) convertView.getTag()).titleView
						.setText(v.latestChapterName);
			} else {
				((ChapterItemHolder) convertView.getTag()).titleView
						.setText(v.latestChapterPrice + "  "
								+ v.latestChapterName);
			}
			// Without an update time, a fixed fallback text is shown instead of the labelled time.
			if (null != v.latestChapterUpdateTime) {
				((ChapterItemHolder) convertView.getTag()).updateTimeView
						.setText("更新时间：" + v.latestChapterUpdateTime);
			} else {
				((ChapterItemHolder) convertView.getTag()).updateTimeView
						.setText("缺省更新时间");
			}

			((ChapterItemHolder) convertView.getTag()).bind(item);
			((ChapterItemHolder) convertView.getTag()).iconView
					.setImageResource(R.drawable.cmcc_reader_icon_new);
			((ChapterItemHolder) convertView.getTag()).updateTimeView
					.setTextColor(layout.textColor);
			((ChapterItemHolder) convertView.getTag()).titleView
					.setTextColor(layout.textColor);
		}
			break;
		case 4:
		case 5: { // load previous / load next
			int itemType = item.getType();
			if (convertView == null
					|| ((ChapterItemHolder) convertView.getTag()).itemType != itemType) {
				convertView = layout.inflater.inflate(
						R.layout.chapterlistview_more_chapter_block, null);
				ChapterItemHolder holder = new ChapterItemHolder(
						item.getType());
				holder.titleView = (TextView) convertView
						.findViewById(R.id.more_chapter_text);
				holder.lineView = (TextView) convertView
						.findViewById(R.id.chapterlist_interal_line);
				convertView.setTag(holder);
			}

			// The divider colour is picked again on each bind, so a theme switch takes effect when
			// rows are redrawn.
			if (AppPrefs.isNightTheme()) {
				((ChapterItemHolder) convertView.getTag()).lineView
						.setBackgroundColor(layout.owner
								.getResources().getColor(
										R.color.chapterlist_line_night_color));
			} else {
				((ChapterItemHolder) convertView.getTag()).lineView
						.setBackgroundColor(layout.owner
								.getResources().getColor(
										R.color.chapterlist_line_day_color));
			}
			((ChapterItemHolder) convertView.getTag()).bind(item);

			if (((ChapterItemHolder) convertView.getTag()).titleView != null) {
				((ChapterItemHolder) convertView.getTag()).titleView.setText(item.getName());
				((ChapterItemHolder) convertView.getTag()).titleView.setTextColor(layout.textColor);
			}
		}
			break;
		case 0:
		case 2: { // block header
			if (convertView == null
					|| ((ChapterItemHolder) convertView.getTag()).itemType != item
							.getType()) {
				convertView = layout.inflater.inflate(
						R.layout.book_title_chapter_item, null);
				ChapterItemHolder holder = new ChapterItemHolder(
						item.getType());
				holder.titleView = (TextView) convertView
						.findViewById(R.id.block_separator_comm);
				// This is kept as a plain View, since only its background colour is set.
				holder.lineView = convertView.findViewById(R.id.interal_line);
				convertView.setTag(holder);
			}

			if (AppPrefs.isNightTheme()) {
				((ChapterItemHolder) convertView.getTag()).lineView
						.setBackgroundColor(layout.owner
								.getResources().getColor(
										R.color.chapterlist_line_night_color));
			} else {
				((ChapterItemHolder) convertView.getTag()).lineView
						.setBackgroundColor(layout.owner
								.getResources().getColor(
										R.color.chapterlist_line_day_color));
			}

			((ChapterItemHolder) convertView.getTag()).bind(item);

			if (((ChapterItemHolder) convertView.getTag()).titleView != null) {
				((ChapterItemHolder) convertView.getTag()).titleView.setText(item.getName());
			}
		}
			break;
        case 3: { // chapter
           int itemtype = item.getType();
           if (convertView == null
                 || ((ChapterItemHolder) convertView.getTag()).itemType != itemtype) {
              convertView = layout.inflater.inflate(
                    R.layout.book_chapter_list_item, null);

              ChapterItemHolder holder = new ChapterItemHolder(
                    item.getType());
              holder.titleView = (TextView) convertView
                    .findViewById(R.id.book_chapter_list_item_text);
              holder.freeView = (TextView) convertView
                    .findViewById(R.id.book_chapter_list_item_free);
              holder.lineView = convertView
                    .findViewById(R.id.book_chapter_list_item_line);
              convertView.setTag(holder);
           }

           // The title is highlighted when its id equals layout.currentChapterId, ignoring case;
           // other chapters use the normal text colour.
           if (((ChapterItemHolder) convertView.getTag()).titleView != null) {
              ((ChapterItemHolder) convertView.getTag()).titleView.setText(item.getName());
              if (layout.currentChapterId != null
                    && layout.currentChapterId
                          .equalsIgnoreCase(item.getId())) {
                 ((ChapterItemHolder) convertView.getTag()).titleView
                       .setTextColor(layout.highlightColor);
              } else {
                 ((ChapterItemHolder) convertView.getTag()).titleView
                       .setTextColor(layout.textColor);
              }
           }

           ((ChapterItemHolder) convertView.getTag()).bind(item);
           // Type 3 items must be ChapterListRsp_ChapterInfo, otherwise this cast throws.
           ChapterListRsp_ChapterInfo mItem = (ChapterListRsp_ChapterInfo) item;

           if (AppPrefs.isNightTheme()) {
              ((ChapterItemHolder) convertView.getTag()).lineView
                    .setBackgroundColor(layout.owner
                          .getResources().getColor(
                                R.color.chapterlist_line_night_color));
           } else {
              ((ChapterItemHolder) convertView.getTag()).lineView
                    .setBackgroundColor(layout.owner
                          .getResources().getColor(
                                R.color.chapterlist_line_day_color));
           }

           // free flag
           int pageCount = mItem.getPageCount();
           // Only a page count of exactly 0 shows the free marker; any other count hides it.
           if (pageCount == 0) {
              ((ChapterItemHolder) convertView.getTag()).freeView
                    .setVisibility(View.VISIBLE);
           } else {
              ((ChapterItemHolder) convertView.getTag()).freeView
                    .setVisibility(View.GONE);
           }
        }
           break;
		// Unknown types only log a message, so convertView is returned as it came in, possibly
		// null.
		default: {
			Logger.info("", "zxc chapter null");
		}
			break;
		}
		// The shared click listener is attached on every bind, covering both new and recycled
		// views.
		if (convertView != null) {
			convertView.setOnClickListener(layout.itemClickListener);
		}
		return convertView;
	}

}
