/*
 * A popup window whose content is a single styled TextView showing one of five resource strings,
 * picked at random during construction, so the message stays fixed for the life of the instance.
 * Text colour and background come from ThemeResources; size and padding come from dimension
 * resources.
 */
package com.obletec.bplusc.bookshelf;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.Random;

public final class StealBookToast extends PopupWindow {

	final BookShelfListViewAdapter adapter;
	private String texts[];

	public StealBookToast(BookShelfListViewAdapter adp) {
		super(adp.context);
		adapter = adp;
		texts = (new String[] {
				adapter.context.getResources().getString(R.string.stealbook_toast_text_1),
				adapter.context.getResources().getString(R.string.stealbook_toast_text_2),
				adapter.context.getResources().getString(R.string.stealbook_toast_text_3),
				adapter.context.getResources().getString(R.string.stealbook_toast_text_4),
				adapter.context.getResources().getString(R.string.stealbook_toast_text_5) });

		Resources resources = adapter.context.getResources();
		// The window gets a BitmapDrawable built with no bitmap as its background.
		setBackgroundDrawable(new BitmapDrawable(resources));
		TextView textView = new TextView(adapter.context);
		textView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.stealbook_toast));
		textView.setTextColor(ThemeResources.getThemeColor(R.color.stealbook_toast_color));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.context.getResources().getDimension(R.dimen.stealbook_toast_text_size));
		textView.setLineSpacing(0, 1.25F);
		// Left, right and bottom padding share one dimension; only the top uses its own.
		textView.setPadding((int)adapter.context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_right_left_bottom),
                (int)adapter.context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_top),
                (int)adapter.context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_right_left_bottom),
                (int)adapter.context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_right_left_bottom));
		// nextInt(5) yields 0 to 4, matching the five entries of texts.
		textView.setText(texts[(new Random()).nextInt(5)]);
		setContentView(textView);
	}
}
