/*
 * Long-press detail dialog for a shelf book that shows its cover, title, author and reading
 * progress. The classify and delete rows are wired to small listener classes that hold this dialog
 * as owner and read its context, item, callback and detailDialog fields. All views are built in
 * onCreate from the inflated layout, so the constructor's values must be in place before show is
 * called. The window has no title and a transparent background, fills the screen width and closes
 * on outside touches.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

public final class LocalBookDetailDialog extends Dialog
{
	/**
	 * Kept apart from the Dialog's own context; the listeners use it for tracking events and for
	 * building follow-up dialogs.
	 */
	Context context;
	
	/**
	 * The book shown; its status decides which options appear, and its bookInfo supplies every
	 * displayed value.
	 */
	LocalBookItem item;
	
	/** 删除该书 */
	protected View.OnClickListener deleteListener = new DeleteClickListener(this);

	/** 分类到... */
	protected View.OnClickListener classifyListener = new ClassifyClickListener(this);
	
	/** 删除该书 */
	protected View.OnClickListener deleteLayoutListener = new DeleteLayoutClickListener(this);

	/** 分类到...响应监听器 */
	FolderActionCallback callback;
	
	/** 分享对话框 */
	ShareDialog detailDialog;

	/** 取消 */
	protected View.OnClickListener cancelListener = new CancelClickListener(this);

	/**
	 * The callback is passed on to FolderListDialog by the classify action and is called through
	 * FolderOperationListener after shelf operations.
	 */
	public LocalBookDetailDialog(Context context, LocalBookItem item, FolderActionCallback callback)
	{
		super(context);
		this.context = context;
		this.item = item;
		this.callback = callback;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);

		// Swallows the search key so it has no effect on this dialog.
		setOnKeyListener(new SearchKeyListener(this));

		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		// Content params use the screen width in pixels, matching the window, whose width is set
		// to MATCH_PARENT on the next line.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.local_book_detial_dialog, null);
		ImageView folder_img = (ImageView)layout.findViewById(R.id.folder_image);
		ImageView img = (ImageView)layout.findViewById(R.id.image);

		LinearLayout folderLayout = (LinearLayout)layout.findViewById(R.id.folder_layout);
		// Status 1 or 6 hides the whole folder row, which is also the click target for classifying
		// set further down.
		if (item.status == 1 || item.status == 6    // 状态为1或6时不显示分类选项
		)
		{
			folderLayout.setVisibility(View.GONE);
		}

		// Both icon slots are sized from the delete drawable's intrinsic size, scaled by screen
		// width: up to 320 px gives half size, below 720 two thirds, above 800 one and a half, and
		// 720 to 800 full size. For example, a 60 px icon on a 480 px screen becomes 40 px. The
		// params object taken from folder_img is also applied to img, so both icons always match.
		Drawable drawable = ThemeResources.getDrawable(R.drawable.delete_image);
		if(dm.widthPixels<=320)
		{
			ViewGroup.LayoutParams lParams = folder_img.getLayoutParams();
			lParams.height = drawable.getIntrinsicHeight()/2;
			lParams.width = drawable.getIntrinsicWidth()/2;
			folder_img.setLayoutParams(lParams);
			img.setLayoutParams(lParams);
		}
		else if(dm.widthPixels<720)
		{
			ViewGroup.LayoutParams lParams = folder_img.getLayoutParams();
			lParams.height = (drawable.getIntrinsicHeight()*2)/3;
			lParams.width = (drawable.getIntrinsicWidth()*2)/3;
			folder_img.setLayoutParams(lParams);
			img.setLayoutParams(lParams);
		}
		else if(dm.widthPixels>800)
		{
			ViewGroup.LayoutParams lParams = folder_img.getLayoutParams();
			lParams.height = (drawable.getIntrinsicHeight()*3)/2;
			lParams.width = (drawable.getIntrinsicWidth()*3)/2;
			folder_img.setLayoutParams(lParams);
			img.setLayoutParams(lParams);
		}
		else{
			ViewGroup.LayoutParams lParams = folder_img.getLayoutParams();
			lParams.height = drawable.getIntrinsicHeight();
			lParams.width = drawable.getIntrinsicWidth();
			folder_img.setLayoutParams(lParams);
			img.setLayoutParams(lParams);
		}

		// requestFeature must run before setContentView or Android throws, so this call has to
		// stay above it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(layout, lp);

		TextView author = (TextView) layout.findViewById(R.id.author);
		author.setTextColor(ThemeResources.getThemeColor(R.color.gray));
		TextView bookName = (TextView) layout.findViewById(R.id.bookname);
		bookName.setTextColor(ThemeResources.getThemeColor(R.color.black));
		ImageView picture = (ImageView) layout.findViewById(R.id.picture);
		picture.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// With a cover key, the cover cache path is used, or a generated drawable if no path is
		// found. Without a key, a cover URL is resolved to a local path. The generated drawable is
		// used when there is no URL, no path, or the path yields no image.
		if(!StringUtil.isEmpty(item.bookInfo.coverKey) )
		{
			String coverPath = CoverImageCache.findCoverPath(item.bookInfo.coverKey);
			if (null != coverPath)
			{
				picture.setImageURI(Uri.parse(coverPath));
			}
			else
			{
				picture.setImageDrawable(BookCoverHelper.getCoverDrawable(item.bookInfo.contentType, item.bookInfo.contentName));
			}
		}
		else
		{
			if(item.bookInfo.coverUrl != null)
			{

				String path = BookCoverHelper.getCoverPath(item.bookInfo);
				if(path != null)
				{
					picture.setImageURI(Uri.parse(path));
					// A null drawable after setImageURI means the file gave no image, so the
					// generated cover is used instead.
					if(picture.getDrawable()==null)
					{
						picture.setImageDrawable(BookCoverHelper.getCoverDrawable(item.bookInfo.contentType, item.bookInfo.contentName));
					}
				}
				else{
					picture.setImageDrawable(BookCoverHelper.getCoverDrawable(item.bookInfo.contentType, item.bookInfo.contentName));
				}
			}
			else
			{
				picture.setImageDrawable(BookCoverHelper.getCoverDrawable(item.bookInfo.contentType, item.bookInfo.contentName));
			}
		}

		LinearLayout progress_layout = (LinearLayout) layout.findViewById(R.id.progress_layout);
		TextView progressTitle = (TextView) layout.findViewById(R.id.progress_title);
		progressTitle.setTextColor(ThemeResources.getThemeColor(R.color.gray));
		TextView progress = (TextView) layout.findViewById(R.id.progress_text);
		TextView delete = (TextView) layout.findViewById(R.id.delete);
		delete.setTextColor(ThemeResources.getThemeColor(R.color.black));
		TextView classify = (TextView) layout.findViewById(R.id.classify);
		classify.setTextColor(ThemeResources.getThemeColor(R.color.black));
		
		// 状态为1时不显示分类
		if(item.status == 1)
		{
			// Unlike the folder row above, which hides for status 1 or 6, the classify label hides
			// for status 1 only.
			classify.setVisibility(View.GONE);
		}
		else
		{
			classify.setVisibility(View.VISIBLE);
		}
		// The folder row handles classify taps and the delete row handles delete taps through
		// ShelfOperationManager.
		folderLayout.setOnClickListener(classifyListener);
		LinearLayout deleteLayout = (LinearLayout)layout.findViewById(R.id.delete_layout);
		deleteLayout.setOnClickListener(deleteLayoutListener);

		// Author text is shown only when it is non-empty and the content type is not a local file
		// type. Otherwise the label stays visible with empty text, so its space remains in the
		// layout.
		String authorString = item.bookInfo.authorName;
		if (!StringUtil.isEmpty(authorString)
				&& !BookFileUtils.isLocalFileType(item.bookInfo.contentType))
		{
			author.setText(authorString);
			author.setVisibility(View.VISIBLE);
		}
		else
		{
			author.setText("");
			author.setVisibility(View.VISIBLE);
		}

		String bookname = item.bookInfo.contentName;
		if (StringUtil.isEmpty(bookname))
		{
			author.setText("");
			author.setVisibility(View.VISIBLE);
		}
		else
		{
			bookName.setText(bookname);
		}
		
		// 阅读进度
		if (StringUtil.isEmpty(item.bookInfo.filePath))
		{
			// With no file path, position -1 shows "0.0%". Content type "1" shows the bookInfo
			// title when it is non-null. Any other case hides the progress row.
			if(item.bookInfo.position == -1)
			{
				progress.setText("0.0%");
				progress_layout.setVisibility(View.VISIBLE);
			}
			else if("1".equals(item.bookInfo.contentType))
			{
				if(item.bookInfo.title != null)
				{
					progress.setText(item.bookInfo.title);
					progress_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					progress.setText("");
					progress_layout.setVisibility(View.GONE);
				}
			}
			else
			{
				progress.setText("");
				progress_layout.setVisibility(View.GONE);
			}
			
		}
		else
		{
			// A non-empty file path is itself shown as the progress text.
			progress.setText(item.bookInfo.filePath);
			progress_layout.setVisibility(View.VISIBLE);
		}
	}
}
