/*
 * Caches the child views of one chapter-list row so that ChapterListAdapter can rebind a recycled
 * row without finding its views again.
 */
package com.obletec.bplusc.reader;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 布局的实体类
 *
 */
final class ViewHolder {
   final ChapterListAdapter adapter;
   TextView titleView;

   /** 文件大小信息  */
   TextView sizeView;

   /** 分卷显示  */
   LinearLayout divider;

   /** 标记 */
   ImageView iconView;

   /** 选择框 */
   CheckBox checkBox;

   RelativeLayout itemLayout;

   /** 升级标记 */
   ImageView newIconView;

   /** 隐藏下载显示的控件 */
   TextView statusText;

   /**
    * Holds the row's item type (2 or 3), not its index, and the adapter compares it to decide
    * whether a recycled view can be reused.
    */
   int position;

   ViewHolder(ChapterListAdapter chapterListAdapter, int position) {
      adapter = chapterListAdapter;
       this.position = position;
   }
}
