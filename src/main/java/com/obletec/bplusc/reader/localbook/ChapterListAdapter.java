/*
 * Binds the block's chapter list to list rows, drawing each entry's title and coloring the
 * selected chapter differently. Rows are recycled through a ChapterViewHolder kept in each view's
 * tag, and every bind reads the block's chapters, theme, selectedChapter and isFirstPage, so
 * changes there appear when the list redraws.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.evnoto.client.R;

public final class ChapterListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final LocalBookChapterListBlock block;

	public ChapterListAdapter(LocalBookChapterListBlock block) {
		super();
		this.block = block;
		this.inflater = LayoutInflater.from(this.block.context);
	}

	@Override
	public final int getCount() {
		return this.block.chapters.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.block.chapters.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Item ids are the row positions, so an id names a slot in the list rather than a
		// particular chapter.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChapterViewHolder holder = null;
		if (convertView == null) {
			holder = new ChapterViewHolder(this.block);
			convertView = this.inflater.inflate(R.layout.bookmark_list_one_item, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.text);
			holder.timeView = (TextView)convertView.findViewById(R.id.addtime);
			// The row layout's time field is hidden because chapter rows show only a title.
			holder.timeView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ChapterViewHolder)convertView.getTag();
		}
		TocEntry chapter = (TocEntry) this.block.chapters.get(position);
		String title = chapter.title;
		String anchor = chapter.anchor;
		long offset = chapter.offset;
		// The theme color is set first on every bind because a recycled row may still carry the
		// highlight color of the chapter it showed before.
		holder.titleView.setTextColor(this.block.theme);
		// An entry with a non-empty anchor is matched to the selection by anchor, otherwise by
		// offset; with offsets 0 and 4096 and a selection at 4096, only the second row is
		// highlighted.
		if (this.block.selectedChapter != null) {
			if (anchor != null && anchor.length() > 0) {
				if (anchor == this.block.selectedChapter.anchor) {
					holder.titleView.setTextColor(this.block.context.getResources().getColor(
							(Integer) LocalBookChapterListBlock.buildTextColorMap().get("textColor")));
				}
			} else {
				if (offset == this.block.selectedChapter.offset) {
					holder.titleView.setTextColor(this.block.context.getResources().getColor(
							(Integer) LocalBookChapterListBlock.buildTextColorMap().get("textColor")));
				}
			}
		}
		if (this.block.isFirstPage && (title == null || title.length() == 0)) {
			title = this.block.context.getString(R.string.chapter_first_page);
		}
		holder.titleView.setText(title);
		return convertView;
	}
}
