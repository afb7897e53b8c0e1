/*
 * Supplies the popup's result grid with cells. It shares the popup's resultItems list, and
 * setItems replaces that list. A real match, marked finished, is drawn with its name, a frame and
 * a cover. The cover is scaled from the file at the book's cover path, or generated when there is
 * no path or decoding gives no image. A filler item has its views cleared, so a reused cell shows
 * nothing in padding positions.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

import java.util.List;

public final class LocalSearchGridAdapter extends BaseAdapter {
	/**
	 * The same list object the popup fills; edits made by the popup are seen here without calling
	 * setItems.
	 */
	private List items;
	private Context context;

	public LocalSearchGridAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		AppPrefs.init(context);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every entry is a LocalBookItem. Filler entries carry an empty DownloadItem with finished
		// set to false.
		LocalBookItem item = (LocalBookItem) items.get(position);
		DownloadItem book = item.bookInfo;

		if (book == null) {
			return null;
		}

		GridItemViewHolder itemViewHolder = null;
		View v = convertView;

		// The first use of a cell inflates it and stores a holder in its tag. Later calls reuse
		// the views found there.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.local_search_gridview_item, null);
			itemViewHolder = new GridItemViewHolder(this);
			itemViewHolder.bookName = (TextView) v.findViewById(R.id.book_name);
			itemViewHolder.bookImage = (ImageView) v
					.findViewById(R.id.book_image);
			itemViewHolder.bookImageShadow = (ImageView) v
					.findViewById(R.id.book_image_shadow);
			v.setTag(itemViewHolder);
		} else {
			itemViewHolder = (GridItemViewHolder) v.getTag();
		}

		// SearchTextWatcher sets finished only on real matches, so this separates books from
		// filler cells.
		if (book.finished) {
			itemViewHolder.bookName.setText(book.contentName);
			itemViewHolder.bookImageShadow
					.setImageDrawable(ThemeResources
							.getDrawable(R.drawable.book_item_frame));
			try {
				String coverPath = BookCoverHelper.getCoverPath(book);

				if (null != coverPath) {
					// Decoded to the grid's image width and height from dimension resources, so
					// each cell holds a bitmap no larger than it shows.
					Bitmap bitmap = BitmapUtil.decodeFileScaled(coverPath,
							context.getResources().getDimensionPixelSize(
									R.dimen.local_search_book_image_width),
							context.getResources().getDimensionPixelSize(
									R.dimen.local_search_book_image_height));
					itemViewHolder.bookImage.setImageBitmap(bitmap);
					// If decoding produced no drawable, a cover generated from the content type
					// and name is used instead.
					if (itemViewHolder.bookImage.getDrawable() == null) {
						itemViewHolder.bookImage
								.setImageBitmap(BookCoverHelper.getCoverBitmap(
										book.contentType, book.contentName));
					}
				} else {
					itemViewHolder.bookImage
							.setImageBitmap(BookCoverHelper.getCoverBitmap(
									book.contentType, book.contentName));
				}
			} catch (OutOfMemoryError e) {
				Logger.error("dev_mo",
						"[LocalSearchGridViewAdapter] setBookImage OutOfMemoryError");
			}
		} else {
			// A reused cell may still hold a previous book, so every view of a filler cell is
			// emptied.
			itemViewHolder.bookName.setText(null);
			itemViewHolder.bookImageShadow.setImageDrawable(null);
			itemViewHolder.bookImage.setImageDrawable(null);
			itemViewHolder.bookImageShadow.setBackgroundDrawable(null);
		}
		return v;
	}
}
