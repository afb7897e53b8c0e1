/*
 * Observer that ContentInteractiveHandler registers on the zoomed image viewer. It removes the
 * viewer, and adds or removes the caption strip, through the owner's shared container and fields
 * as the viewer reports these events.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obletec.bplusc.view.BookreaderImgNoteView;
import com.neusoft.html.view.gestrue.GestrueViewObserver;

/**
 * 图片浏览窗口监听类
 * 
 * 
 */
final class PicWatchObserver implements GestrueViewObserver {

    /**
     * 处理器
     */
    final ContentInteractiveHandler owner;

    /**
     * 位图
     */
    final Bitmap bitmap;

    /**
     * 提示元素
     */
    final String noteText;

    /**
     * 构造方法
     * @param owner 所属的内容交互管理器
     * @param bitmap 要显示的位图
     * @param noteText  提示文字
     */
    PicWatchObserver(ContentInteractiveHandler owner, Bitmap bitmap,
            String noteText) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
        this.noteText = noteText;
    }

    @Override
    public void dismiss() {
        // After the viewer is removed, the current page's image data is restored; then the bitmap
        // decoded for the viewer is recycled, unless it has already been recycled.
        owner.container.removeView(owner.picWatchView);
        // 恢复图片的 在imagebuffer中的数据
        if (null != owner.currentPage && null != owner.currentPage.getPageContent()) {
            owner.currentPage.getPageContent().recoverImage();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            owner.picWatchView = null;
        }
    }

    @Override
    public void showImgNote() {
        // A null or empty caption adds no strip. The strip sits at the bottom and is one fifth of
        // the screen high, the same area isInBottomArea tests.
        if (noteText != null && noteText.length() > 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    owner.screenHeight / 5);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            owner.noteView = new BookreaderImgNoteView(owner.context, noteText);
            owner.container.addView(owner.noteView, lp);
        }
    }

    @Override
    public void disImgNote() {
        if (null != owner.noteView) {
            owner.container.removeView(owner.noteView);
            owner.noteView = null;
        }
    }
}
