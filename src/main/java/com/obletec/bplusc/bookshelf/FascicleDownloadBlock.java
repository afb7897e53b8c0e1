/*
 * Builds a single-row list that offers one fascicle for download, and sends the download request
 * after a login step. Pressing the row's button starts a login through
 * FascicleDownloadClickListener; its FascicleDownloadLoginCallback then shows the block's dialog
 * and calls sendRequest. The constructor takes both presenters from the context, which must
 * therefore be a LocalBookShelfFascicleList. sendRequest packs the identifiers into a Bundle and
 * hands it to the download presenter.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.FascicleListPresenter;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.List;

/**
 * Package-private fields are read directly by the adapter, the click listener and the login
 * callback, so renaming or retyping them affects those classes.
 */
public final class FascicleDownloadBlock
{
    /**
     * View控件持有类实例
     */
    FascicleDownloadViewHolder holder = null;

    /**
     * 下载按钮
     */
    View.OnClickListener buttonClickListener = new FascicleDownloadClickListener(this);

    /**
     * 登录回调接口
     */
    LoginCallback loginCallback = new FascicleDownloadLoginCallback(this);

    /**
     * 上下文
     */
    Context context;

    /**
     * 章节ID
     */
    private String contentId;

    /**
     * 来源ID
     */
    private String sourceId;

    /**
     * 书刊或期刊ID
     */
    private String fascicleId;

    /**
     * 标题
     */
    String title;

    /**
     * 产品ID
     */
    private String productId;

    /**
     * 对话框
     */
    Dialog dialog;

    /**
     * 数量大小
     */
    private int counter;

    /**
     * simsi
     */
    private String simsi;

    /**
     * stoken
     */
    private String stoken;

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * 下载的期刊或书籍视图标签状态
     */
    boolean useDownloadLabel;

    /**
     * 章节列表
     */
    List fascicles;

    /**
     * 列表视图
     */
    private ListView listView;

    /**
     * 列表适配器
     */
    public FascicleDownloadAdapter adapter;

    /**
     * 获取期刊列表执行器
     */
    private FascicleListPresenter presenter;

    /**
     * 下载期刊执行器
     */
    private SubscribeFasciclePresenter requestPresenter;

    /**
     * 
     * @param context
     *            上下文
     * @param dialog
     *            对话框
     * @param contentId
     *            contentId
     * @param sourceId
     *            sourceId
     * @param fascicleId
     *            fascicleId
     * @param title
     *            标题
     * @param productId
     *            产品ID
     * @param useDownloadLabel
     *            下载的期刊或书籍视图标签状态
     * @param fascicles
     *            章节列表
     */
    public FascicleDownloadBlock(final Context context, final Dialog dialog, final String contentId, final String sourceId, final String fascicleId, final String title, final String productId, final boolean useDownloadLabel, final List fascicles)
    {
        this.context = context;
        this.contentId = contentId;
        this.sourceId = sourceId;
        this.fascicleId = fascicleId;
        this.title = title;
        this.productId = productId;
        this.dialog = dialog;
        // The inflater must be set before the list layout below is inflated.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useDownloadLabel = useDownloadLabel;
        this.fascicles = fascicles;
        // The layout is inflated with no parent and only its inner ListView is kept.
        LinearLayout listlayout = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);

        this.listView = (ListView) listlayout.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        // The adapter reads title, fascicles and useDownloadLabel from this block, so those are
        // assigned before it is created.
        this.adapter = new FascicleDownloadAdapter(this, this.context);
        this.listView.setAdapter(adapter);
        // The cast throws ClassCastException if the context is not a LocalBookShelfFascicleList;
        // the presenters are read only once, so later reassignment on the list is not seen here.
        presenter = ((LocalBookShelfFascicleList) this.context).contentPresenter;
        requestPresenter = ((LocalBookShelfFascicleList) this.context).fasciclePresenter;
    }

    /**
     * 发送分册下载请求
     */
    public final void sendRequest()
    {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("contentId", contentId);
        bundle.putString("fascicleId", fascicleId);
        // counter, simsi and stoken keep their default values of 0 and null, since no code in this
        // class assigns them.
        bundle.putInt("counter", counter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        // verifyCode is put explicitly as null, so the key is present with no value.
        bundle.putString("verifyCode", null);
        // The msisdn from LoginModel travels in a header map under the "hesders" key;
        // putSerializable accepts it because HashMap is Serializable.
        HashMap headers = new HashMap();
        headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
        bundle.putSerializable("hesders", headers);
        // Handling of the reply belongs to the presenter; this method only builds the bundle.
        requestPresenter.sendRequest(bundle);
    }
}
