/*
 * Supplies the rows of the comic reader's chapter list from a list of ChapterListRsp_ChapterInfo
 * entries. getView picks a layout by entry type: type 2 is a title row with a divider, and type 3
 * is a chapter row built by bindNormalItem. Any other type is only logged. A recycled view is
 * reused only when its ViewHolder carries the same type; otherwise a new layout is inflated.
 * Chapter rows read shared state from the owning layout, such as checked states, current and
 * newest chapter ids, widths and download fields, and they report locked chapters to its
 * selectCallback as removed from the download queue.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.util.ArrayList;

/**
 * 自定义Adapter类
 *
 */
final class ChapterListAdapter extends BaseAdapter {
    /**
     * Owning layout, which holds the state that rows read and the listeners and callbacks that
     * rows hand their events to.
     */
    final ChapterListLayoutForComicReader listView;
    /**
     * 布局对象
     */
    private LayoutInflater inflater;

    /**
     * UI上下文
     */
    private Context context;

    /**
     * 章节列表
     */
    private ArrayList chapters;

    /**
     * 构造函数
     * 
     * @param context
     * @param chapters
     */
    public ChapterListAdapter(
            ChapterListLayoutForComicReader chapterListLayoutForComicReader, Context context,
            ArrayList chapters, String mNewestChapterId) {
        listView = chapterListLayoutForComicReader;

        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The newest chapter id is stored on the owning layout rather than here, and
        // bindNormalItem reads it back from there to decide on the new-chapter icon.
        listView.newestChapterId = mNewestChapterId;
        // The list is kept as passed, and a null list gives a count of zero.
        this.chapters = chapters;
    }

    /**
     * 获取view
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return 获取view
     */
    @Override
    public final View getView(int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ChapterListRsp_ChapterInfo info = (ChapterListRsp_ChapterInfo)chapters.get(position);

        // The entry type decides both the layout and which ViewHolder fields are filled.
        switch (info.getType()) {
            // 书名
            case 2:
            {
                ViewHolder vh = null;
                // ViewHolder.position holds the row type, not the row index, so a view recycled
                // from a chapter row is never reused as a title row, and the reverse.
                if (view != null && ((ViewHolder) view.getTag()).position == info.getType()) {
                    vh = (ViewHolder) view.getTag();
                }
                else {
                    view = inflater.inflate(R.layout.book_title_chapter_item, null);
                    vh = new ViewHolder(this, info.getType());
                    vh.titleView = (TextView) view.findViewById(R.id.block_separator_comm);
                    vh.divider = (LinearLayout)view.findViewById(R.id.interal_line);
                    view.setTag(vh);
                }
                if (vh.titleView != null) {
                    vh.titleView.setText(info.getName());
                }

                if (vh.divider != null) {
                    // The int is an ARGB color: black with alpha 0x1a, which gives a faint
                    // translucent line.
                    vh.divider.setBackgroundColor(0x1a000000);
                }
                break;
            }

            // 普通item
            case 3:
            {
                view = bindNormalItem(position, convertView, info);
                break;
            }

            // 其他
            default:
                // Rows of other types are only logged, and the recycled view, if there is one, is
                // returned as it is.
                Logger.info("ChapterListLayoutForComicReader",
                "chapter null");
                break;
        }
        return view;
    }

    /**
     * Binds one chapter row using the same type check as getView for recycling. It also builds a
     * DownloadInfo for the entry, which is used only when the chapter is locked.
     */
    private View bindNormalItem(int position, final View convertView, ChapterListRsp_ChapterInfo info) {
        final ViewHolder vh;
        final View view;
        // The title width starts from the layout's item width. It widens by freeIconWidth when the
        // free icon is hidden and narrows by newIconWidth when the new icon shows. Example: 300
        // with a hidden free icon of 40 and a shown new icon of 30 gives 310.
        int tempFilnameMaxWidth = listView.itemTextMaxWidth;
        // Holds the entry's getChapterUrl value, and that value is what sizeView displays.
        final String fileSize = ((ChapterListRsp_ChapterInfo)chapters.get(position)).getChapterUrl();
        final ChapterListRsp_ChapterInfo tempChapterinfo = (ChapterListRsp_ChapterInfo) chapters
                .get(position);
        // This DownloadInfo goes out only below, when a locked chapter is reported to
        // selectCallback as removed.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.coverUrl = tempChapterinfo.getChapterUrl();
        downloadInfo.stage = 1;
        downloadInfo.paused = false;
        downloadInfo.fileName = listView.authorName;
        downloadInfo.md5 = listView.bookName;
        downloadInfo.contentId = tempChapterinfo.getId();
        downloadInfo.path = tempChapterinfo.getName();
        downloadInfo.token = listView.downloadToken;
        // pageCountText becomes the checksum unless it is null, empty or the literal "null" in any
        // case, and then "1" is used.
        if (listView.pageCountText != null && !"".equals(listView.pageCountText)
                && !"null".equalsIgnoreCase(listView.pageCountText)) {
            downloadInfo.checksum = listView.pageCountText;
        }
        else {
            downloadInfo.checksum = "1";
        }
        downloadInfo.title = listView.contentId;
        downloadInfo.url = listView.contentName;
        downloadInfo.chapterId = "";

        final boolean isLocked = ((ChapterListRsp_ChapterInfo) chapters.get(position))
                .isLocked();

        // The recycled view is reused only if its holder was made for the same type, so that every
        // holder field used below was set from this layout.
        if (convertView != null && ((ViewHolder) convertView.getTag()).position == info.getType()) {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        } else {

            view = inflater.inflate(R.layout.multidownload_list_one_icon_text2_with_size, null);
            vh = new ViewHolder(this, info.getType());

            vh.itemLayout = (RelativeLayout) view.findViewById(R.id.list_one_icon_text_layout);
            vh.titleView = (TextView) view.findViewById(R.id.text);
            vh.titleView.setTextColor(ThemeResources.getThemeColor(R.color.chapterlist_item_text_bg));
            vh.iconView = (ImageView) view.findViewById(R.id.icon);
            vh.newIconView = (ImageView) view.findViewById(R.id.icon_new);
            vh.sizeView = (TextView) view.findViewById(R.id.text_size);
            if (vh.sizeView != null) {
                vh.sizeView.setTextColor(ThemeResources.getThemeColor(R.color.chapterlist_item_text_bg));
            }
            vh.checkBox = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
            if (vh.checkBox != null) {
                vh.checkBox.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.multidownload_checkbox_style));
            }
            vh.statusText = (TextView) view.findViewById(R.id.chpater_text_download_status);
            if (vh.statusText != null) {
                vh.statusText.setTextColor(ThemeResources.getThemeColor(R.color.chapterlist_item_text_bg));
            }
            vh.divider = (LinearLayout) view.findViewById(R.id.chapterlist_interal_line);
            view.setTag(vh);

        }

        String chapterID = null;
        // A NullPointerException inside this block is printed, and binding then continues with the
        // listener and tags after it.
        try {
            chapterID = ((ChapterListRsp_ChapterInfo) chapters.get(position)).getId();
            if (vh.checkBox != null) {
                // checkedStates is indexed by row position, so it has to hold an entry for each
                // position.
                vh.checkBox.setChecked(listView.checkedStates.get(position));
                vh.checkBox.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.multidownload_checkbox_style));
            }

            // A locked chapter shows the status text in place of the checkbox. An unlocked one
            // shows the checkbox, made non-focusable so that the row itself still gets item
            // clicks.
            if (isLocked) {
                vh.checkBox.setVisibility(View.GONE);
                vh.statusText.setVisibility(View.VISIBLE);
            } else {
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.statusText.setVisibility(View.GONE);
                vh.checkBox.setFocusable(false);
            }

            if (vh.sizeView != null) {
                vh.sizeView.setText(" " + fileSize);
            }
            String tempTitle = ((ChapterListRsp_ChapterInfo) chapters.get(position)).getName();

            if (tempTitle.indexOf("\ue003") > 0) {
                tempTitle = tempTitle.replaceAll("\ue003",
                        "  ");
            }
            tempTitle = tempTitle.replaceAll("\ue003",
                    "  ");
            // Tags are stripped and entities unescaped, and then any &nbsp;, &mdash;, &ldquo; or
            // &rdquo; text still left is turned into a space.
            String title = StringUtil.unescapeText(StringUtil
                    .stripTags(tempTitle));

            final String finalTitle = title.replaceAll("&nbsp;", " ")
                    .replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ")
                    .replaceAll("&rdquo;", " ");
            // This first max width is set again at the end, after icon visibility has adjusted it.
            vh.titleView.setMaxWidth(tempFilnameMaxWidth);
            vh.titleView.setText(finalTitle);
            // Every row first gets the unclicked color so that a recycled row does not keep the
            // current-chapter color.
            vh.titleView.setTextColor(ThemeResources.
                    getThemeColor(R.color.booklist_title_unclick_color));

            // The current chapter, matched by id without regard to case, takes the themed
            // textColor from themeResourceMap.
            if (listView.currentChapterId != null
                    && listView.currentChapterId.equalsIgnoreCase(chapterID)) {
                vh.titleView.setTextColor(context
                        .getResources()
                        .getColor(
                                (Integer) ChapterListLayoutForComicReader.themeResourceMap.get("textColor")));
            }

            if (vh.divider != null) {
                vh.divider.setBackgroundColor(0x1a000000);
            }

            if (vh.itemLayout != null) {
                vh.itemLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.boolist_list_item_bg));
            }

            // A locked chapter is reported as removed on every bind of its row, so it cannot stay
            // in the download queue.
            if (tempChapterinfo.isLocked()) {
                listView.selectCallback.onDownloadRemoved(downloadInfo);
            }
            final ImageView iconView = vh.iconView;

            // A page count of 0 shows the free icon, and any other count hides it and gives its
            // width to the title.
            if (tempChapterinfo.getPageCount() == 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView
                        .setBackgroundResource((Integer) ChapterListLayoutForComicReader.themeResourceMap
                                .get("freeIcon"));
            } else {
                iconView.setVisibility(View.GONE);
                tempFilnameMaxWidth += listView.freeIconWidth;
            }
            if (vh.newIconView != null) {
                // Only the chapter whose id matches newestChapterId, ignoring case, shows the new
                // icon, and that takes newIconWidth from the title.
                if (listView.newestChapterId != null
                        && listView.newestChapterId.equalsIgnoreCase(chapterID)) {
                    vh.newIconView.setImageResource(R.drawable.cmcc_reader_icon_new);
                    vh.newIconView.setVisibility(View.VISIBLE);
                    tempFilnameMaxWidth -= listView.newIconWidth;
                } else {
                    vh.newIconView.setVisibility(View.GONE);
                }
            }
            vh.titleView.setMaxWidth(tempFilnameMaxWidth);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The checkbox listener is shared by all rows, and the position tag tells it which row was
        // clicked. The status text carries the chapter id as its tag.
        vh.checkBox.setOnClickListener(listView.checkBoxClickListener);
        vh.checkBox.setTag(position);
        vh.statusText.setTag(((ChapterListRsp_ChapterInfo) this.chapters.get(position)).getId());
        return view;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public final Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position also serves as the item id.
        return position;
    }
}
