/*
 * An activity that pages through a book's fascicles 20 at a time and lets the user either read or
 * subscribe to the one tapped. requestData sends a page request through FascicleListPresenter.
 * Both presenters report through FascicleListHandler into handleResponse, which tells list results
 * (what 23) apart from subscription results (what 24). List results replace fascicles and names
 * together, so one row position indexes both lists. A tap stores the fascicle in selected and
 * shows a read or subscribe dialog. A successful subscription marks that fascicle readable and
 * goes to openSelectedFascicle, which starts BookReader and finishes this activity.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.FascicleListPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分册列表：显示一本书的各个分册及价格，已订购的分册直接阅读，未订购的先订购
 */
public class FascicleList extends CMActivity {

    /** 从阅读器的订购页打开：取消加载时连同阅读器一起关闭 */
    public static final String EXTRA_FASCICLE_MODE = "FASCICLE_MODE";

    /** 每页的分册数 */
    private static final int PAGE_SIZE = 20;

    /** FascicleListPresenter返回的what */
    static final int MSG_LIST = 23;

    /** SubscribeFasciclePresenter返回的what */
    private static final int MSG_SUBSCRIBE = 24;

    Context context;

    /** 分册列表请求 */
    AbsPresenter listPresenter;

    /** 订购请求 */
    AbsPresenter bookPresenter;

    boolean openedFromReader;

    /** 当前页（从0开始） */
    int pageIndex;

    /**
     * The number of pages known so far, never below 1. It only changes through Math.max, so it
     * grows when a full page suggests a next page and never shrinks.
     */
    private int pageCount = 1;

    /**
     * Both presenters are given this handler, so list and subscription results both arrive through
     * it.
     */
    private final Handler handler = new FascicleListHandler(this);

    private String contentId;

    private String bookName;

    private String bigLogoUrl;

    private LoadingDialog loadingDialog;

    private ListView listView;

    private Button pageButton;

    /**
     * Holds PluginInfo2 items; names holds their display text at the same positions.
     */
    private final List fascicles = new ArrayList();

    private final List<String> names = new ArrayList<String>();

    private ArrayAdapter<String> adapter;

    /**
     * The fascicle tapped last. Subscribing and opening both act on it and return early when it is
     * null.
     */
    private PluginInfo2 selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because a window feature cannot be requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        openedFromReader = intent.getBooleanExtra(EXTRA_FASCICLE_MODE, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(bookName == null ? "分册列表" : bookName);
        root.addView(title);
        listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFascicleClicked(position);
            }
        });
        // A height of 0 with weight 1 lets the list fill whatever space the page button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
        pageButton = new Button(this);
        pageButton.setVisibility(View.GONE);
        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageCount is read when the button is clicked, so the dialog offers the pages
                // known at that moment.
                PageJumpDialog dialog = new PageJumpDialog(context, pageCount);
                dialog.setJumpListener(new PageAdvanceListener(FascicleList.this, dialog));
            }
        });
        root.addView(pageButton);
        setContentView(root);

        // Created before requestData, which shows it right away.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setListener(new FascicleListCancelListener(this));
        requestData();
    }

    /**
     * 请求当前页的分册
     */
    final void requestData() {
        // When offline, no request is sent. Fascicles already loaded stay on screen, and only a
        // short toast appears.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            if (fascicles.isEmpty()) {
                // Nothing to show: ErrorDialog tells the user and LoginFinishListener closes the list.
                new ErrorDialog(context).handleError("-1", new LoginFinishListener(this));
            } else {
                ToastUtil.showToastWithDuration(context, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
            }
            return;
        }
        loadingDialog.show();
        // A new presenter is created for each request; the field keeps only the latest one, for
        // cancelLoading and onDestroy.
        listPresenter = new FascicleListPresenter(handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        // start counts from 1. Page 0 asks for items 1 to 20, and page 2 asks from item 41.
        bundle.putInt("start", pageIndex * PAGE_SIZE + 1);
        bundle.putInt("count", PAGE_SIZE);
        listPresenter.sendRequest(bundle);
    }

    /**
     * 跳页后加载
     */
    final void loadPage() {
        // Reads pageIndex, so the caller must set the target page first.
        requestData();
    }

    /**
     * 取消加载
     */
    final void cancelLoading() {
        // Null before the first request. The loading dialog is dismissed either way.
        if (listPresenter != null) {
            listPresenter.cancel();
        }
        loadingDialog.dismiss();
    }

    /**
     * FascicleListHandler收到的结果
     */
    final void handleResponse(String code, int what, Bundle data) {
        loadingDialog.dismiss();
        // Any code other than "0" is an error. A failed list load and a failed subscription get
        // different follow-up listeners, and the list keeps what it already showed.
        if (!"0".equals(code)) {
            if (what == MSG_LIST) {
                new ErrorDialog(context).handleError(code, new LoginResultListener(this, MSG_LIST));
            } else {
                new ErrorDialog(context).handleError(code, new LoginRefreshListener(this));
            }
            return;
        }
        // A missing bundle or doc gives null, and the list then ends up empty.
        ResponseData doc = data == null ? null : (ResponseData) data.getSerializable("doc");
        if (what == MSG_LIST) {
            // Both lists are cleared together so that their positions stay aligned.
            fascicles.clear();
            names.clear();
            List list = doc == null ? null : DownloadHelper.parseFascicleList(doc);
            if (list != null) {
                fascicles.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    PluginInfo2 info = (PluginInfo2) list.get(i);
                    // The id is used when the name is null. Fascicles without a download URL get
                    // their fee text added after two spaces, so name "A" with fee "F" shows as "A
                    // F".
                    String name = info.pluginName != null ? info.pluginName : info.pluginId;
                    names.add(info.hasDownloadUrl ? name : name + "  " + info.feeDescription);
                }
            }
            adapter.notifyDataSetChanged();
            // A page with 20 or more items means another page may follow. At pageIndex 0 with 20
            // items, pageCount becomes max(1, 2) = 2; with 7 items it stays max(1, 1) = 1.
            pageCount = Math.max(pageCount, pageIndex + (fascicles.size() >= PAGE_SIZE ? 2 : 1));
            pageButton.setText("第" + (pageIndex + 1) + "页");
            // The button only appears once a second page is known.
            pageButton.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        } else if (what == MSG_SUBSCRIBE) {
            // The subscription branch ignores doc; success alone marks the selected fascicle
            // readable before it is opened.
            if (selected != null) {
                selected.hasDownloadUrl = true;
            }
            ToastUtil.showToastWithDuration(context, "订购成功", Toast.LENGTH_SHORT);
            openSelectedFascicle();
        }
    }

    private void onFascicleClicked(int position) {
        // Positions outside fascicles are ignored.
        if (position < 0 || position >= fascicles.size()) {
            return;
        }
        selected = (PluginInfo2) fascicles.get(position);
        ReaderDialog dialog = new ReaderDialog(context, 2);
        // hasDownloadUrl decides which dialog appears: readable fascicles get a read prompt, and
        // the others show their fee with a subscribe button.
        if (selected.hasDownloadUrl) {
            dialog.setTitleText("阅读分册");
            dialog.setMessageText("开始阅读" + (selected.pluginName == null ? "" : selected.pluginName) + "？");
            dialog.setPositiveButton("阅读", new ConfirmDialogListener(this, dialog));
            dialog.setNegativeButton("取消", new CancelDialogListener(this, dialog));
        } else {
            dialog.setTitleText("订购分册");
            dialog.setMessageText(selected.feeDescription == null ? "" : selected.feeDescription);
            dialog.setPositiveButton("订购", new DialogConfirmListener(this, dialog));
            dialog.setNegativeButton("取消", new DismissDialogListener(this, dialog));
        }
        dialog.show();
    }

    /**
     * 订购选中的分册
     */
    final void onConfirm() {
        if (selected == null) {
            return;
        }
        loadingDialog.show();
        // The content id, the fascicle's productId and its pluginId identify what is being
        // subscribed.
        bookPresenter = new SubscribeFasciclePresenter(handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("productId", selected.productId);
        bundle.putString("fascicleId", selected.pluginId);
        bookPresenter.sendRequest(bundle);
    }

    /**
     * 打开选中的分册阅读
     */
    final void openSelectedFascicle() {
        if (selected == null) {
            return;
        }
        Intent intent = new Intent(this, BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("FASCICLE_ID_TAG", selected.pluginId);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        startActivity(intent);
        // Finishing here means the reader replaces this list in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Any pending request from either presenter is cancelled before the activity goes away.
        if (listPresenter != null) {
            listPresenter.cancel();
        }
        if (bookPresenter != null) {
            bookPresenter.cancel();
        }
        super.onDestroy();
    }
}
