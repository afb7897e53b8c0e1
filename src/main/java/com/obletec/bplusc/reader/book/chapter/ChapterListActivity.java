/*
 * Shows a book's chapter list and opens a tapped chapter in BookReader. onCreate builds the title
 * bar, a pull-to-refresh panel around the list page, a hidden page navigator and a popup menu,
 * then shows the loading dialog and starts a ChapterLoader. handleChapterList takes a load result,
 * closes the progress indicators and fills the list. reloadChapters restarts loading through the
 * existing controller or a new one. Both helpers are static and take the activity, and the fields
 * they use are package-visible.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.reader.adapter.ChapterNavigator;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;

/**
 * 书城中打开的章节目录：加载目录，点击章节打开阅读器
 */
public class ChapterListActivity extends CMActivity {

    /**
     * The last created activity. onDestroy clears it only while it still points to that same
     * activity, so destroying an older instance never clears a newer one.
     */
    private static ChapterListActivity instance;

    Context context;

    ChapterListController controller;

    /** 目录页 */
    BookChapterListPage listPage;

    ChapterNavigator navigator;

    LoadingDialog progressDialog;

    /** 下拉刷新目录 */
    HeaderPanel refreshPanel;

    PopupWindow menu;

    /** 当前页（从1开始） */
    int currentChapterIndex = 1;

    int lastChapterIndex = 1;

    /** 在线目录 */
    boolean online = true;

    private String contentId;

    private String contentType;

    private String bookName;

    private String bigLogoUrl;

    private String authorName;

    public static ChapterListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before any listener or loader is created, so getInstance already returns this screen
        // during setup.
        instance = this;
        context = this;
        Intent intent = getIntent();
        // Extras are read with fixed keys, and absent ones stay null. A null book name shows a
        // fixed title instead.
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        authorName = intent.getStringExtra("authorName");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(this);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChapterList();
            }
        });
        titleBar.addView(back);
        TextView title = new TextView(this);
        title.setText(bookName == null ? "目录" : bookName);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        final Button menuButton = new Button(this);
        menuButton.setText("菜单");
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(menuButton, menuParams);
        root.addView(titleBar);

        // The list page is built first because the refresh panel below is given the page and its
        // first child, the ListView the page added.
        listPage = new BookChapterListPage(this);
        listPage.setListListener(new ChapterListReaderListener(this));
        listPage.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChapter(v);
            }
        });
        refreshPanel = new HeaderPanel(this, listPage, listPage.getChildAt(0), new ChapterListRefreshListener(this));
        root.addView(refreshPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));

        // Starts hidden. setCurrentChapterIndex keeps its current page in step with
        // currentChapterIndex.
        navigator = new ChapterNavigator(this, new ChapterListPageListener(this));
        navigator.setVisibility(View.GONE);
        root.addView(navigator);

        menu = createMenu();
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the popup.
                if (menu.isShowing()) {
                    menu.dismiss();
                } else {
                    menu.showAsDropDown(menuButton);
                }
            }
        });

        progressDialog = new LoadingDialog(this);
        progressDialog.setListener(new ChapterListCancelListener(this));
        setContentView(root);

        // Read once here. handleChapterList passes it on to decide whether the latest chapter row
        // is shown.
        online = NetworkManager.getInstance().isNetworkAvailable();
        // Shown before the loader starts, so a result can dismiss it.
        progressDialog.show();
        controller = new ChapterLoader(this, contentId, new ChapterListLoadCallback(this));
    }

    /**
     * 菜单：刷新（0）、日间/夜间（46）
     */
    private PopupWindow createMenu() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xF0303030);
        ChapterListClickListener listener = new ChapterListClickListener(this);
        Button refresh = new Button(this);
        refresh.setText("刷新目录");
        // Both buttons share one listener and differ only in their tags.
        refresh.setTag("0");
        refresh.setOnClickListener(listener);
        layout.addView(refresh);
        Button theme = new Button(this);
        theme.setText("日间/夜间");
        theme.setTag("46");
        theme.setOnClickListener(listener);
        layout.addView(theme);
        PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * 打开点击的章节
     */
    private void openChapter(View v) {
        if (!(v.getTag() instanceof ChapterItemHolder)) {
            return;
        }
        ChapterItem item = ((ChapterItemHolder) v.getTag()).item;
        // Only items of type 3 that have an id open the reader. A type 2 volume heading, for
        // example, is ignored.
        if (item == null || item.getType() != 3 || item.getId() == null) {
            return;
        }
        Intent intent = new Intent(this, BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", item.getId());
        // The block id "-1" and the chapter number 0 are passed as fixed values for every chapter.
        intent.putExtra("BLOCK_ID_TAG", "-1");
        intent.putExtra("CHAPTER_NUM_TAG", 0);
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("isFromChaterList", true);
        startActivity(intent);
        // The list closes once the reader starts, so backing out of the reader doesn't return
        // here.
        finish();
    }

    /**
     * 目录加载结果
     *
     * @param available 目录仍可用（false时不再显示加载更多）
     */
    static void handleChapterList(ChapterListActivity activity, String code, ChapterListRsp response,
            boolean available) {
        // Ends the pull-to-refresh and hides the loading dialog whatever the result.
        activity.refreshPanel.onRefreshComplete();
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // For example, code "0" with a response rebuilds the list, and code "3" shows the toast
        // for "3". A null code, or "0" without a response, changes nothing further.
        if ("0".equals(code) && response != null) {
            activity.listPage.currentChapterId = null;
            activity.listPage.setChapterList(response, activity.online);
            // The footer offers more chapters only when the list is still available and the
            // controller reports a next page.
            if (available && activity.controller != null && activity.controller.hasNextPage()) {
                activity.listPage.setState(BookChapterListPage.STATE_MORE);
            }
        } else if (code != null && !"0".equals(code)) {
            ToastUtil.showToast(activity.context, ErrorMessages.getErrorMessage(code));
        }
    }

    /**
     * 清除缓存，重新加载目录
     */
    static void reloadChapters(ChapterListActivity activity) {
        // When offline, the "-1" error toast is shown and the refresh panel is reset at once, and
        // no request is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToast(activity.context, ErrorMessages.getErrorMessage("-1"));
            activity.refreshPanel.onRefreshComplete();
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
        // An existing controller is reused through refresh(). A new ChapterLoader is made only
        // when the controller has been released or was never built.
        if (activity.controller != null) {
            activity.controller.refresh();
        } else {
            activity.controller = new ChapterLoader(activity, activity.contentId,
                    new ChapterListLoadCallback(activity));
        }
    }

    /**
     * Keeps the field and the navigator's page in step. The navigator is null until onCreate
     * builds it.
     */
    final void setCurrentChapterIndex(int index) {
        currentChapterIndex = index;
        if (navigator != null) {
            navigator.setCurrentPage(index);
        }
    }

    /**
     * 加载结束后刷新界面
     */
    final void refreshView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (listPage != null) {
            listPage.onDataChanged();
        }
    }

    final void closeChapterList() {
        finish();
    }

    /**
     * 章节列表中松开返回键
     */
    public final void onBackKeyReleased() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open menu and is consumed. Otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && menu != null && menu.isShowing()) {
            menu.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Released and set to null before super.onDestroy, so any later reloadChapters call would
        // build a fresh loader.
        if (controller != null) {
            controller.release();
            controller = null;
        }
        // An open popup is dismissed so it isn't left attached to the destroyed window.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
