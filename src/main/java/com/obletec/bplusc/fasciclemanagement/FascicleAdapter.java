/*
 * Binds a list of DownloadItem records to rows that show a chapter title, a download progress bar
 * or a reading position, and a state button. Row geometry is worked out from the screen width and
 * dimension resources only when a row view is first inflated. The widths it produces are kept in
 * fields and reused whenever a recycled row is bound again. The items list, context and
 * downloadController are read directly by ItemClickListener, which handles clicks on the state
 * button and state area through the row position stored in their tags. setDownloadActions must be
 * called before a click on an unfinished row can pause or resume it.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadActions;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.LogUtil;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

public final class FascicleAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to DownloadItem on every read; ItemClickListener indexes it
	 * by row position.
	 */
	public List items;

	Context context;
	
	/**
	 * Set to true in the constructor and never changed in this class, so every successful mutation
	 * calls notifyDataSetChanged.
	 */
	private boolean notifyOnChange;
	
	/**
	 * Receives the pause and resume requests from ItemClickListener; it stays null until
	 * setDownloadActions is called.
	 */
	DownloadActions downloadController;
	
	// 点击事件
	private View.OnClickListener itemClickListener;
	
	private int screenWidth;
	/**
	 * itemWidth and stateButtonWidth are written only when a new row view is inflated, then read
	 * on every bind to size the content and name areas.
	 */
	private int itemWidth;
	private int stateButtonWidth;
	
	/**
	 * 列表中每个对象元素的各部件之间间隔
	 */
	private final int defaultPadding = 16;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 * @param initialItems
	 *            List a list of entity's value object.
	 */
	public FascicleAdapter(Context context, List initialItems) {
		// A single listener instance serves every row and finds its row from the clicked view's
		// tag.
		itemClickListener = new ItemClickListener(this);
		this.context = context;
		notifyOnChange = true;
		if (initialItems != null) {
			items = initialItems;
		} else {
			items = new ArrayList();
		}
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels at construction time; all row widths below are derived from it.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Remove the entity which located at the position from the container, and
	 * update the view indirectly.
	 **/
	public final void removeItem(int position) {
		// Positions at or past the end are ignored: with 3 items, position 3 gives 3 - 1 < 3 and
		// the method returns with the list unchanged.
		if (items.size() == 0 || items.size() - 1 < position) {
			return;
		}
		items.remove(position);
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A method for user to update container
	 * 
	 * @param newItems
	 */
	public final void setItems(List newItems) {
		// A null or empty list is ignored and the current items stay, so this method cannot empty
		// the adapter.
		if (newItems == null || newItems.size() == 0) {
			return;
		}
		items = newItems;
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Get the data at a position
	 **/
	public final DownloadItem getItemAt(int position) {
		// Positions past the end return null instead of throwing.
		if (items.size() == 0 || items.size() - 1 < position) {
			return null;
		}
		return (DownloadItem) items.get(position);
	}

	public final void updateItem(DownloadItem item) {
		int position = -1;
		// Matches on chapterId and replaces only the first match. An item with a null chapterId
		// never matches, so the list is left unchanged.
		for (int i = 0; i < items.size(); i++) {
			if (item.chapterId != null
					&& item.chapterId.equals(((DownloadItem) items.get(i)).chapterId)) {
				position = i;
				break;
			}
		}

		if (position != -1) {
			items.set(position, item);
			if (notifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	public final void setDownloadActions(DownloadActions downloadController0) {
		downloadController = downloadController0;
	}

	public final void clear() {
		// After this, items is null, so getCount and getView must not run until setItems supplies
		// a new non-empty list.
		if(items!=null){
		items.clear();
		items = null;
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * Methods to fill each list cell with values of the entity. (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Layout parameters are built only for freshly inflated rows. Recycled rows keep theirs
		// and go straight to the binding step below.
		if (convertView == null) {
			int padding = (int) context.getResources().getDimension(R.dimen.fascicle_item_padding);
			int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

			itemWidth = screenWidth - padding;
			// 列表项高度
			int itemHeight = (int) context.getResources().getDimension(R.dimen.fascicle_listview_item_height);
			//分隔线宽
			int dividerWdith = (int) context.getResources().getDimension(R.dimen.chapters_item_divider);
			// With itemHeight 100 and padding 10: the content height is 100 - 20 = 80, the
			// progress bar height is 80 / 21 = 3, and the name and second-line heights are 40
			// each.
			int progressLayoutHeight = itemHeight - 2 * padding;
			// The integer division runs first: an itemWidth of 700 gives 700 / 20 = 35, times 14 =
			// 490, which is 70% of the row.
			int progressLayoutWidth = itemWidth / 20 * 14;
			int progressHeight = progressLayoutHeight / 21;
			int textLayoutheight = progressLayoutHeight / 2;
			int headHeight = progressLayoutHeight / 2;
			
			DownloadItem downloadItem = (DownloadItem) items.get(position);

			// 1.获取布局文件
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.fasicle_item, null);
			
			LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(layoutWidth, progressLayoutHeight);
			contentParams.setMargins(padding * 3 / 2, 0, 0, 0);
			contentParams.addRule(RelativeLayout.ALIGN_LEFT);
			contentLayout.setLayoutParams(contentParams);
			
			TextView nameView = (TextView) convertView.findViewById(R.id.chapter_name);
			nameView.setHeight(headHeight);
			
			LinearLayout secondLayout = (LinearLayout) convertView.findViewById(R.id.second_layout);
			LinearLayout.LayoutParams secondParam = new LinearLayout.LayoutParams(layoutWidth, textLayoutheight);
			secondLayout.setLayoutParams(secondParam);
			
			// 2.添加进度条
			DownloadHelper.getInstance();
			// The progress bar is created in code, not taken from the layout, and is appended to
			// second_layout after its existing children.
			ProgressBar progressBar = DownloadHelper.createProgressBar(context,
					progressLayoutWidth, progressHeight,
					ThemeResources.getDrawable(R.drawable.download_manage_progress_style));
			secondLayout.addView(progressBar);
			
			//计算书籍大小宽度
			TextView textProgress = (TextView) convertView.findViewById(R.id.download_size);
			TextPaint p = textProgress.getPaint();
			DownloadHelper.getInstance();
			// The size (totalSize) must parse as an int, or NumberFormatException is thrown.
			int wd = (int) p.measureText(DownloadHelper.formatMegabytes(Integer.parseInt(downloadItem.totalSize)) + "M");
			// The bookmark text gets the screen width minus five paddings and minus the width of
			// the size label: 720 - 5 * 20 - 60 = 560 pixels.
			int bookMarkMaxWidth  = (int) (screenWidth - 2.5F  * 2 * context.getResources().getDimension(R.dimen.fascicle_item_padding) - wd);
			LinearLayout.LayoutParams bookMarkParam = new LinearLayout.LayoutParams(bookMarkMaxWidth, headHeight);
			
			// 3.添加书签区域
			TextView tvBookMark = (TextView) convertView.findViewById(R.id.bookmark);
			tvBookMark.setLayoutParams(bookMarkParam);
			

			// 4.添加按钮
			LinearLayout buttonLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			TextView stateButton = (TextView) convertView.findViewById(R.id.state_button);
			// The button width is measured from the waiting-status text plus one padding, and
			// every status label is shown at that same width.
			stateButtonWidth = (int) stateButton.getPaint().measureText(context.getResources().getString(R.string.download_manage_status_waitting)) + padding;
			
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(stateButtonWidth,layoutHeight);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonLayout.setLayoutParams(buttonParams);
			
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
			stateButton.setLayoutParams(buttonLayoutParams);
			
			LinearLayout stateLayout = (LinearLayout) convertView.findViewById(R.id.state_layout);
			LinearLayout.LayoutParams stateParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, progressLayoutHeight);
			stateLayout.setLayoutParams(stateParam);
			stateLayout.setGravity(Gravity.CENTER);

			
			ImageView iv = (ImageView) convertView.findViewById(R.id.divider_view);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dividerWdith, progressLayoutHeight);
			
			iv.setLayoutParams(dividerParams);
			
			// 数据传递
			ViewHolder holder = new ViewHolder();
			holder.nameView = nameView;
			holder.bookmarkView = tvBookMark;
			holder.stateButton = stateButton;
			holder.stateLayout = stateLayout;  //点击区域
			
			holder.contentLayout = contentLayout;
			holder.buttonLayout = buttonLayout;
			holder.progressBar = progressBar;
			holder.sizeView = textProgress;
			holder.dividerView = iv;
			convertView.setTag(holder);

		}
		// Everything from here runs for every row, new or recycled, and fills the views from the
		// item at this position.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		DownloadItem downloadItem = (DownloadItem) items.get(position);
		
		String titleStr = downloadItem.title + "(" + downloadItem.contentName + ")";
		
		if (titleStr != null) {
			holder.nameView.setText(titleStr);
		}

		int size = Integer.parseInt(downloadItem.totalSize);
		String btnText;
		
		// A finished download shows its size in megabytes on the state button and hides the
		// progress bar and size label. Its reading progress is then fetched from the database by
		// contentId and chapterId, not taken from the list item.
		if (downloadItem.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
			DownloadHelper.getInstance();
			btnText = DownloadHelper.formatMegabytes(size);
			holder.sizeView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			
			//显示阅读进度信息
			DownloadItem newData = DownloadFascicleDao.getInstance().getDownloadByContentAndChapter(
					downloadItem.contentId,downloadItem.chapterId);
			String bookmarkStr = "";
			// When contentType is "2" or "6", a position count (readPosition + 1) is shown. When it is
			// "5", a minutes:seconds time is shown.
			if("2".equals(downloadItem.contentType) || "6".equals(downloadItem.contentType)){
				// Because && binds tighter than ||, this is true when filePath is null, or when
				// filePath is "0.0%" and position is -1. Here filePath is compared against
				// percentage text.
				if(newData.filePath == null || (newData.filePath).equals("0.0%") && (newData.position + 1) == 0)
					bookmarkStr = context.getResources().getString(R.string.fascicle_bookmark6);
				else if(newData.filePath != null && (newData.filePath).equals("100.0%"))
					bookmarkStr = context.getResources().getString(R.string.fascicle_bookmark5);
				else
					bookmarkStr = context.getResources().getString(R.string.fascicle_bookmark1) + (newData.position + 1) + context.getResources().getString(R.string.fascicle_bookmark2);
			}
			else if("5".equals(downloadItem.contentType)){
				// Both parts must hold here: filePath is null or "0.0%", and position is -1 or 0.
				if((newData.filePath == null || (newData.filePath).equals("0.0%")) && (newData.position == -1 || newData.position == 0))
					bookmarkStr = context.getResources().getString(R.string.fascicle_bookmark7);
				else{
				LogUtil.e("xyz", "newData.readProgress =" + newData.filePath);
				if(newData.filePath != null && (newData.filePath).equalsIgnoreCase("100.0%"))
					bookmarkStr = context.getResources().getString(R.string.fascicle_bookmark4);
				else{
					StringBuilder timeSecond = new StringBuilder(
							context.getResources().getString(R.string.fascicle_bookmark3));
					// position is divided by 1000 to get seconds: 125000 gives 125 seconds, so
					// minute is 2 and seconds is 5, shown as "02:05".
					long second = newData.position / 1000;
					int minute = (int) second / 60;
					int seconds = (int) second % 60;

					String minuteText = "";
					String secondText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
					if (minute == 0 && seconds == 0) {
						// 刚开始播放时，播放那个进度和起始时间为0秒
						timeSecond.append("00:00");
					} else {
						minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
						timeSecond.append(minuteText + ":" + secondText);
					}
					bookmarkStr = timeSecond.toString();
					}
				}
				
			}
			holder.bookmarkView.setVisibility(View.VISIBLE);
			holder.bookmarkView.setText(bookmarkStr);
			// The row position is stored as the tag on both click targets; ItemClickListener
			// parses it back to index items.
			holder.stateLayout.setTag(position);
			//点击按钮
			holder.stateButton.setTag(position);
			holder.stateButton.setText(btnText + "M");
			holder.stateButton.setTextColor(ThemeResources.getThemeColor(R.color.booklist_textview_color));
			// The content and name widths subtract the button width stored at inflation, and the
			// name loses a further 60 pixels.
			holder.contentLayout.getLayoutParams().width = itemWidth - stateButtonWidth;
			holder.nameView.getLayoutParams().width = itemWidth - stateButtonWidth - 60;
		} else {
			// progress is taken as the amount already downloaded and is paired with totalSize for
			// the percentage and the size label.
			int downloadedSize = downloadItem.progress;
			holder.bookmarkView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.buttonLayout.setVisibility(View.VISIBLE);
			holder.sizeView.setVisibility(View.VISIBLE);

			holder.stateLayout.setTag(position);

			// 给按钮设置点击事件
			holder.stateLayout.setOnClickListener(itemClickListener);

			holder.stateButton.setTag(position);
			holder.stateButton.setTextColor(ThemeResources.getThemeColor(R.color.setting_custom_bplusc_blue_button_background_color));
			holder.stateButton.setOnClickListener(itemClickListener);
			holder.contentLayout.getLayoutParams().width = itemWidth - stateButtonWidth;
			holder.nameView.getLayoutParams().width = itemWidth - stateButtonWidth - 60;
			
			DownloadHelper.getInstance();
			int progressPercent = DownloadHelper.calcPercent(downloadedSize, size);
			// A running download shows its percentage as primary progress and offers pause.
			// Paused, failed and waiting rows show it as secondary progress and reset the primary
			// progress to 0. Any other status leaves the button text from the previous binding.
			if (downloadItem.status == DownloadState.DOWNLOAD_STARTING.ordinal()) {
				btnText = context.getResources().getString(R.string.download_manage_status_pause);
				holder.stateButton.setText(btnText);
				holder.progressBar.setProgress(progressPercent);
				holder.progressBar.setSecondaryProgress(0);
			} else if (downloadItem.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || downloadItem.status == DownloadState.DOWNLOAD_FAIL.ordinal()) {
				btnText = context.getResources().getString(R.string.download_manage_status_start);
				holder.stateButton.setText(btnText);
				holder.progressBar.setProgress(0);
				holder.progressBar.setSecondaryProgress(progressPercent);
			} else if (downloadItem.status == DownloadState.DOWNLOAD_WAIT.ordinal()) {
				btnText = context.getResources().getString(R.string.download_manage_status_waitting);
				holder.stateButton.setText(btnText);
				holder.progressBar.setProgress(0);
				holder.progressBar.setSecondaryProgress(progressPercent);

			}
			DownloadHelper.getInstance();
			holder.sizeView.setText(DownloadHelper.formatSizeRange(downloadedSize, size));
		}
	
		return convertView;
	}
	
	
}
