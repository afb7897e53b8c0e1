/*
 * Receives interaction callbacks from the HTML layout engine for the reading view and turns them
 * into UI: video playback, note popups, a zoomable image viewer with an optional caption strip,
 * and page redraws. Its package-visible fields (context, container, currentNote, loginListener,
 * picWatchView, noteView, screenHeight) are shared state that the helper objects it creates read
 * and write, such as the note callback and the image viewer observer. The caller supplies the
 * current page and the touch and key events; while the image viewer is shown, touches and keys go
 * to it. release drops the references and releases the video player.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteDialog;
import com.obletec.bplusc.reader.book.booknote.BookNoteManager;
import com.obletec.bplusc.reader.book.booknote.NoteActionCallback;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.LogUtil;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.gestrue.PicWatchView;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容交互管理器
 * 
 * 
 */
public final class ContentInteractiveHandler implements ClientInteractive {

    /**
     * 添加批注对话框
     */
    private NoteDialog noteDialog;

    /**
     * 批注查看对话框
     */
    private BookNoteDialog bookNoteDialog;

    /**
     * 视频播放处理类
     */
    private VideoPlayHelper videoPlayer;

    /**
     * 图片nav点击 显示大图
     */
    PicWatchView picWatchView;

    /**
     * 添加书批注
     */
    RelativeLayout noteView;

    /**
     * 主布局 
     */
    ViewGroup container;

    protected ShareDialog pageController;

    /**
     * 当前页面
     */
    Page currentPage;

    /**
     * 当前书籍批注
     */
    BookNote currentNote;

    /**
     * 书籍Id
     */
    String bookId;

    /**
     * 章节Id
     */
    String chapterId;

    /**
     * 内容Id
     */
    String contentId;

    /**
     * 上下文
     */
    Context context;

    /**
     * 批注管理类
     */
    protected BookNoteManager noteManager;

    /**
     * 句柄对象
     */
    Handler handler;

    /**
     * DisplayMetrics
     */
    private DisplayMetrics metrics;

    /**
     * 登录回调监听对象
     */
    LoginCallback loginListener;

    /**
     * View
     */
    private View rootView;

    /**
     * 批注回调接口对象
     */
    private NoteActionCallback noteListener = new BookNoteActionListener(this);

    /**
     * 内容页面
     */
    private ContentDisplayView contentDisplayView;

    /**
     * 屏幕的宽
     */
    private int screenWidth;

    /**
     * 屏幕的高
     */
    int screenHeight;

    /**
     * 按下时的Y坐标
     */
    private float downY;

    /**
     * 处理删除用户批注的结果，状态为"0"时从阅读器中删除当前批注
     * @param owner 内容交互管理器
     * @param status 返回状态
     */
    static void processDeleteUserNoteResult(ContentInteractiveHandler owner, String status) {
        LogUtil.log("", "zxc processDeleteUserNoteResult() status = " + status);
        // Only the status "0", matched ignoring case, deletes a note, and only while a BookReader
        // instance exists. The note deleted is currentNote, as last set by the note callbacks.
        if (status != null && status.equalsIgnoreCase("0") && BookReader.getInstance() != null) {
            BookReader.getInstance().deleteBookNote(owner.currentNote);
        }
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param rootView View
     * @param container ViewGroup 
     * @param contentDisplayView ContentDisplayView
     */
    public ContentInteractiveHandler(Context context, View rootView,
            ViewGroup container, ContentDisplayView contentDisplayView) {
        this.context = context;
        this.rootView = rootView;
        this.container = container;
        this.contentDisplayView = contentDisplayView;
        metrics = new DisplayMetrics();

        // The handler and the login callback receive this object so they can reach its shared
        // fields.
        handler = new BookIdUpdateHandler(this);

        loginListener = new ShareDialogTask(this);
        videoPlayer = new VideoPlayHelper(this.context);

        // 获取设备信息
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // context must be an Activity because of the cast above. The screen size is read once here
        // and later used for fitting images and for the bottom-area test.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * 设置IDs
     * @param contentId 内容Id
     * @param chapterId 章节Id
     * @param bookId 书籍Id
     */
    public void setIds(String contentId, String chapterId, String bookId) {
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.bookId = bookId;
    }

    @Override
    public void changeAudioQuality(MediaUrl mediaUrl,
            MediaQuality[] mediaQualities) {

    }

    @Override
    public void changeVideoQuality(MediaUrl mediaUrl) {

    }

    @Override
    public void invalidatePage(com.neusoft.reader.core.Page page) {
        // The page argument is not used; the cached current page is rendered and the view
        // refreshed.
        contentDisplayView.renderPage(PageBitmapCache.getInstance()
                .getPage(PageFlipDirection.CURRENT));
        contentDisplayView.refresh();
    }

    @Override
    public void onAudioProgressChanged(String msgType, int mediaId,
            boolean showAll, int duration) {
    }

    @Override
    public void playAudio(MediaUrl mediaUrl, int playAudioCounts) {
    }

    @Override
    public void playVideo(MediaUrl mediaUrl, int playVideoCounts) {
        // Only the first play request (count 1) that has a URL starts playback; the request is
        // passed as a map that marks the source as local.
        if (null != mediaUrl && null != mediaUrl.mUrl && playVideoCounts == 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("isLocal", "local");
            map.put("URL", mediaUrl.mUrl);
            if (videoPlayer != null) {
                videoPlayer.playVideo(map);
            }
        }
    }

    @Override
    public boolean showBookNote(BookNoteAnnotation bookNoteAnnotation,
            Rectangle rectangle) {
        // An open note popup is closed before a new one is created for this annotation, whose
        // related data must be a BookNote.
        if (bookNoteDialog != null && bookNoteDialog.isShowing()) {
            bookNoteDialog.dismiss();
        }

        BookNote bookNote = (BookNote) bookNoteAnnotation.getRelatedData();

        bookNoteDialog = new BookNoteDialog(context);
        bookNoteDialog.show(bookNote, rectangle);

        return true;
    }

    @Override
    public boolean operateBookNote(BookNoteAnnotation bookNoteAnnotation,
            Rectangle rectangle) {
        return true;
    }

    @Override
    public void showNote(String note, Rectangle rectangle) {
        if (null != noteDialog) {
            noteDialog = null;
        }

        // Each call builds a fresh dialog and replaces the reference.
        noteDialog = new NoteDialog(context);
        noteDialog.show(note, rectangle);
    }

    @Override
    public void showZoomedImage(String picName, Rectangle rectangle,
            String imgNoteText) {
        // The whole image is decoded, since bounds-only decoding is off; a null result, such as
        // from an unreadable file, skips the viewer.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(picName, options);

        if (null != bmp) {

            if (bmp.getHeight() > 0) {
                // The start scale fits the image to the rectangle's height on the page: a
                // 200-pixel rectangle over a 400-pixel image gives 0.5.
                float scale = rectangle.height() / bmp.getHeight();

                picWatchView = new PicWatchView(context, bmp,
                        (int) rectangle.left, (int) rectangle.top, scale);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(picWatchView, lp);
                picWatchView
                        .registGestrueViewObserver(new PicWatchObserver(this,
                                bmp, imgNoteText));

                if (bmp.getWidth() > 0) {
                    // The viewer zooms to the smaller fit factor and centres the other axis. A
                    // 960x640 image on a 480x800 screen gives scaleX 0.5 and scaleY 1.25, so 0.5
                    // is used and the image moves down by (800 - 0.5*640)/2 = 240.
                    float scaleX = (float) screenWidth / (float) bmp.getWidth();
                    float scaleY = (float) screenHeight
                            / (float) bmp.getHeight();

                    if (scaleX < scaleY) {// 缩放为screenWidth/imgWidth
                        float tranlateY = (screenHeight - scaleX
                                * bmp.getHeight()) / 2;
                        picWatchView.zoomOut(scale, scaleX, rectangle.left,
                                rectangle.top, 0, tranlateY, 0, true);
                    } else {// 缩放为screenHeight/imgHeight
                        float tranlateX = (screenWidth - scaleY * bmp.getWidth()) / 2;
                        picWatchView.zoomOut(scale, scaleY, rectangle.left,
                                rectangle.top, tranlateX, 0, 0, true);
                    }
                }
            }

            if (null != rootView) {
                rootView.requestLayout();
            }
        }
    }

    /**
     * 当前页
     * 
     * @param page
     *            页
     */
    public void setCurrentPage(Page page) {
        // Popups close only when switching from one non-null page to a different one; the first
        // page set, and repeated sets of the same page, close nothing.
        if (currentPage != null && currentPage != page) {// 翻页时通知图片浏览窗口关闭
            if (null != picWatchView && picWatchView.getVisibility() == View.VISIBLE) {
                picWatchView.dismiss();
            }
            if (null != noteDialog && noteDialog.isShowing()) {// 翻页时关闭批注对话框
                noteDialog.dismiss();
            }
            if (null != bookNoteDialog && bookNoteDialog.isShowing()) {// 翻页时关闭笔记对话框
                bookNoteDialog.dismiss();
            }
        }
        currentPage = page;
    }

    /**
     * Description:dispatchTouch
     * 
     * @param event MotionEvent
     * @return boolean
     */
    public boolean dispatchTouch(MotionEvent event) {
        // Touches go to the caption strip only while it exists; otherwise nothing is consumed.
        return null == noteView ? false : noteView.dispatchTouchEvent(event);
    }

    /**
     * Description:判断是否在底部区域
     * 
     * @param event MotionEvent
     * @return boolean
     */
    public boolean isInBottomArea(MotionEvent event) {
        // downY changes only on ACTION_DOWN, so the whole gesture is judged by where it began. The
        // test uses integer arithmetic: on an 800-pixel screen, presses below 640 count, which
        // matches the one-fifth strip height set by the image observer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        }
        return null == noteView ? false : downY > screenHeight * 4 / 5;
    }

    /**
     * 处理图片热区
     * @param event 触屏事件
     * @return boolean true--说明是图片热区，false--说明不是图片热区
     */
    public boolean handlePicTouch(MotionEvent event) {
        boolean isPicTouch = false;
        // While the viewer is shown, it gets every touch and the event counts as handled.
        if (isPicWatchShown()) {
            picWatchView.onTouchEvent(event);
            isPicTouch = true;
        }
        return isPicTouch;
    }

    /**
     * 返回图片浏览窗口显示标记
     * @return true--显示，false--不显示
     */
    public boolean isPicWatchShown() {
        // isShown is true only when the viewer and all its ancestors are visible.
        return null == picWatchView ? false : picWatchView.isShown();
    }

    /**
     * 完成图片显示关闭
     */
    public void finishPicWatch() {
        if (null != picWatchView) {
            picWatchView.finish();
        }
    }

    /**
     * 处理键盘事件
     * @param event 键盘事件
     * @return boolean true--处理完成，false--没有处理
     */
    public boolean dispatchKey(KeyEvent event) {
        boolean isPicTouch = false;
        if (this.isPicWatchShown()) {
            // Keys are routed the same way as touches in handlePicTouch.
            picWatchView.dispatchKeyEvent(event);
            isPicTouch = true;
        }
        return isPicTouch;
    }

    /**
     * 释放资源
     */
    public void release() {
        context = null;
        metrics = null;
        container = null;
        noteListener = null;
        picWatchView = null;
        noteView = null;
        noteDialog = null;
        bookNoteDialog = null;
        currentPage = null;
        currentNote = null;
        handler = null;
        noteManager = null;
        // The video player is released before its reference is dropped; the other fields are only
        // cleared.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }
}
