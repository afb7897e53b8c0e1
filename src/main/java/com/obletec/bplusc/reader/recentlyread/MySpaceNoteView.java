/*
 * Shows the user's book notes as an expandable list with one group per book, loaded page by page
 * from a notes presenter and refreshed on resume, on pull-to-refresh and after a deletion.
 * sendRequest builds a paged request bundle. The reply comes back through handleResponse, which
 * first filters error codes. Method 96 replies are parsed into BookNoteGroup and BookNote objects
 * in groupList, and method 90 replies report a deletion and then reload page one. The flags
 * requesting, reloadFromStart, deleteInProgress and firstLoad are shared by the sending code, the
 * response handling and the static helpers that the listener classes call. The static instance
 * field tracks the live view, so handleResponse and clearDeleteState can tell whether it still
 * exists.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.UserNotesPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteGroup;
import com.obletec.bplusc.reader.book.booknote.NoteActionDialog;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.BaseBookShelfView;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.evnoto.client.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Each click, expand, menu and dialog listener is a separate class built with a reference to this
 * view, and it acts on the view through the package-level fields and static helpers below.
 */
public final class MySpaceNoteView extends BaseBookShelfView implements View.OnCreateContextMenuListener,
        PullRefreshListener {

    private final String tag = "MySpaceNote";

    /**
     * 菜单的处理
     */
    protected View.OnClickListener menuClickListener = null;

    /**
     * 书籍列表
     */
    BlockExpandableListView noteListView = null;

    /**
     * Set to a ResponseHandler in the constructor and passed to every UserNotesPresenter created
     * here.
     */
    Handler requestHandler = null;

    /**
     * A new presenter is created for each list or reload request, and this field holds the latest
     * one.
     */
    private com.obletec.bplusc.presenter.UserNotesPresenter noteRequest = null;

    com.obletec.bplusc.presenter.NoteDataLoader noteLoader = null;

    /**
     * 分组列表
     */
    private NoteListAdapter adapter = null;

    /**
     * 笔记为空时显示的图片
     */
    private ImageView emptyImage = null;

    /**
     * Footer row with a "more" button, attached only while groupList holds fewer groups than
     * totalCount.
     */
    private LinearLayout moreFooter = null;

    private TextView moreText = null;

    com.obletec.bplusc.view.CenterMenuView menuPopup = null;

    private ToolbarMenuConfig menuParams = null;

    private WindowManager windowManager = null;

    private WindowManager.LayoutParams windowParams = null;

    private LayoutInflater inflater;

    private View rootView;

    private HeaderPanel hintView;

    /**
     * While true, handleResponse drops every reply; sendRequest and a successful delete reset it
     * to false.
     */
    boolean requestFailed = false;

    /**
     * Set by updateFooterVisibility for a next-page load and cleared by reloadNotes;
     * handleResponse reads it to roll pageIndex back when a method 96 request fails.
     */
    boolean deleteInProgress = false;

    boolean hasLoadedData = false;

    /**
     * When true, the next method 96 reply replaces groupList instead of appending to it, and the
     * footer and adapter are attached again.
     */
    boolean reloadFromStart = false;

    /**
     * Blocks a second list request in sendRequest until a reply arrives, reloadNotes runs or
     * updatePageState clears it.
     */
    boolean requesting = false;

    /**
     * Reset to false by every sendRequest; while false, an empty reply shows the empty-notes
     * image.
     */
    boolean notesEmptyCheck = false;

    /**
     * True until the first successful list reply; it selects the full loading hint and decides
     * whether errors close a NoteBookActivity host.
     */
    boolean firstLoad = true;

    /**
     * Decoded when the list first turns out empty, reused until recycled in clear.
     */
    private Bitmap emptyBitmap = null;

    LoadingDialog deleteDialog;

    private ErrorDialog errorView = null;

    /** 记录长时间按住选中的child */
    private int selectedChild;

    /** 记录长时间按住选中的group */
    private int selectedGroup ;

    protected BookNote currentNote;

    /**
     * Built on the first long press of a note row and reused after that.
     */
    com.obletec.bplusc.reader.book.booknote.NoteActionDialog noteActionDialog;

    ShareDialog noteRepository;

    // 当前请求的页码
    int pageIndex = 0;
    // 当前操作标识
    int operationType = 0;

    private final int OPERATION_NONE = 0;
    private final int OPERATION_DELETE_NOTE = 1;
    /**
     * operationType also takes the literal value 3, set by context menu item 2 for deleting one
     * chapter's notes; showDeleteDialog and the method 90 reply handle it as a third case.
     */
    private final int OPERATION_DELETE_BOOK = 2;

    /**
     * Points at the most recently constructed view; onDestroy and clear reset it only if it still
     * points at that view.
     */
    private static MySpaceNoteView instance;

    /**
     * Sent as the request's "count". The 1-based start index is (pageIndex - 1) * PAGE_SIZE + 1,
     * so page 1 starts at 1 and page 3 starts at 21.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Sent with every list request as "noteCount".
     */
    private final int MAX_NOTES = 100;

    /**
     * Stays -1 until a list reply is parsed. It is compared with groupList.size() to decide
     * whether the "more" footer is shown, and the values 0 and -1 dim menu item 1.
     */
    private int totalCount = -1;

    /** 封装置所有笔记的数据模型，每个产品的笔记都封装置一个BookNoteGroup中 */
    ArrayList groupList = new ArrayList();

    /**
     * Passed to both loading hints shown by sendRequest and showLoadingFooter.
     */
    private com.obletec.bplusc.reader.ui.mainscreen.LoadingHintListener loadingCallback = new SlideClosedListener(
            this);

    com.obletec.bplusc.login.LoginCallback loginCallback = new ShowDialogTask(this);

    Handler messageHandler = new LayoutHandler(this);

    /**
     * Handed to NoteActionDialog, which reports actions on a long-pressed note back to this view.
     */
    private com.obletec.bplusc.reader.book.booknote.NoteActionCallback noteActionCallback = new BookNoteActionListener(this);

    com.obletec.bplusc.login.LoginCallback reLoginCallback = new ReloadTask(this);

    @Override
    public void onStop() {
    }

    /**
     * Inflates the notes layout, configures the list, wraps it in a HeaderPanel for
     * pull-to-refresh, and keeps the list hidden until the first reply arrives.
     */
    public MySpaceNoteView(SuperAbstractActivity listener) {
        super(listener, listener);
        try {
            // The flag is read by reflection so the code still runs where the constant is missing;
            // if it is missing or inaccessible, the window is left unchanged.
            Field flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            mParent.getWindow().addFlags(flag.getInt(null));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        AppPrefs.init(mParent);
        inflater = LayoutInflater.from(mParent);
        rootView = inflater.inflate(R.layout.myspace_note, null);
        // 初始化列表背景色
        rootView.setBackgroundColor(getResources().getColor(R.color.myspace_note_item_bg_color));
        // Published before any request is sent, because handleResponse drops replies while
        // instance is null.
        instance = this;

        // Page numbers are 1-based, which the start-index formula in sendRequest depends on.
        pageIndex = 1;

        // The adapter gets groupList; handleResponse fills that list and then calls
        // notifyDataSetChanged.
        adapter = new NoteListAdapter(this, mParent, groupList);
        deleteDialog = new LoadingDialog(mParent, false);
        deleteDialog.setMessage(mParent.getString(R.string.myspace_note_delete_dialog));
        deleteDialog.setCancelable(false);
        emptyImage = (ImageView) rootView.findViewById(R.id.content_empty);
        // 初始化列表
        noteListView = (BlockExpandableListView) rootView.findViewById(R.id.myspace_note_ex_list);

        // A transparent selector removes the default press highlight from list rows.
        noteListView.setSelector(new ColorDrawable(0x00000000));
        // 关闭越界滚动效果
        if (Build.VERSION.SDK_INT >= 9) {
            noteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // 获取更多信息
        moreFooter = (LinearLayout) inflater.inflate(R.layout.bookmark_more, null);
        moreText = (TextView)moreFooter.findViewById(R.id.more);
        //初始化点击事件
        moreText.setOnClickListener(new MoreClickListener(this));
        // Long presses reach onCreateContextMenu, and group and child taps go to their own
        // listener classes.
        if (noteListView != null) {
            noteListView.setOnCreateContextMenuListener(this);
            //初始事件绑定
            noteListView.setOnGroupClickListener(new GroupClickListener(this));

            noteListView.setOnChildClickListener(new ChildClickListener(this));
        }

        // Disables the list's scrolling cache.
        noteListView.setScrollingCacheEnabled(false);

        // The view's own children are replaced by the HeaderPanel, which holds rootView and the
        // list and reports pulls through this view's PullRefreshListener methods.
        removeAllViews();
        hintView = new HeaderPanel(mParent, rootView, noteListView, this);
        addView(hintView);
        // handleResponse makes the list visible after a successful list reply.
        noteListView.setVisibility(View.GONE);

        requestHandler = new ResponseHandler(this);
        menuClickListener = new ToolbarClickListener(this);

        noteListView.setOnGroupExpandListener(new GroupExpandListener(this));
        // The hosting activity; sendRequest and handleResponse check whether it is a
        // NoteBookActivity so they can finish it when the first load fails.
        context = listener;

    }

    Context context;

    /**
     * Every resume clears any leftover progress UI and reloads from page one.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideLoadingViews();
        reloadNotes();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drops view, dialog, menu and data references; instance is cleared only if it still refers to
     * this view, so a newer view stays registered.
     */
    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        inflater = null;
        rootView = null;
        noteListView = null;
        emptyImage = null;
        moreFooter = null;
        moreText = null;
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
        if (errorView != null) {
            errorView = null;
        }
        windowManager = null;
        windowParams = null;
        adapter = null;
        if (groupList != null && !groupList.isEmpty()) {
            groupList.clear();
            groupList = null;
        }
        if (menuPopup != null) {
            menuPopup.release();
            menuPopup = null;
        }
        if (menuParams != null) {
            menuParams.clearMenus();
            menuParams = null;
        }
        if (requestHandler != null) {
            requestHandler = null;
        }

        if (hintView != null) {
            hintView.release();
            hintView = null;
        }
        emptyBitmap = null;
        noteRequest = null;
        noteRequest = null;
    }

    /**
     * Clears requesting before sending so a reply that never came cannot block the reload, and
     * sets reloadFromStart so the reply replaces the current groups.
     */
    public void reloadNotes() {
        reloadFromStart = true;
        deleteInProgress = false;
        pageIndex = 1;
        requesting = false;
        sendRequest();
    }

    @Override
    public void sendRequest() {
        // Only one list request runs at a time; later calls are dropped until requesting is
        // cleared.
        if (requesting) {
            return;
        }
        notesEmptyCheck = false;
        requestFailed = false;
        // Offline: ends any pull-refresh indicator. On the very first load inside a
        // NoteBookActivity it also shows a network toast and closes the activity.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            hideCancelView();

            finishLoading();

            if (firstLoad && context != null && context instanceof NoteBookActivity) {
                // 启动该Activity时，没有网络连接的情况
                ToastUtil.showToastWithDuration(mParent, mParent.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG);
                ((NoteBookActivity) context).finish();
            }

            return;
        } else {
            // The first load shows the full loading hint; later loads show the normal hint unless
            // a pull-to-refresh is already showing its own indicator.
            if (firstLoad) {
                showLogionLoadingHintView(loadingCallback);
            } else if (!pullRefreshing) {
                showLoadingHint(loadingCallback);
            }

            noteRequest = new UserNotesPresenter(requestHandler);
            Bundle bundle = new Bundle();
            // Example with PAGE_SIZE 10: pageIndex 1 gives start 1, pageIndex 2 gives start 11.
            int start = (pageIndex - 1) * PAGE_SIZE + 1;
            bundle.putInt("start", start);
            bundle.putInt("count", PAGE_SIZE);
            bundle.putInt("noteCount", MAX_NOTES);
            noteRequest.sendRequest(bundle);

            // Set after the request is handed off; handleResponse clears it when a method 96 reply
            // or an error arrives.
            requesting = true;
        }
    }

    /**
     * 显示删除的对话框
     * 
     * @param operationType
     * @param contentId
     * @param noteId
     */
    private void showDeleteDialog(int operationType, final String contentId, final String noteId) {

        // The alert text depends on the type: 1 picks alert1, 2 picks alert2, 3 picks alert3, and
        // any other value leaves the text empty.
        String content = "";
        switch (operationType) {
            case OPERATION_DELETE_NOTE:
                content = mParent.getString(R.string.note_manager_delete_alert1);
                break;
            case OPERATION_DELETE_BOOK:
                content = mParent.getString(R.string.note_manager_delete_alert2);
                break;
            case 3:
                content = mParent.getString(R.string.note_manager_delete_alert3);
                break;
            default:
                break;
        }
        // Stored so the method 90 reply can pick the matching success toast.
        this.operationType = operationType;
        LayoutInflater mFactoryLayout = LayoutInflater.from(context);
        final View dialogContentView = mFactoryLayout.inflate(R.layout.bookstore_dialog, null);
        TextView dialogTitle = (TextView) dialogContentView.findViewById(R.id.TitleText);
        dialogTitle.setTextColor(ThemeResources.getThemeColor(R.color.blue));
        TextView dialogContent = (TextView) dialogContentView.findViewById(R.id.DialogText);
        dialogContent.setTextColor(ThemeResources.getThemeColor(R.color.black));
        // The checkbox row of the shared dialog layout is hidden below, so only the title and the
        // message are shown.
        RelativeLayout dialogContentCheckBox = (RelativeLayout) dialogContentView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        TextView dialogCheckBoxTextView = (TextView) dialogContentView.findViewById(R.id.DialogText_checkbox);
        dialogCheckBoxTextView.setTextColor(ThemeResources.getThemeColor(R.color.black));
        dialogContent.setText(content);
        dialogContentCheckBox.setVisibility(View.GONE);
        final ReaderDialog dialog = new ReaderDialog(context, 2);
        dialog.addTitleView(dialogContentView);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();

        // The dialog sits at the bottom, spans the full display width, is slightly translucent and
        // lightly dims what is behind it.
        wl.alpha = 0.95f;
        wl.dimAmount = 0.25f;

        wl.width = display.getWidth();
        window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        // /设置窗口处于动画中的样式
        window.setWindowAnimations(R.style.mystyle);
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // //设置窗口背景黑暗程度
        // The confirm listener receives the ids and the operation type, and the cancel listener
        // only dismisses the dialog.
        dialog.setPositiveButton(R.string.button_confirm, new DeleteConfirmClickListener(this, dialog, contentId, noteId, operationType)).setNegativeButton(R.string.button_cancel,
                new DismissClickListener(this, dialog));
        dialog.show();

    }

    /**
     * Reloads only when the network is up, so an offline refresh leaves the current list in place.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            reloadNotes();
        }
    }

    /**
     * Closes the delete progress dialog and both loading hints, and ends pull-to-refresh, so every
     * finished or failed request leaves no indicator running.
     */
    private void hideLoadingViews() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        hideLoadingHint();
        hideLogionLoadingHintView();
        finishLoading();
    }

    /**
     * Decodes the long-pressed row from its packed position. A group row opens the delete-book
     * dialog, and a note row opens the note action dialog.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuinfo) {
        // 当笔记目录为空的时候，不弹出菜单
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        try {
            // The cast fails when the menu info does not come from an expandable list; both catch
            // blocks only print the stack trace, so no menu is shown.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuinfo;

            int type = ExpandableListView.getPackedPositionType(info.packedPosition);

            // For a group row Android returns -1 as the child position, so noteId below stays
            // null.
            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);

            // 长按选中的Child 的下标
            this.selectedChild = childPos;
            // 长按选中的Group 的下标
            this.selectedGroup = groupPos;

            // The indices are saved first because onContextItemSelected reads selectedGroup and
            // selectedChild later.
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                // 删除整本书
                String productId = ((BookNoteGroup) groupList.get(selectedGroup)).getContentId();
                String noteId = null;
                if (selectedChild != -1) {
                    noteId = ((BookNoteGroup) groupList.get(selectedGroup)).getNote(selectedChild).getNoteId();
                }
                operationType = OPERATION_DELETE_BOOK;
                showDeleteDialog(operationType, productId, noteId);
            } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            	 // The note is read through the adapter for the pressed group and child position.
            	 BookNote note = (BookNote) adapter.getChild(groupPos, childPos);
                 if (noteActionDialog == null) {
                     noteActionDialog = new NoteActionDialog(context, noteActionCallback);
                 }
                 noteActionDialog.show(note);
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts on the row saved by the last long press: item 0 only checks the network, item 1 asks to
     * delete the whole book, and item 2 asks to delete one chapter's notes with type 3. It returns
     * true in every case.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 当笔记目录为空的时候，不执行点击事件
        if (groupList == null || groupList.size() == 0) {
            return true;
        }
        switch (item.getItemId()) {
            case 0:
                isNetworkAvailable();
                break;
            // 删除整本书
            case 1:
                String productId = ((BookNoteGroup) groupList.get(selectedGroup)).getContentId();
                String noteId = null;
                if (selectedChild != -1) {
                    // selectedChild is -1 when a group row was pressed, and then no note id is
                    // passed.
                    noteId = ((BookNoteGroup) groupList.get(selectedGroup)).getNote(selectedChild).getNoteId();
                }
                operationType = OPERATION_DELETE_BOOK;
                showDeleteDialog(operationType, productId, noteId);
                break;
            // 删除某一章笔记
            case 2:
                String productIdOfNote = ((BookNoteGroup) groupList.get(selectedGroup)).getContentId();
                String noteIdOfNote = ((BookNoteGroup) groupList.get(selectedGroup)).getNote(selectedChild).getNoteId();
                operationType = 3;
                showDeleteDialog(3, productIdOfNote, noteIdOfNote);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs for every presenter reply. The error branches each return true, and a method 96 reply
     * that gets through ends with false. It is synchronized so replies cannot interleave with each
     * other while groupList is being rebuilt.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean handleResponse(int method, String code, ResponseData result) {
        // A null instance means the registered view was destroyed or cleared, so the reply is
        // ignored.
        if (instance == null) {
            return true;
        }

        if (requestFailed) {
            return true;
        }

        // A null code is treated as a network failure: the progress UI is closed and a toast is
        // shown.
        if (code == null) {
            hideLoadingViews();

            ToastUtil.showToastWithDuration(this.mParent, this.mParent.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            return true;
        } else if (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")) {
            hideLoadingViews();
            requesting = false;

            if (firstLoad) {
                hideCancelView();
            }
            // deleteInProgress true with reloadFromStart false is the state of a next-page load,
            // so the page counter goes back one and the same page can be requested again.
            if (method == 96 && deleteInProgress && !reloadFromStart) {
                pageIndex = pageIndex - 1;
            }

            boolean isDialogShowing = ErrorDialog.dismissDialogs(mParent);
            if (!isDialogShowing) {
                Context context = getContext();
                ErrorDialog dia = new ErrorDialog(context);

                dia.handleError(code, new SessionRetryCallback(this, method));
            }

            return true;
        } else if (code.equals("-2") && ErrorMessages.getMessage(code) != null) {
            hideLoadingViews();

            if (firstLoad) {
                hideCancelView();
            }

            ToastUtil.showToast(mParent, ErrorMessages.getMessage(code));

            if (firstLoad && context != null && context instanceof NoteBookActivity) {
                ((NoteBookActivity) context).finish();
            }
            return true;
        } else if (!code.equals("0") && ErrorMessages.getMessage(code) != null) {
            hideLoadingViews();

            ToastUtil.showToast(mParent, ErrorMessages.getMessage(code));

            if (firstLoad && context != null && context instanceof NoteBookActivity) {
                ((NoteBookActivity) context).finish();
            }
            return true;
        } else if (ErrorMessages.getMessage(code) == null) {
            hideLoadingViews();

            if (firstLoad && context != null && context instanceof NoteBookActivity) {
                ((NoteBookActivity) context).finish();
            }

            return true;
        }

        // Method 96 replies carry the GetUserNotesRsp list; method 90 replies report the result of
        // a deletion.
        switch (method) {
            case 96:
                // Cleared first so the next sendRequest can go out, whatever this reply contains.
                requesting = false;
                if (code != null && code.equals("0")) {
                    // A success code with no body is shown as a network error, and hasLoadedData
                    // is set to false.
                    if (result == null) {
                        hideLoadingViews();

                        hasLoadedData = false;
                        String message = this.mParent.getString(R.string.network_error_hint);
                        ToastUtil.showToastWithDuration(this.mParent, message, Toast.LENGTH_LONG);
                        return true;
                    }
                    String contentId;
                    String contentName;
                    String noteId;
                    String createTime;
                    String quote;
                    String content;
                    String chapterId;
                    String startPosition;
                    String endPosition;
                    String clientType;
                    String noteContent;
                    if (adapter != null) {
                        try {
                            // A fresh load replaces the old groups; a next-page load appends to
                            // them.
                            if (reloadFromStart && groupList != null) {
                                groupList.clear();
                            }
                            // A missing or non-numeric totalCount throws into the catch below,
                            // which shows an error toast and skips the rest of the parsing; the
                            // list UI is still updated afterwards.
                            ResponseNode rootNode = result.getNodes("Response.GetUserNotesRsp").get(0);
                            totalCount = Integer.parseInt(rootNode.getChildren("totalCount").get(0).getValue());
                            ArrayList contentNoteInfoList = result
                                    .getNodes("Response.GetUserNotesRsp.ContentNoteInfoList.ContentNoteInfo");
                            if (contentNoteInfoList != null) {
                                int count = contentNoteInfoList.size();
                                for (int i = 0; i < count; i++) {
                                    ResponseNode contentNoteInfo = (ResponseNode) contentNoteInfoList.get(i);
                                    BookNoteGroup tempNoteGroup = new BookNoteGroup();
                                    // A missing contentId or contentName becomes an empty string.
                                    contentId = contentNoteInfo.getChildren("contentId") != null ? contentNoteInfo.getChildren("contentId").get(0).getValue()
                                            : "";
                                    contentName = contentNoteInfo.getChildren("contentName") != null ? contentNoteInfo.getChildren("contentName").get(0).getValue()
                                            : "";
                                    tempNoteGroup.setContentId(contentId);
                                    tempNoteGroup.setContentName(contentName);
                                    // A book whose contentId is already in groupList is skipped
                                    // entirely; its notes are not merged. For example, a book that
                                    // appears again on page 2 keeps only the notes from page 1.
                                    boolean isExist = false;
                                    int j = 0;
                                    for (j = 0; j < groupList.size(); j++) {
                                        BookNoteGroup group = (BookNoteGroup) groupList.get(j);
                                        if (group.getContentId() != null && group.getContentId().equals(contentId)) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        ArrayList noteInfos = contentNoteInfo.getChildren("NoteInfoList.NoteInfo");
                                        int size = noteInfos.size();
                                        for (int k = 0; k < size; k++) {
                                            ResponseNode noteInfo = (ResponseNode) noteInfos.get(k);
                                            BookNote note = new BookNote();

                                            noteId = noteInfo.getChildren("noteId") != null ? noteInfo.getChildren("noteId").get(0).getValue()
                                                    : null;
                                            noteContent = noteInfo.getChildren("noteContent") != null ? noteInfo
                                                    .getChildren("noteContent").get(0).getValue() : "";

                                            // Turns a value like "12345678xx" into "1234.56.78". A
                                            // value shorter than eight characters throws inside
                                            // the try, and the raw value is kept.
                                            createTime = "";
                                            if (noteInfo.getChildren("createTime") != null) {
                                                createTime = noteInfo.getChildren("createTime").get(0).getValue();
                                                try {
                                                    createTime = createTime.subSequence(0, 4) + "." + createTime.subSequence(4, 6) + "."
                                                            + createTime.subSequence(6, 8);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The quote becomes both the quote text and the digest
                                            // text. The "content" field, not "noteContent",
                                            // becomes the note body.
                                            quote = noteInfo.getChildren("quote") != null ? noteInfo.getChildren("quote")
                                                    .get(0).getValue() : "";

                                            content = noteInfo.getChildren("content") != null ? noteInfo.getChildren("content")
                                                    .get(0).getValue() : "";

                                            chapterId = noteInfo.getChildren("chapterId") != null ? noteInfo
                                                    .getChildren("chapterId").get(0).getValue() : null;

                                            startPosition = noteInfo.getChildren("startPosition") != null ? noteInfo
                                                    .getChildren("startPosition").get(0).getValue() : "";

                                            endPosition = noteInfo.getChildren("endPosition") != null ? noteInfo
                                                    .getChildren("endPosition").get(0).getValue() : "";

                                            clientType = noteInfo.getChildren("clientVerType") != null ? noteInfo
                                                    .getChildren("clientVerType").get(0).getValue() : null;

                                            note.setNoteId(noteId);
                                            note.setNoteContent(content);
                                            note.setUpdateTime(createTime);
                                            note.setQuoteText(quote);
                                            note.setDigestText(quote);
                                            note.setContentId(contentId);
                                            note.setChapterId(chapterId);
                                            // An empty position leaves the BookNote default. A
                                            // non-numeric position throws into the outer catch,
                                            // and that book's group is never added.
                                            if (startPosition.length() > 0) {
                                                note.setStartPosition(Integer.parseInt(startPosition));
                                            }
                                            if (endPosition.length() > 0) {
                                                note.setEndPosition(Integer.parseInt(endPosition));
                                            }
                                            note.setClientVerType(clientType);
                                            // Each note is tagged with its book's name.
                                            note.setSourceTag(contentName);
                                            tempNoteGroup.addNote(note);
                                        }
                                        groupList.add(tempNoteGroup);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            errorView = new ErrorDialog(mParent);
                            errorView.showErrorToast();
                            e.printStackTrace();
                        }
                        // The list is shown even when the parsing above failed part way, so groups
                        // added before the failure remain visible.
                        adapter.notifyDataSetChanged();
                        noteListView.setVisibility(View.VISIBLE);
                        hideCancelView();
                        emptyImage.setVisibility(View.GONE);
                        firstLoad = false;
                        // On a fresh load the footer is removed and then added again only if more
                        // groups remain. For example, with totalCount 25 and 10 groups loaded the
                        // footer is added. This is done before setAdapter, which older Android
                        // list views require for footers.
                        if (reloadFromStart) {
                            if (noteListView.getFooterViewsCount() != 0) {
                                noteListView.removeFooterView(moreFooter);
                            }
                            if (groupList.size() < totalCount) {
                                noteListView.addFooterView(moreFooter);
                            }
                            noteListView.setAdapter(adapter);
                            // The first book is expanded after every fresh load.
                            if (groupList.size() > 0) {
                                noteListView.expandGroup(0);
                            }

                        } else if (groupList != null && groupList.size() >= totalCount
                                && noteListView.getFooterViewsCount() != 0) {
                            //最后一条，删除 footer
                            noteListView.removeFooterView(moreFooter);
                        }
                        if (groupList != null) {
                            hasLoadedData = true;
                        }
                        // An empty result hides the list and shows the empty-notes image in its
                        // place.
                        if (groupList.isEmpty() && !notesEmptyCheck) {
                            groupList.clear();
                            adapter.notifyDataSetChanged();
                            noteListView.setVisibility(View.GONE);
                            hideCancelView();
                            if (emptyBitmap == null || emptyBitmap.isRecycled()) {
                                try {
                                    // The image is decoded with argument 2 on screens narrower
                                    // than 480 pixels and with 1 otherwise. Decode failures are
                                    // only printed, and no image is shown then.
                                    if (ErrorMessages.getScreenWidth() < 480) {
                                        emptyBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.night_nobooknote,
                                                2);
                                    } else {
                                        emptyBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.night_nobooknote,
                                                1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (emptyBitmap != null) {
                                DisplayMetrics dm = mParent.getApplicationContext().getResources().getDisplayMetrics();

                                AppPrefs.init(mParent);
                                // The image fills the space below the title bar and status bar, 2
                                // pixels shorter. For example, 800 - 48 - 25 - 2 gives 725.
                                int imageHeight = dm.heightPixels
                                        - (int) mParent.getResources().getDimension(R.dimen.top_title_height)
                                        - AppPrefs.getStatusBarHeight();

                                imageHeight -= 2;

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        LayoutParams.FILL_PARENT, imageHeight);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyImage.setLayoutParams(params);
                                emptyImage.setBackgroundDrawable(new BitmapDrawable(getResources(), emptyBitmap));
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // A non-empty list is stretched to fill its parent.
                    if (groupList != null && groupList.size() > 0) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                        noteListView.setLayoutParams(params);
                    }
                }
                // Every method 96 reply ends with all progress indicators closed.
                hideLoadingViews();
                finishLoading();

                break;
            // A successful delete shows the toast for the stored operationType, then resets paging
            // and sends a page-one request straight through the presenter. This skips the
            // requesting guard and the loading hint in sendRequest.
            case 90:
                if (code != null && code.equalsIgnoreCase("0")) {
                    if (operationType == 3) {
                        ToastUtil.showToast(this.mParent, this.mParent
                                .getString(R.string.note_manager_delete_success3));
                    } else if (operationType == OPERATION_DELETE_BOOK) {
                        ToastUtil.showToast(this.mParent, this.mParent
                                .getString(R.string.note_manager_delete_success2));
                    } else if (operationType == OPERATION_DELETE_NOTE) {
                        ToastUtil.showToast(this.mParent, this.mParent
                                .getString(R.string.note_manager_delete_success1));
                    }

                    deleteInProgress = false;
                    reloadFromStart = true;
                    pageIndex = 1;
                    requestFailed = false;
                    // 删除成功后重新调用获取笔记列表的接口
                    noteRequest = new UserNotesPresenter(requestHandler);
                    Bundle bundle = new Bundle();
                    int start = (pageIndex - 1) * PAGE_SIZE + 1;
                    bundle.putInt("start", start);
                    bundle.putInt("count", PAGE_SIZE);
                    bundle.putInt("noteCount", MAX_NOTES);
                    noteRequest.sendRequest(bundle);
                } else {
                    // A failed delete with a non-empty message shows that message and closes the
                    // delete progress dialog.
                    if (ErrorMessages.getMessage(code) != null
                            && !"".equals(ErrorMessages.getMessage(code))) {

                        String message = ErrorMessages.getMessage(code);
                        ToastUtil.showToastWithDuration(this.mParent, message, Toast.LENGTH_LONG);

                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        return true;
                    }
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Each menu key press throws away any open popup and builds a new one. Other keys go to the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(menuPopup!=null){
                menuPopup.dismiss();
                menuPopup = null;
             }
            if (menuPopup == null) {
                menuParams = new ToolbarMenuConfig();
                if (AppPrefs.isNewMenuStyle()) {
                    // The loaded configuration depends on whether the new menu style is enabled.
                    menuParams.loadMenu(70);
                } else {
                    menuParams.loadMenu(62);
                }
                menuPopup = new CenterMenuView(mParent, menuParams.getIconIds(), menuParams.getTitleIds(), menuParams
                        .getActionCodes());
                menuPopup.enableItem(1);
                // Item 1 is dimmed while no notes exist (0) or nothing has loaded yet (-1).
                if (totalCount == 0 || totalCount == -1) {
                    menuPopup.dimItem(1);
                }
                menuPopup.setVisibility(View.VISIBLE);
                windowManager = mParent.getWindowManager();

                menuPopup.show(windowManager);

                int displayHeight = 0;
                // The panel is as wide as OrientationUtils reports, wraps its height and is
                // anchored to the bottom of the screen.
                windowParams = new WindowManager.LayoutParams(OrientationUtils.getOrientationSize(mParent),
                        LayoutParams.WRAP_CONTENT, 0, displayHeight, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                        PixelFormat.TRANSPARENT);
                windowParams.gravity = Gravity.BOTTOM;
                menuPopup.setItemClickListener(menuClickListener);
            }
            // The popup is added to the window manager only when it has no parent, which avoids
            // adding the same view twice.
            if (menuPopup.getParent() == null) {
                menuPopup.suppressNextDismiss();
                windowManager.addView(menuPopup, windowParams);
            }

            consumed = true;
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    /**
     * Lets the next sendRequest go out again.
     */
    static void updatePageState(MySpaceNoteView view) {
        view.requesting = false;
    }

    /**
     * The next load continues the list instead of replacing it.
     */
    static void updateFooterVisibility(MySpaceNoteView view) {
        // This pair of values is what handleResponse checks to undo the page increment if the
        // next-page request fails.
        view.reloadFromStart = false;
        view.deleteInProgress = true;
    }

    /**
     * Shows the loading hint while the next page loads.
     */
    static void showLoadingFooter(MySpaceNoteView view) {
        view.showLoadingHint(view.loadingCallback);
    }

    /**
     * Notes can't be opened while a request runs.
     */
    static boolean isSelectionLocked(MySpaceNoteView view) {
        // True from the moment a list request is sent until its reply, reloadNotes or
        // updatePageState clears it.
        return view.requesting;
    }

    /**
     * Forgets the long-pressed note.
     */
    static void clearSelection(MySpaceNoteView view) {
        // -1 matches the value onContextItemSelected treats as "no note row".
        view.selectedGroup = -1;
        view.selectedChild = -1;
    }

    /**
     * Asks whether to delete all notes.
     */
    static void startDeleteFlow(MySpaceNoteView view) {
        // The confirm listener receives null content and note ids for this type.
        view.showDeleteDialog(view.OPERATION_DELETE_NOTE, null, null);
    }

    /**
     * Closes the delete progress dialog of the view shown now.
     */
    static void clearDeleteState() {
        // Works through the static instance, so it does nothing when no view is registered or its
        // dialog is not showing.
        if (instance != null && instance.deleteDialog != null && instance.deleteDialog.isShowing()) {
            instance.deleteDialog.dismiss();
        }
    }

    /**
     * Offline, it shows the message ErrorMessages holds for code -2 and returns false.
     */
    final boolean isNetworkAvailable() {

        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            String message = ErrorMessages.getMessage("-2");
            ToastUtil.showToast(mParent, message);
            return false;
        }

        return true;
    }

    /**
     * pullRefreshing makes sendRequest skip its own loading hint. When offline, reloadNotes ends
     * in finishLoading, which closes the refresh indicator again.
     */
    @Override
    public void pullRefreshStart() {
        pullRefreshing = true;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToast(mParent, mParent.getString(R.string.network_error_hint));
        }
        reloadNotes();
    }

    /**
     * True from the start of a pull until finishLoading runs.
     */
    private boolean pullRefreshing = false;

    /**
     * Ends the HeaderPanel's refresh animation whenever a load finishes or cannot start.
     */
    private void finishLoading() {
        pullRefreshing = false;
        if (hintView != null) {
            hintView.onRefreshComplete();
        }
    }

    /**
     * Releases more than onDestroy does: it recycles the empty-notes bitmap, releases the delete
     * dialog and the adapter, and always sets groupList to null, after which this view cannot load
     * again.
     */
    @Override
    public void clear() {
        super.clear();
        if (MySpaceNoteView.instance == this) {
            MySpaceNoteView.instance = null;
        }

        context = null;
        inflater = null;

        if (hintView != null) {
            hintView.release();
            this.hintView = null;
        }

        if (rootView != null) {
            rootView.setBackgroundDrawable(null);
            rootView = null;
        }
        if (noteListView != null) {
            noteListView.destroyDrawingCache();
            noteListView = null;
        }

        // Recycled only if not already recycled, and the reference is dropped either way.
        if (emptyBitmap != null && !emptyBitmap.isRecycled())
            emptyBitmap.recycle();
        emptyBitmap = null;

        if (emptyImage != null) {
            emptyImage.setImageDrawable(null);
            emptyImage.setBackgroundDrawable(null);
            emptyImage = null;
        }

        if (moreFooter != null) {
            moreFooter.removeAllViews();
            moreFooter.setBackgroundDrawable(null);
            moreFooter = null;
        }
        moreText=null;
        if (deleteDialog != null) {
            deleteDialog.release();
            deleteDialog = null;
        }
        if (errorView != null) {
            errorView = null;
        }

        if (menuPopup != null) {
            menuPopup.release();
            menuPopup = null;
        }
        if (menuParams != null) {
            menuParams.clearMenus();
            menuParams = null;
        }
        windowManager = null;
        windowParams = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (groupList != null) {
            groupList.clear();
            groupList = null;
        }
    }

}
