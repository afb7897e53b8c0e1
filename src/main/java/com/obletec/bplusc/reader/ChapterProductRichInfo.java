/*
 * Shows an ordering page for book, comic, magazine, download or listening content in a WebView,
 * and turns the page's button clicks into order, subscribe, prepay, recharge and batch requests.
 * onCreate reads the intent extras and, when a stored template matches the product, the template's
 * title, block order, texts and CSS; renderPage then builds one HTML block per offer from the
 * ContentProductInfo, and appendBlocks arranges them. Clicks come back through handleJSCallback
 * with a button id, which records pendingAction and calls one of the send methods, each of which
 * hands a Bundle to a presenter. Responses are handled in onRequestResult and
 * onRequestResultBundle, which retry, log in, re-render, forward to the readers or the download
 * controller, and set the activity result. A recharge or binding round trip returns through
 * onActivityResult, which resends or replays the action saved in pendingAction.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.BatchSubscribeChapterPresenter;
import com.obletec.bplusc.presenter.BatchSubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.ContentProductInfoPresenter;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.SubscribeContent4Presenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeMode;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.BatchBlockItem;
import com.obletec.bplusc.presenter.media.ChapterInfoLoader;
import com.obletec.bplusc.presenter.media.RechargeableBcHelper;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.RechargeWebPage;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that is the JsObserver of its own JSWebView, so the generated page's calls to
 * chapterProductInfoClicked reach handleJSCallback.
 */
public class ChapterProductRichInfo extends CMActivity implements JSWebView.JsObserver {
    /**
     * Most recently created page. onCreate finishes an older one so that only one stays open, and
     * the prepay and catalog dialogs use it as their owner.
     */
    private static ChapterProductRichInfo instance;

    private final int loadedState = 1;

    /**
     * Action that onActivityResult replays when a result code 4 arrives: 0 handleOrder(true), 1
     * sendCatalogSubscribe, 2 handlePrepay(true), 3 sendBatchFascicleOrder, 4 sendBatchSubscribe,
     * 5 sendSubscribeContent. -1 means none is pending. sendCatalogSubscribe also reads 2 to
     * decide whether to send the promotion type.
     */
    int pendingAction = -1;
    /**
     * pendingAction is also set with bare literals in several places, so these numbers must stay
     * aligned with the switch in onActivityResult.
     */
    private final int actionZero = 0;
    private final int actionOne = 1;
    private final int actionTwo = 2;
    private final int actionThree = 3;
    private final int actionFour = 4;
    private final int actionFive = 5;

    private final String TAG = "ChapterProductInfo";

    /**
     * Keys passed to showDisconnectDialog and handed on to ChapterProductResendListener with the
     * retry.
     */
    private final String KEY_COMMON_CATALOG = "requestIsFromCommonCatalog";
    private final String KEY_PREPAY_CATALOG = "requestIsFromPrepayCatalog";
    private final String KEY_FROM_PRODUCT = "requestIsFromProduct";
    private final String KEY_PRODUCT_INFO = "requestIsGetContentProductInfo";
    private final String KEY_FASCICLE     = "requestIsFromFascicleSubscribeContent";
    private final String KEY_FASCICLE_BATCH         = "requestIsBatchFascicleDownload";
    private final String TEMPLATE_STYLE_1            = "1";
    private final String TEMPLATE_STYLE_2            = "2";
    private final int    TEMPLATE_STYLE_2_INDEX      = 0;
    private final String TOP_TITLE_BLOCK_STYLE_2     = "2";
    private final String TEMPLATE_STYLE_3            = "3";
    /**
     * Sent as versionCartoon with every chapter order built in sendChapterOrder.
     */
    private String cartoonVersion = "2";

    /**
     * Product id sent by sendSubscribeContent and by the batch pay button. renderPage and most
     * order paths take it from productInfo.getProductAuthor(), but btn_Fascicle_pay takes it from
     * getProductLanguage().
     */
    String productId;
    private String contentId;
    private String catalogId;
    private String chapterId;
    String fascicleId;
    String contentType;
    private String downloadType;
    private String bookName;
    /**
     * Sent as parameters by sendChapterOrder. When the intent gives none, onCreate builds the
     * first chapter number plus ",1", so chapter 12 gives "12,1". The content type 2 order path
     * replaces it with the bare first chapter number.
     */
    private String requestParameters;
    private String version;
    private String fetchRemaining;
    private String blockId;
    /**
     * REQUEST_TAG extra; -1 makes onCreate finish the page. 77 and 94 make the resend paths send
     * the batch download requests instead of the product info request. 82 selects the
     * fascicle-batch disconnect key, and 2 steers handleOrder for content types 2 and 3.
     */
    private int requestType;
    /**
     * _type extra. When it is 3, a chapter list and book id come with the intent, and every order
     * path goes through sendBatchSubscribe instead of a single-item request. It is also forwarded
     * as arg1 of the download message built in dispatchResult.
     */
    private int requestSource;
    private int firstChapterNum = 0;
    private int loadState = 0;
    private String priceText;
    private String promotionType;
    /**
     * HTML of the page, rebuilt from scratch by each renderPage call; appendBlocks appends the
     * ordered blocks to it.
     */
    private StringBuilder htmlBuilder;
    /**
     * Returned with result code 2 after an order. It is created only when the intent carried a
     * ContentProductInfo.
     */
    private Intent resultIntent;
    private JSWebView webView;
    private FrameLayout contentFrame;
    private String pageId;
    ContentProductInfo productInfo;
    LoadingDialog loadingDialog;
    private SubscribeContentPresenter contentSubscribePresenter;
    private SubscribeContent4Presenter chapterSubscribePresenter;
    private SubscribeContent2Presenter chapterPayPresenter;
    private ContentProductInfoPresenter contentOrderPresenter;
    private BatchSubscribeChapterPresenter fascicleDownloadPresenter;
    private BatchSubscribeFasciclePresenter fascicleSubscribePresenter;
    private SubscribeCatalogPresenter catalogSubscribePresenter;
    private DescriptionsPresenter rechargeablePresenter;
    private BatchDownloadFasciclePresenter batchDownloadPresenter;
    private BatchDownloadChapterPresenter batchOrderPresenter;
    private DownloadItem downloadForm;
    private String bigLogo;
    private String chargeMode;
    private Context context;
    /**
     * HTML snippets for the page, each opening with a div whose class is block_N. appendBlocks
     * reads N to place each snippet and removes the ones it has placed.
     */
    ArrayList productBlocks = new ArrayList();
    /**
     * Set by renderPage when the read progress, read time or mixed flag of the product info equals
     * 1. bindHintAdded then keeps appendBlocks from inserting the binding hint more than once per
     * render.
     */
    private boolean hasBindHint = false;
    private boolean bindHintAdded = false;
    /**
     * Only the first orderable button drawn gets the blue class. The batch and batch-fascicle
     * buttons drawn after it are grey. Reset on every render and in onResume.
     */
    private boolean buttonHighlighted = false;
    /**
     * Set when onActivityResult receives result code 4; checkAndSend does nothing until then.
     */
    private boolean resumedFromResult = false;
    /**
     * Page opened by the btn_outLink_ buttons. A template link for the clicked block overwrites it
     * and stays in place for later clicks.
     */
    private String outLinkUrl = "http://wap.reader.example/rbc/p/hytq.jsp?vt=3";
    /**
     * Recharge page address, taken from RechargeableBcHelper's cache or from the response to
     * requestRechargeableBcId. Once set, it is reused for later recharges.
     */
    private String rechargeBcId;
    /**
     * MORE_THAN_ONEPAGE extra, forwarded as pageOrder with the chapter pay and listening requests.
     */
    private int pageOrder = 0;

    /**
     * False only when a stored template matches the product's contentPath and contentUrl.
     * templateInfo is then non-null, and buildTitleBlock, appendBlocks, addBindText and the title
     * bar read from it.
     */
    private boolean isUseDefaultTemplate = true;
    private TemplateInfo templateInfo;
    /**
     * Stays true unless the template is in use and both its chapter_product_info.css and its
     * images are present. In that case renderPage links the stylesheet from the HTML directory
     * instead of the assets.
     */
    private boolean isUseDefaultCss = true;

    /**
     * Set when renderPage shows the loading dialog before loading the HTML; clearLoadingShown
     * resets it.
     */
    boolean loadingShown = false;
    /**
     * Drops a second click that arrives while handleJSCallback is still handling one. Released at
     * the end of that callback and again in onResume.
     */
    boolean clickLocked = false;

    public ChapterProductRichInfo() {
        super();
    }

    /**
     * Static bridge that runs the private showDisconnectDialog on the given page with its popup
     * key.
     */
    static void showDisconnectDialog(ChapterProductRichInfo info, String popUpCode) {
        info.showDisconnectDialog(popUpCode);
    }

    /**
     * Clears the given page's loading-shown flag and always returns false.
     */
    static boolean clearLoadingShown(ChapterProductRichInfo info) {
        info.loadingShown = false;
        return false;
    }

    /**
     * Releases the given page's click lock and always returns false.
     */
    static boolean unlockClick(ChapterProductRichInfo info) {
        info.clickLocked = false;
        return false;
    }

    /**
     * Runs handleOrder with alwaysRecharge set, so the order branch is taken whatever the page
     * counter is.
     */
    static void handleOrderWithRecharge(ChapterProductRichInfo info) {
        info.handleOrder(true);
    }

    /**
     * Reads the intent, chooses template or defaults, creates the WebView, loading dialog and
     * presenters, sets the title and renders. renderPage must come last, because it shows
     * loadingDialog and loads into webView, and it reads the template flags set above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A previous page is finished and dropped before this one registers itself, so two pages
        // never share the static instance.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }

        context = this;
        instance = this;

        setContentView(R.layout.common_simple_page_layout);

        contentFrame = (FrameLayout)findViewById(R.id.simple_page_content_frameLayout);

        // Initialize WebView.
        webView = new JSWebView(this);
        // LOAD_NO_CACHE makes the linked css and js files be read fresh for every render.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Registering as JsObserver routes the page's button callbacks to handleJSCallback.
        webView.setJsObserver(this);
        webView.setWebChromeClient(new ChapterProductChromeClient(this));
        webView.setWebViewClient(new ChapterProductWebViewClient(this));
        webView.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
        contentFrame.addView(webView);

        // Loading Page.
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
        loadingDialog.setCancelable(true);

        // Process Intent.
        Intent intent = getIntent();
        requestSource = intent.getIntExtra("_type", -1);
        // The chapter list and book id exist only for source 3; sendBatchSubscribe and
        // sendBatchChapterDownload send them.
        if (requestSource == 3) {
            chapterList = (ArrayList) intent.getSerializableExtra("_chapters");
            bookId = intent.getStringExtra("bookId");
        }
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        catalogId = intent.getStringExtra("CATALOG_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        fetchRemaining = intent.getStringExtra("CHAPTER_FETCHREMAINING_TAG");
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        // downloadType is read only for content type 4. Its value "5" there switches ordering to
        // the listening request and makes dispatchResult add a chapter description.
        if (contentType.equals("4")) {
            downloadType = intent.getStringExtra("downloadType");
        }
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        requestType = intent.getIntExtra("REQUEST_TAG", -1);

        Logger.debug(TAG, "mRequest = " + requestType );

        requestParameters = intent.getStringExtra("REQUEST_PARAMETER_TAG");
        pageOrder = intent.getIntExtra("MORE_THAN_ONEPAGE", 0);

        Logger.info("BookReader", "4384.....mAutoSubsPageOrder=" + pageOrder);

        // Default parameters come from the first chapter number: CHAPTER_FIRST_NUM_TAG 12 gives
        // "12,1", and a missing extra gives "0,1".
        if (null == requestParameters) {
            requestParameters = intent.getIntExtra("CHAPTER_FIRST_NUM_TAG", 0) + ",1";
        }

        pageId = intent.getStringExtra("PAGE_ID_TAG");
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");

        firstChapterNum = intent.getIntExtra("CHAPTER_FIRST_NUM_TAG", 0);
        productInfo = (ContentProductInfo) intent.getSerializableExtra("CONTENT_PRODUCT_INFO");

        // Without product info the defaults stay in place, and renderPage finds nothing to show,
        // toasts a network error and closes the page.
        if (null != productInfo) {
            // 获取本地模板信息
            TemplateManager manager = new TemplateManager(context);
            // Templates are keyed by content path and URL. Without a match the template package and images
            // are fetched again.
            if (manager.isTemplateExists(productInfo.contentPath, productInfo.contentUrl)) {
                // 模板
                templateInfo = TemplateInfo.parse(manager.getTemplatePath(productInfo.contentPath, productInfo.contentUrl));

                Logger.debug("xr", "[ChapterProductRichInfo] parseTemplate templeteName = "
                        + productInfo.contentPath + ", templeteVersion = " + productInfo.contentUrl);

                // 判断使用哪一套模板
                isUseDefaultTemplate = false;

                // 检查CSS文件是否存在
                boolean isCSSFile1Exist = manager.isFileExists("chapter_product_info.css");
                Logger.debug("xr", "[ChapterProductRichInfo] parseTemplate isCSSFile1Exist = " + isCSSFile1Exist);

                if (isCSSFile1Exist){
                    // 查看图片是否存在
                    boolean isImageFileExist = manager.isImagesReady();
                    Logger.debug("xr", "[ChapterProductRichInfo] parseTemplate isImageFileExist = " + isImageFileExist);
                    if (isImageFileExist) {
                        isUseDefaultCss = false;
                    }
                }
            } else {
                // When no stored template matches, the template images are requested again and
                // this page uses the defaults.
                manager.downloadImages();
                templateInfo = null;
            }
        }

        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

        loadState = 1;

        // A missing REQUEST_TAG closes the page.
        if (-1 == requestType) {
            finish();
        }

        // Initialize presenter.
        contentSubscribePresenter = new SubscribeContentPresenter(resultHandler);
        // Only the chapter order presenter reports to chapterHandler; each other presenter reports
        // to resultHandler.
        chapterSubscribePresenter = new SubscribeContent4Presenter(chapterHandler);
        chapterPayPresenter = new SubscribeContent2Presenter(resultHandler);
        catalogSubscribePresenter = new SubscribeCatalogPresenter(resultHandler);
        contentOrderPresenter = new ContentProductInfoPresenter(resultHandler);
        fascicleSubscribePresenter = new BatchSubscribeFasciclePresenter(resultHandler);
        fascicleDownloadPresenter = new BatchSubscribeChapterPresenter(resultHandler);
        batchDownloadPresenter = new BatchDownloadFasciclePresenter(resultHandler);
        batchOrderPresenter = new BatchDownloadChapterPresenter(resultHandler);
        rechargeablePresenter = new DescriptionsPresenter(resultHandler);

        // 设置标题栏的文字
        String title = getString(R.string.chapter_product_info_title);
        // A template title has its newlines stripped. A missing or empty title falls back to the
        // default title string.
        if (!isUseDefaultTemplate) {
            String templateTitle= templateInfo.title;
            if (null != templateTitle) {
                title = templateTitle.replaceAll("\\n", "");
                if ("".equals(title)) {
                    title = getString(R.string.chapter_product_info_title);
                }
            } else {
                title = getString(R.string.chapter_product_info_title);
            }
        }
        setTitleBarText(title);

        if (null != productInfo) {
            // Holds productInfo.contentId under the PRODUCT_PRICE key; it is returned with result
            // code 2 after an order.
            resultIntent = new Intent();
            resultIntent.putExtra("PRODUCT_PRICE", productInfo.contentId);
        }

        renderPage();
    }

    /**
     * Clears the click lock and the per-render flags before the WebView resumes, so a button
     * locked when the page was left works again.
     */
    @Override
    public void onResume() {
        hasBindHint = false;
        bindHintAdded = false;
        buttonHighlighted = false;
        clickLocked = false;
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Dismisses the loading dialog, releases each presenter, then clears the HTTP cache and stops
     * and destroys the WebView. Fields are nulled after release so that a later release or dismiss
     * is not repeated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        htmlBuilder = null;

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        if (null != chapterSubscribePresenter) {
            chapterSubscribePresenter.release();
            chapterSubscribePresenter = null;
        }

        if (null != contentSubscribePresenter) {
            contentSubscribePresenter.release();
            contentSubscribePresenter = null;
        }

        if (null != contentOrderPresenter) {
            contentOrderPresenter.release();
            contentOrderPresenter = null;
        }

        if (null != chapterPayPresenter) {
            chapterPayPresenter.release();
            chapterPayPresenter = null;
        }

        if (null != catalogSubscribePresenter) {
            catalogSubscribePresenter.release();
            catalogSubscribePresenter = null;
        }

        if (null != fascicleSubscribePresenter) {
            fascicleSubscribePresenter.release();
            fascicleSubscribePresenter = null;
        }

        if (null != fascicleDownloadPresenter) {
            fascicleDownloadPresenter.release();
            fascicleDownloadPresenter = null;
        }

        if (null != rechargeablePresenter) {
            rechargeablePresenter.release();
            rechargeablePresenter = null;
        }

        if (null != batchDownloadPresenter) {
            batchDownloadPresenter.release();
            batchDownloadPresenter = null;
        }

        if (null != batchOrderPresenter) {
            batchOrderPresenter.release();
            batchOrderPresenter = null;
        }

        JSWebView.clearHTTPCache();
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }

    /**
     * Turns each BatchBlockItem of the product chapters into a block div with its HTML and an
     * order button btn_batch_pay_<index>. handleJSCallback parses that index back. All the divs
     * join into a single productBlocks entry, so appendBlocks places them together by the first
     * item's block number. Returns false when there is no chapter list.
     */
    private boolean buildBatchButtons() {
        boolean built = false;
        StringBuilder endBlock = new StringBuilder();
        if (productInfo.getProductChapters() != null) {
            ArrayList list = productInfo.getProductChapters();
            for (int i = 0; i < list.size(); i++) {
                int blockNo = ((BatchBlockItem)list.get(i)).blockNo;
                // Block numbers of zero or less are drawn as block 1.
                if (blockNo <= 0) {
                    blockNo = 1;
                }
                String blockHtml = "<div class=\"block_" + blockNo + "\">";
                blockHtml += ((BatchBlockItem)list.get(i)).html;
                blockHtml += "<button id=\"";
                String btnId = "btn_batch_pay_" + i;
                blockHtml += btnId + "\"";
                blockHtml += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                // The first batch button is blue only when no earlier block already drew a blue
                // button.
                if (buttonHighlighted) {
                    blockHtml += " class=\"" + "btn_grey btn_big" + "\">";
                } else {
                    blockHtml += " class=\"" + "btn_blue btn_big" + "\">";
                    buttonHighlighted = true;
                }
                blockHtml += getString(R.string.order_button);
                blockHtml += "</button>";
                endBlock.append(blockHtml + "</div>");
            }
            productBlocks.add(endBlock.toString());
            built = true;
        }
        return built;
    }

    /**
     * Returns the end of a block's opening tag plus its title row. The caller has written "<div
     * class=\"block_N" with the class attribute still open, so the result starts with an optional
     * " add_border" class and the closing quote and bracket. With a template entry at index N-1,
     * the title, mark and link text come from the template, with string fallbacks. Otherwise the
     * given title and mark are used, and the block always gets a border.
     */
    private String buildTitleBlock(int orderNum, String title, String color, boolean readyToRecharge) {
        String blockHtml = "";
        if (!isUseDefaultTemplate) {
            int index = orderNum - 1;
            if (index < templateInfo.blocks.length && null != templateInfo.blocks[index]) {
                String titleText = templateInfo.blocks[index].title;
                String markText = templateInfo.blocks[index].logoText;
                String linkText = templateInfo.blocks[index].linkText;
                if (null == titleText || "".equals(titleText)) {
                    // Index 2 is block 3, which falls back to the monthly_payment and member
                    // strings. Every other block falls back to batch_order and preferential.
                    if (2 == index) {
                        titleText = getString(R.string.monthly_payment);
                    } else {
                        titleText = getString(R.string.batch_order);
                    }
                }
                if (null == markText || "".equals(markText)) {
                    if (2 == index) {
                        markText = getString(R.string.member);
                    } else {
                        markText = getString(R.string.preferential);
                    }
                }
                if (null == linkText || "".equals(linkText)) {
                    linkText = getString(R.string.membership);
                }

                // 标题行
                boolean hasBorder = templateInfo.blocks[index].border;
                if (hasBorder) {  // 是否有分割线
                    blockHtml += " add_border";
                }
                blockHtml += "\">";
                blockHtml += "<span class=\"bookTitleStyle\">" + titleText + "</span>";

                // 是否显示特权还是优惠
                if (getString(R.string.member).equals(markText)) {
                    blockHtml += "<span class=\"member\">" + "</span>";
                } else {
                    blockHtml += "<span class=\"preferential\">" + "</span>";
                }

                // The link id carries the template index, so handleJSCallback reads the same
                // templateInfo.blocks entry back from btn_outLink_<index>.
                if (readyToRecharge) {
                    blockHtml += "<textView id=\"";
                    String btnId = "btn_outLink_" + index;
                    blockHtml += btnId + "\"";
                    blockHtml += "onclick=\"chapterProductInfoClicked('" + btnId + "')\">";
                    blockHtml += "<span class=\"outLinkStyle\">" + linkText + "</span>";
                    blockHtml += "</textView>";
                }
                return blockHtml;
            }
        }

        // 标题行
        boolean hasBorder = true;
        if (hasBorder) {  // 是否有分割线
            blockHtml += " add_border";
        }
        blockHtml += "\">";
        blockHtml += "<span class=\"bookTitleStyle\">" + title + "</span>";

        // 是否显示特权还是优惠
        if (getString(R.string.member).equals(color)) {
            blockHtml += "<span class=\"member\">" + "</span>";
        } else {
            blockHtml += "<span class=\"preferential\">" + "</span>";
        }

        if (readyToRecharge) {
            blockHtml += "<textView id=";
            // Without a template entry the link id is fixed at btn_outLink_2. A click then uses
            // the template's entry 2 if there is one, and outLinkUrl otherwise.
            String btnId = "btn_outLink_2";
            blockHtml += "\"" + btnId + "\"";
            blockHtml += "onclick=\"chapterProductInfoClicked('" + btnId + "')\">";
            blockHtml += "<span class=\"outLinkStyle\">" + getString(R.string.membership) + "</span>";
            blockHtml += "</textView>";
        }
        return blockHtml;
    }

    /**
     * Builds the full HTML from productInfo and loads it, or toasts and finishes when no block
     * could be built. It is called from onCreate and again when a product info or batch download
     * response carries new product info.
     */
    private void renderPage() {
        boolean shown = false;

        if (productInfo != null) {
            // Page counter 1 and download count 1 fill the language and format fields with the
            // charge_and_subscribe string. The fascicle block further down needs both fields and
            // displays the format.
            if (productInfo.getPageCounter() == 1) {
                productInfo.setProductLanguage(context.getString(R.string.charge_and_subscribe));
            }

            if (productInfo.getDownloadCount() == 1) {
                productInfo.setProductFormat(context.getString(R.string.charge_and_subscribe));
            }

            productId = productInfo.getProductAuthor();
        }

        // Each render starts with no blocks and with the highlight and hint flags cleared, because
        // re-renders reuse these fields.
        if (productInfo != null) {
            productBlocks.clear();
            buttonHighlighted = false;
            hasBindHint = false;
            bindHintAdded = false;

            htmlBuilder = new StringBuilder();

            htmlBuilder.append("<html>");

            htmlBuilder.append("<head>");

            htmlBuilder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");

            htmlBuilder.append("<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1, width=device-width, height=device-height, target-densitydpi=device-dpi\" />  ");

            htmlBuilder.append("<title></title>");

            htmlBuilder.append("<link href=\"css/media.css\" rel=\"stylesheet\" type=\"text/css\" />");

            // The default stylesheet is read from the assets. A template stylesheet is linked by
            // its absolute path in the HTML directory.
            if (isUseDefaultCss) {
                htmlBuilder.append("<link href=\"css/chapter_product_info.css\" rel=\"stylesheet\" type=\"text/css\" />");
            } else {
                String htmlPath = StorageUtil.getHtmlDir();
                htmlBuilder.append("<link href=\"" + htmlPath +"/chapter_product_info.css\" rel=\"stylesheet\" type=\"text/css\" />");
            }

            htmlBuilder.append("<script src=\"js/product_rich_info.js\"></script>");

            htmlBuilder.append("</head>");

            htmlBuilder.append("<body>");

            htmlBuilder.append("<div class=\"main\">");

            // Order button.
            if ((productInfo.getProductAuthor() != null) && (productInfo.getProductDescription() != null)) {
                int blockNo = productInfo.getConcurrency();
                if (blockNo <= 0) {
                    blockNo = 1;
                }
                String str = "<div class=\"block_" + blockNo + "\">";
                str += productInfo.getProductDescription();

                if (productInfo.getProductId() != null) {
                    str += "<br/>";
                    str += "<span class=\"bookCouponsStyle\">" + productInfo.getProductId() + "</span>";
                    str += "<br/>";
                }
                int buttonFlag = productInfo.getPageCounter();
                if ((buttonFlag == 0) || (buttonFlag == 1)) {
                    str += "<button id=\"";
                    String btnId = null;
                    if (buttonFlag == 0) {
                        btnId = "btn_product_pay";
                    } else {
                        btnId = "btn_product_recharge";
                    }
                    str += btnId + "\"";
                    str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                    str += " class=\"" + "btn_blue btn_big" + "\">";
                    buttonHighlighted = true;
                    str += getString(R.string.order_button);
                    str += "</button>";
                }
                str += "</div>" ;
                productBlocks.add(str);
                shown = true;
            }

            if (1 == productInfo.getReadProgress()) {
                hasBindHint = true;
            }

            // Catalog subscription button.
            if ((productInfo.getProductCategory() != null) && (productInfo.getProductUrl() != null)) {
                int blockNo = productInfo.getRetryCount();
                if (blockNo <= 0) {
                    blockNo = 3;
                }
                // The class attribute is left open here; buildTitleBlock closes it.
                String str = "<div class=\"block_" + blockNo ;
                str += buildTitleBlock(blockNo, getString(R.string.tab_name_month), getString(R.string.member), true);
                str += "<br>";
                str += "<span class=\"descriptionStyle\">" + productInfo.getProductUrl() + "</span>";

                int buttonFlag = productInfo.getDownloadCount();

                if ((buttonFlag == 0) || (buttonFlag == 1)) {
                    str += "<button id=\"";
                    String btnId = null;
                    if (buttonFlag == 0) {
                        btnId = "btn_catalog_pay";
                    } else {
                        btnId = "btn_catalog_recharge";
                    }
                    str += btnId + "\"";
                    str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                    str += " class=\"" + "btn_grey btn_big" + "\">";
                    str += getString(R.string.order_button);
                    str += "</button>";
                }

                if ((productInfo.getProductTitle() != null) && productInfo.getProductTitle().equals("1")) {
                    str += "<button id=\"btn_catalog_prepay\"";
                    String btnId = "btn_catalog_prepay";
                    str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                    str += " class=\"" + "btn_grey btn_big" + "\">";
                    str += productInfo.getProductSeries();
                    str += "</button>";
                } else if ((productInfo.getProductTitle() != null) && productInfo.getProductTitle().equals("2")) {
                    str += "<button id=\"btn_catalog_prepay_after_recharge\"";
                    String btnId = "btn_catalog_prepay_after_recharge";
                    str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                    str += " class=\"" + "btn_grey btn_big" + "\">";
                    str += productInfo.getProductSeries();
                    str += "</button>";
                }

                str += "</div>";
                productBlocks.add(str);
                shown = true;
            }

            if (1 == productInfo.getReadTime()) {
                hasBindHint = true;
            }

            // Batch order buttons.
            boolean hasBatchBlock = buildBatchButtons();
            if (hasBatchBlock) {
                shown = true;
            }

            // Fascicle order button.
            if ((productInfo.getProductVersion() != null) && (productInfo.getProductLanguage() != null)
                    && (productInfo.getProductFormat() != null)) {
                int blockNo = productInfo.getTimeoutSeconds();
                if (blockNo <= 0) {
                    blockNo = 4;
                }
                String str = "<div class=\"block_" + blockNo;

                str += buildTitleBlock(blockNo, getString(R.string.batch_order), getString(R.string.preferential), false);

                str += "<br>";
                str += productInfo.getProductFormat();
                str += "<div class = \"w100\">";
                str += "<button id=\"btn_Fascicle_pay\"";
                String btnId = "btn_Fascicle_pay";
                str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                str += " class=\"" + "btn_grey btn_big" + "\">";
                str += getString(R.string.order_button);
                str += "</button>";
                str += "</div>";
                str += "</div>";
                productBlocks.add(str);
                shown = true;
            }

            // Batch-fascicle block, shown when contentName is set. priority gives the block number
            // and is written back into productInfo as 5 when not positive. Sort order 1 gives a
            // recharge button and 0 an order button; any other value gives none.
            if (productInfo.contentName != null) {
                if(productInfo.priority <= 0) {
                    productInfo.priority = 5;
                }
                String str = "<div class=\"block_" + productInfo.priority + "\">";
                str += productInfo.contentName;
                int buttonFlag = productInfo.sortOrder;
                if ((buttonFlag == 0) || (buttonFlag == 1)) {
                    str += "<button id=\"";
                    String btnId = null;
                    if (buttonFlag == 1) {
                        btnId = "btn_batch_fascicle_recharge";
                        str += btnId + "\"";
                        str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                        if (buttonHighlighted) {
                            str += " class=\"" + "btn_grey btn_big" + "\">";
                        } else {
                            str += " class=\"" + "btn_blue btn_big" + "\">";
                            buttonHighlighted = true;
                        }
                        str += getString(R.string.charge_and_subscribe);
                    } else {
                        btnId = "btn_batch_fascicle_pay";
                        str += btnId + "\"";
                        str += " onclick=\"chapterProductInfoClicked('" + btnId + "')\"";
                        if (buttonHighlighted) {
                            str += " class=\"" + "btn_grey btn_big" + "\">";
                        } else {
                            str += " class=\"" + "btn_blue btn_big" + "\">";
                            buttonHighlighted = true;
                        }
                        str += getString(R.string.order_button);
                    }
                    str += "</button>";
                }
                str += "</div>";
                productBlocks.add(str.toString());
                shown = true;
            }

            if (1 == productInfo.mixedFlag) {
                hasBindHint = true;
            }

            // Blocks are arranged only after all of them are built, because the order can come
            // from the template rather than the build order.
            appendBlocks(productBlocks);
            htmlBuilder.append("</div>");
            htmlBuilder.append("</body>");
            htmlBuilder.append("</html>");
        }

        // The loading dialog shown here stays up while the page loads; the clicked order paths
        // reuse the same dialog.
        if (shown) {
            if (null != loadingDialog && !loadingDialog.isShowing()) {
                loadingShown = true;
                loadingDialog.show();
            }
            webView.loadDataWithBaseURL("file:///android_asset/", htmlBuilder.toString(),
                    "text/html", "utf-8", null);
        } else {
            ToastUtil.showToastResource(context, R.string.network_error_hint, Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Resends the content request after a 2053 response, but only once a result code 4 has marked
     * the page resumed. Request type 77 sends the batch fascicle download, 94 the batch chapter
     * download, and any other type the product info request. Without a network it shows the
     * disconnect dialog, keyed for fascicle batches when the request type is 82.
     */
    private void checkAndSend() {
        if (resumedFromResult) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                String errorMessge = ErrorMessages.getMessage("-2");
                ToastUtil.showToastWithDuration(this, errorMessge, Toast.LENGTH_SHORT);
                setResult(3);
                finish();
            }
            if (SmsSender.getInstance().checkNetworkAvailable()) {	  //网络可用
                if (requestType == 77) {
                    sendBatchFascicleDownload();
                } else if (requestType == 94) {
                    sendBatchChapterDownload();
                } else {
                    sendContentProductInfo();
                }
            } else {  // 弹错误提示框
                if (requestType == 82) {
                    showDisconnectDialog(KEY_FASCICLE_BATCH);
                } else {
                    showDisconnectDialog(KEY_PRODUCT_INFO);
                }
            }
        }
    }

    /**
     * Acts on the result code from the binding, recharge, fascicle list and web pages. 1 and 3
     * close the loading dialog and pass result 3 on. 2, 5 and 12 store the binding state and
     * resend. 4 replays pendingAction. 13 passes result 13 on and closes the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
           case 1:
           case 3:
              if (loadingDialog != null && loadingDialog.isShowing()) {
                  loadingDialog.dismiss();
              }
              setResult(3);
              break;
           case 2:
           case 5:
           case 12:
              // A binding result carries the number in PAYMENTMUNSTR; without data the number is
              // marked unbound. Both cases are saved with commit before the request is resent.
              if (data != null) {
                 AppPrefs.setBindPhonenumber(data.getStringExtra("PAYMENTMUNSTR"));
                 AppPrefs.setBindNumber(true);
              } else {
                 AppPrefs.setBindNumber(false);
              }

              AppPrefs.commit();

              if (loadingDialog != null && !loadingDialog.isShowing()) {
                  loadingDialog.show();
              }
              if (!NetworkManager.getInstance().isNetworkConnected()) {
                  String errorMessge = ErrorMessages.getMessage("-2");
                  ToastUtil.showToastWithDuration(this, errorMessge, Toast.LENGTH_SHORT);
                  setResult(3);
                  finish();
              }
              // In this case the 77 and 94 sends and the fascicle-batch dialog return at once and
              // skip the super call at the end; the other paths break and reach it.
              if (SmsSender.getInstance().checkNetworkAvailable()) {	  //网络可用
                  if (requestType == 77) {
                      sendBatchFascicleDownload();
                      return;
                  }
                  if (requestType == 94) {
                      sendBatchChapterDownload();
                      return;
                  }
                  sendContentProductInfo();
                  break;
              }
              // 弹错误提示框
              if (requestType == 82) {
                  showDisconnectDialog(KEY_FASCICLE_BATCH);
                  return;
              }
              showDisconnectDialog(KEY_PRODUCT_INFO);
              break;
           case 4:
              // Marks the page as resumed, so that later 2053 responses resend through
              // checkAndSend, then replays the saved action.
              resumedFromResult = true;
              if (pendingAction == 0) {
                  handleOrder(true);
              } else if (pendingAction == 1) {
                  sendCatalogSubscribe();
              } else if (pendingAction == 2) {
                  handlePrepay(true);
              } else if (pendingAction == 3) {
                  sendBatchFascicleOrder();
              } else if (pendingAction == 4) {
                  sendBatchSubscribe();
              } else if (pendingAction == 5) {
                  sendSubscribeContent();
              }
              break;
           case 13:
              setResult(13);
              finish();
              break;
            default:
              break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the order for the current product, choosing the request by content type "1" to "5".
     * With alwaysRecharge true the order branch is always taken; with false it is taken only when
     * the page counter is 0, which is when renderPage drew btn_product_pay.
     */
    private void handleOrder(boolean alwaysRecharge) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (productInfo.getPageCounter() != 0 && !alwaysRecharge) {
            if (productInfo.getPageCounter() == 0) {
                pendingAction = 0;
                startRecharge();
            }
        } else {
            // Content type 1 orders through the chapter pay presenter in MODE_FIRST, or as a batch
            // for source 3. It also turns on the book reader's auto scroll when a reader exists.
            if (contentType.equalsIgnoreCase("1")) {
                if (null != loadingDialog && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                if (requestSource == 3) {
                    sendBatchSubscribe();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("fetchRemaining", fetchRemaining);
                    bundle.putString("productId", productInfo.getProductAuthor());
                    bundle.putString("contentId", contentId);
                    // A missing chapter with charge mode "2" or "3" is sent as chapter "-1".
                    // sendContentProductInfo and the content type 4 branch apply the same rule.
                    if (chapterId == null && chargeMode != null
                            && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
                        bundle.putString("chapterId", "-1");
                    } else {
                        bundle.putString("chapterId", chapterId);
                    }
                    bundle.putString("fascicleId", null);
                    bundle.putString("catalogId", catalogId);
                    bundle.putInt("pageOrder", pageOrder);
                    chapterPayPresenter.subscribeMode = SubscribeMode.MODE_FIRST;
                    chapterPayPresenter.sendRequest(bundle);
                }
                if (BookReader.getInstance() != null) {
                    BookReader.getInstance().autoScroll = true;
                }
            } else if (contentType.equalsIgnoreCase("2")) {
                // Content type 2 with request type 2, or with a charge mode other than "2",
                // subscribes the whole content. Otherwise it sends a chapter order that starts at
                // the first chapter number.
                if (requestType == 2 || (chargeMode != null
                        && !chargeMode.equalsIgnoreCase("2"))) {
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    productId = productInfo.getProductAuthor();
                    fascicleId = null;
                    sendSubscribeContent();
                } else {
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // This chapter order sends only the first chapter number as parameters and no
                    // version; for example, chapter 12 gives "12".
                    requestParameters = String.valueOf(firstChapterNum);
                    version = null;
                    sendChapterOrder();
                }
            } else if (contentType.equalsIgnoreCase("3")) {
                if (requestType == 2) {
                    Logger.error("demo_6","sendSubscribeContentForMagzineReader");
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    version = HttpUtils.version;
                    catalogId = null;
                    sendChapterOrder();
                } else {
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    chapterId = "-1";
                    version = HttpUtils.version;
                    catalogId = null;
                    sendChapterOrder();
                }
            } else if (contentType.equalsIgnoreCase("4")) {
                if (null != loadingDialog && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                if (chapterId == null && chargeMode != null
                        && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
                    productId = productInfo.getProductAuthor();
                    chapterId = "-1";
                } else {
                    productId = productInfo.getProductAuthor();
                    fascicleId = null;
                }
                if (downloadType != null && downloadType.equals("5")) {
                    sendListeningSubscribe();
                } else {
                    sendSubscribeContent();
                }
            } else if (contentType.equalsIgnoreCase("5")) {  // 听书的直接订阅流程
                Logger.info(TAG, "subscribe listening book");
                sendListeningSubscribe();
            }
        }
    }

    // 订阅整本书的章节
    private String bookId;
    /**
     * bookId and chapterList are filled only when requestSource is 3, from the _chapters and
     * bookId extras.
     */
    private ArrayList chapterList;

    /**
     * Orders the chapter list as one batch through fascicleDownloadPresenter; retryByCode maps
     * error code 95 back here.
     */
    private void sendBatchSubscribe() {
        productId = productInfo.getProductAuthor();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("productId", productId);
        bundle.putSerializable("chapterId", chapterList);
        fascicleDownloadPresenter.sendRequest(bundle);
    }

    /**
     * Listening order through the chapter pay presenter in MODE_SECOND, with the same fields as
     * the content type 1 order except for the chapter "-1" rule.
     */
    private void sendListeningSubscribe() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (requestSource == 3) {
            sendBatchSubscribe();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fetchRemaining", fetchRemaining);
            bundle.putString("productId", productInfo.getProductAuthor());
            bundle.putString("contentId", contentId);
            bundle.putString("chapterId", chapterId);
            bundle.putString("fascicleId", null);
            bundle.putString("catalogId", catalogId);
            bundle.putInt("pageOrder", pageOrder);
            chapterPayPresenter.subscribeMode = SubscribeMode.MODE_SECOND;
            chapterPayPresenter.sendRequest(bundle);
        }
    }

    /**
     * Only request sent through chapterSubscribePresenter, whose responses go to chapterHandler
     * rather than resultHandler. The subscriber number header map is put under the same bundle key
     * as in every other request built here.
     */
    private void sendChapterOrder() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (requestSource == 3) {
            sendBatchSubscribe();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("productId", productInfo.getProductAuthor());
            bundle.putString("contentId", contentId);
            bundle.putString("chapterId", chapterId);
            bundle.putString("parameters", requestParameters);
            bundle.putString("version", version);
            bundle.putString("versionCartoon", cartoonVersion);
            bundle.putString("catalogId", catalogId);
            HashMap headers = new HashMap();
            headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
            bundle.putSerializable("hesders", headers);

            chapterSubscribePresenter.sendRequest(bundle);
        }
    }

    /**
     * Subscribes the product's catalog, storing its id in catalogId first. The promotion type is
     * added only for the prepay action (pendingAction 2). retryByCode maps error code 11 back
     * here.
     */
    public final void sendCatalogSubscribe() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Bundle bundle = new Bundle();
        catalogId = productInfo.getProductCategory();
        bundle.putString("catalogId", catalogId);
        if (pendingAction == 2) {
            promotionType = productInfo.getProductPublisher();
            bundle.putString("promotionType", promotionType);
        }

        HashMap headers = new HashMap();
        headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
        bundle.putSerializable("hesders", headers);

        catalogSubscribePresenter.sendRequest(bundle);
    }

    /**
     * Asks for the pub_rechargeable_bc_id setting. The request 29 branch of onRequestResult reads
     * that value and opens the recharge page.
     */
    private void requestRechargeableBcId() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Bundle bundle = new Bundle();
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("pub_rechargeable_bc_id");
        bundle.putStringArrayList("keys", keys);

        rechargeablePresenter.sendRequest(bundle);
    }

    /**
     * Prepay for the catalog block. Product title "1", or a replayed call, asks for confirmation
     * in a dialog. Title "2" first sends the user to recharge, with pendingAction 2 so that
     * onActivityResult comes back here.
     */
    private void handlePrepay(boolean alwaysRecharge) {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            String errorMessage = ErrorMessages.getMessage("-2");
            ToastUtil.showToastWithDuration(this, errorMessage, Toast.LENGTH_SHORT);
            setResult(3);
            finish();
        }
        // The catalog, promotion type and price text are stored on the page before the dialog
        // opens. Product price "6" shows a fixed message; any other value shows the text from
        // getProductIsbn.
        if (productInfo.getProductTitle().equals("1") || alwaysRecharge) {
            String promotionType = productInfo.getProductPrice();
            catalogId = productInfo.getProductCategory();
            this.promotionType = productInfo.getProductPublisher();
            priceText = productInfo.getProductIsbn();
            ReaderDialog dialog = new ReaderDialog(instance, 2);  //订阅提示框
            dialog.setTitleText(R.string.default_title_text);
            if (promotionType.equalsIgnoreCase("6")) {
                dialog.setMessageText(R.string.boutque_reserve_alert_type_6);
            } else {
                dialog.setMessageText(priceText);
            }
            dialog.setPositiveButton(R.string.boutique_reserve_confirm, new ChapterProductPrepayClickListener(this, dialog))
                  .setNegativeButton(R.string.boutique_reserve_cancel, new ChapterProductCancelClickListener(this, dialog)).show();
        } else {
            if (productInfo.getProductTitle().equals("2")) {
                pendingAction = 2;
                catalogId = productInfo.getProductCategory();
                promotionType = productInfo.getProductPublisher();
                startRecharge();
            }
        }
    }

    /**
     * Orders all fascicles of the content with only its id; retryByCode maps error code 82 back
     * here.
     */
    final void sendBatchFascicleOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        HashMap headers = new HashMap();
        headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
        bundle.putSerializable("hesders", headers);

        fascicleSubscribePresenter.sendRequest(bundle);
    }

    /**
     * Subscribes the content, a fascicle or a chapter, and records action 5 so that a recharge
     * result can replay it. Any exception is logged, so nothing propagates to the click or retry
     * path that called it.
     */
    public final void sendSubscribeContent() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            Logger.error("demo_6","sendSubscribeContentRequest");
            if (requestSource == 3) {
                sendBatchSubscribe();
            } else {
                pendingAction = 5;
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                bundle.putString("contentId", contentId);
                // A non-empty fascicle id wins and sends no chapter. Without one, the chapter id
                // is sent, or "-1" when it is null.
                if (fascicleId != null && fascicleId.length() != 0) {
                    bundle.putString("chapterId", null);
                    bundle.putString("fascicleId", fascicleId);
                } else if (chapterId != null) {
                    bundle.putString("chapterId", chapterId);
                } else {
                    bundle.putString("chapterId", "-1");
                }
                bundle.putString("catalogId", catalogId);
                HashMap headers = new HashMap();
                headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
                bundle.putSerializable("hesders", headers);

                Logger.error("demo_6","sendSubscribeContentRequest");
                contentSubscribePresenter.sendRequest(bundle);
            }
        } catch (Exception e) {
            Logger.error("xr", "[ChapterProductRichInfo] sendSubscribeContentRequest Exception = " + e.toString());
        }

    }

    /**
     * Back reports result 1 to the caller. The menu key is consumed so that no menu opens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
        }
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handed to LoginManager when a response asks for login with code 9009.
     */
    public LoginCallback loginCallback = new ChapterProductLoginTask(this);

    /**
     * Receives the responses of chapterSubscribePresenter only.
     */
    private Handler chapterHandler = new ChapterProductMessageHandler(this);

    /**
     * Counts bundle responses in onRequestResultBundle; a re-render after a product info response
     * sets it back to 0.
     */
    private int failCount = 0;

    /**
     * Receives the responses of every presenter except the chapter order presenter.
     */
    public Handler resultHandler = new ChapterProductResultHandler(this);

    /**
     * Given to the network error dialog as its retry callback.
     */
    ResendRequestCallback netErrorHandler = new ChapterProductRetryListener(this);

    /**
     * Handles a response by server code first and by request id second. Network codes open a retry
     * dialog, 9004 resends at once, 9009 starts login, and a few codes show warnings. Per request
     * id, 2053 resends and toasts, successful product info re-renders, and other codes forward the
     * result or close the page. Returns true when a retry, login or early exit took the response,
     * and hasError otherwise.
     */
    public final boolean onRequestResult(String requestCode, int request, Object doc) {
        boolean hasError = false;
        Logger.debug("ChapterProductInfo", "request = " + request + ",status = " + requestCode);
        // showNetworkError raises retryCount for each dialog it opens. After it passes 5, one
        // response skips the retry handling and the counter starts over.
        if (retryCount > 5) {
            retryCount = 0;
        } else {
            // 9002, 9003 and 7071 open the network error dialog. errorCode keeps the request id so
            // that retryByCode knows which request to resend. For content type 4 the download
            // progress is closed first.
            if ("9002".equals(requestCode) || "9003".equals(requestCode) || "7071".equals(requestCode)) {
                if (contentType.equalsIgnoreCase("4")) {
                    DownloadContentController.getInstance(this).dismissProgress();
                }
                errorCode = request;
                showNetworkError(StringUtil.parseIntOrDefault(requestCode, -1));
                return true;
            } else if ("9004".equals(requestCode)) {
                if (contentType.equalsIgnoreCase("4")) {
                    DownloadContentController.getInstance(this).dismissProgress();
                }
                errorCode = request;
                retryByCode();
                return true;
            } else if ("9009".equals(requestCode)) {
                if (contentType.equalsIgnoreCase("4")) {
                    DownloadContentController.getInstance(this).dismissProgress();
                }
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LoginManager.loginWithCallback(this, loginCallback);
                return true;
            }
        }

        // Reached on any other code, or on any code after more than five retries, so the retry
        // state is cleared.
        retryCount = 0;
        errorCode = 0;

        if ("2049".equals(requestCode)) {
            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).dismissProgress();
            }
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ConsumeWarningDialog.show(context, getString(R.string.consume_warning_title),
                    getString(R.string.server_response_2049));
            hasError = true;
        } else if ("7087".equals(requestCode) || "7088".equals(requestCode)
                || "7089".equals(requestCode) || "7090".equals(requestCode)) {
            if (contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(this).dismissProgress();
            }
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            LoginDialogs.showConsumeWarning(context);
            hasError = true;
        } else {
            if ("7187".equals(requestCode)) {
                if (contentType.equalsIgnoreCase("4")) {
                    DownloadContentController.getInstance(this).dismissProgress();
                }
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LoginDialogs.showWarningDialog(context);
                hasError = true;
            } else {
                // Request ids 8, 9, 11, 82 and 95 share one pattern: 2053 closes the loading
                // dialog, resends through checkAndSend, returns result 3, records the action to
                // replay after recharge and toasts. Any other code forwards to dispatchResult,
                // which closes the page.
                switch (request) {
                   // Request 8 replays with action 5, sendSubscribeContent.
                   case 8:
                      if((requestCode != null) && (requestCode.equalsIgnoreCase("2053"))){
                          if (loadingDialog != null && loadingDialog.isShowing()) {
                              loadingDialog.dismiss();
                          }
                          checkAndSend();
                          setResult(3);
                          pendingAction = 5;
                          ToastUtil.showToastWithDuration(ChapterProductRichInfo.this,
                                  getResources().getString(
                                          R.string.order_toast_2053),
                                  Toast.LENGTH_SHORT);
                      }else{
                          dispatchResult(requestCode, request, doc);
                      }
                      break;
                   // Request 9 replays with action 0, handleOrder.
                   case 9:
                      if((requestCode != null) && (requestCode.equalsIgnoreCase("2053"))){
                          if (loadingDialog != null && loadingDialog.isShowing()) {
                              loadingDialog.dismiss();
                          }
                          checkAndSend();
                          setResult(3);
                          pendingAction = 0;
                          ToastUtil.showToastWithDuration(ChapterProductRichInfo.this,
                                  getResources().getString(
                                          R.string.order_toast_2053),
                                  Toast.LENGTH_SHORT);
                      }else{
                          dispatchResult(requestCode, request, doc);
                      }
                      break;
                   case 11:
                      if((requestCode != null) && (requestCode.equalsIgnoreCase("2053"))){
                          if (loadingDialog != null && loadingDialog.isShowing()) {
                              loadingDialog.dismiss();
                          }
                          checkAndSend();
                          setResult(3);
                          // Request 11 records the catalog action only when nothing is pending, so
                          // an earlier prepay action 2 is kept.
                          if (pendingAction < 0) {
                              pendingAction = 1;
                          }
                          ToastUtil.showToastWithDuration(ChapterProductRichInfo.this,
                                  getResources().getString(
                                          R.string.order_toast_2053),
                                  Toast.LENGTH_SHORT);
                      }else{
                          dispatchResult(requestCode, request, doc);
                      }
                      break;
                   // Request 12 carries product info. Null code closes with an error toast, "-1"
                   // and "-2" toast their message and close, "0" re-renders with the new info, and
                   // other codes toast any message and close.
                   case 12:
                      if (requestCode == null) {
                         new ErrorDialog(this).showErrorToast();
                         setResult(3);
                         finish();
                         return hasError;
                      } else if((requestCode != null) && (requestCode.equals("9009"))){  //登录认证
                          if (loadingDialog != null && loadingDialog.isShowing()) {
                              loadingDialog.dismiss();
                          }
                          LoginManager.loginWithCallback(this, this.loginCallback);
                          return true;
                      } else if (requestCode.equals("-1") || requestCode.equals("-2")) {
                          ToastUtil.showToastWithDuration(this,
                                  ErrorMessages.getMessage(requestCode),
                                  Toast.LENGTH_SHORT);
                          setResult(3);
                          finish();
                          return true;
                      } else if(requestCode.equalsIgnoreCase("0")){
                          if (loadingDialog != null && loadingDialog.isShowing()) {
                              loadingDialog.dismiss();
                          }
                          try {
                          productInfo = (ContentProductInfo)doc;
                          renderPage();
                          failCount = 0;
                          } catch (Exception e) {
                              e.printStackTrace();
                              return true;
                          }
                      } else {
                          String errorMessage = ErrorMessages.getMessage(requestCode);
                          if (null != errorMessage && !"".equals(errorMessage.trim()) && !"null".equalsIgnoreCase(errorMessage)) {
                              ToastUtil.showToastWithDuration(ChapterProductRichInfo.this, errorMessage, Toast.LENGTH_SHORT);
                          }
                          setResult(3);
                          finish();
                      }
                      break;
                   // Request 29 carries the recharge page setting; on "0" the value is cached in
                   // rechargeBcId and the page is opened.
                   case 29: {
                       ResponseData data = (ResponseData) doc;

                       if (loadingDialog != null && loadingDialog.isShowing()) {
                           loadingDialog.dismiss();
                       }
                       if (requestCode.equals("0")) {
                           new RechargeableBcHelper();
                           rechargeBcId = (String) RechargeableBcHelper.parseBcMap(data).get("pub_rechargeable_bc_id");
                           openRechargePage(rechargeBcId);
                       } else {
                           ToastUtil.showToastWithDuration(this, getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG);
                       }
                       break;
                   }
                    // Request 77 is the batch fascicle download. "2016" carries new product info
                    // and re-renders; any other code closes the page.
                    case 77:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (requestCode == null) {
                           new ErrorDialog(ChapterProductRichInfo.this).showErrorToast();
                           setResult(3);
                           finish();
                           return hasError;
                        } else if (requestCode.equalsIgnoreCase("2016")) {
                            try {
                                productInfo = (ContentProductInfo) doc;
                                renderPage();
                                failCount = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        } else {
                            String errorMessage = ErrorMessages.getMessage(requestCode);
                            if (null != errorMessage && !"".equals(errorMessage.trim())
                                && !"null".equalsIgnoreCase(errorMessage)) {
                                ToastUtil.showToastWithDuration(ChapterProductRichInfo.this
                                   , errorMessage, Toast.LENGTH_SHORT);
                            }
                            setResult(3);
                            finish();
                        }
                        break;
                   // Request 82 replays with action 3, sendBatchFascicleOrder.
                   case 82:
                      if((requestCode != null) && (requestCode.equalsIgnoreCase("2053"))){
                          if (loadingDialog != null && loadingDialog.isShowing()) {
                              loadingDialog.dismiss();
                          }
                          checkAndSend();
                          setResult(3);
                          pendingAction = 3;
                          ToastUtil.showToastWithDuration(ChapterProductRichInfo.this,
                                  getResources().getString(
                                          R.string.order_toast_2053),
                                  Toast.LENGTH_SHORT);
                      }else{
                          dispatchResult(requestCode, request, doc);
                      }
                      break;
                    // Request 94 is the batch chapter download, handled like request 77.
                    case 94:
                        if (loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }

                        if (requestCode == null) {
                           new ErrorDialog(ChapterProductRichInfo.this).showErrorToast();
                           setResult(3);
                           finish();
                           return hasError;
                        } else if(requestCode.equalsIgnoreCase("2016")){
                            try {
                            productInfo = (ContentProductInfo)doc;
                            renderPage();
                            failCount = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        } else {
                            String errorMessage = ErrorMessages.getMessage(requestCode);
                            if (null != errorMessage && !"".equals(errorMessage.trim()) && !"null".equalsIgnoreCase(errorMessage)) {
                                ToastUtil.showToastWithDuration(ChapterProductRichInfo.this, errorMessage, Toast.LENGTH_SHORT);
                            }
                            setResult(3);
                            finish();
                        }
                        break;
                   // Request 95 replays with action 4, sendBatchSubscribe.
                   case 95:
                       if((requestCode != null) && (requestCode.equalsIgnoreCase("2053"))){
                           if (loadingDialog != null && loadingDialog.isShowing()) {
                               loadingDialog.dismiss();
                           }
                           checkAndSend();
                           setResult(3);
                           pendingAction = 4;
                           ToastUtil.showToastWithDuration(ChapterProductRichInfo.this,
                                   getResources().getString(
                                           R.string.order_toast_2053),
                                   Toast.LENGTH_SHORT);
                       }else{
                           dispatchResult(requestCode, request, doc);
                       }
                       break;
                   default:
                      break;
                 }
                // Every path through the switch that does not return reports hasError true,
                // including unknown request ids.
                hasError = true;
            }
        }
        return hasError;
    }

    /**
     * Bundle form of the response handling, forwarding to the magazine reader. It shares the retry
     * counter with onRequestResult, but it does not handle 9009 and has no request-id switch.
     */
    public final void onRequestResultBundle(String requestCode, int request, Bundle bundle) {
        if (retryCount <= 5) {
            if ("9002".equals(requestCode) || "9003".equals(requestCode) || "7071".equals(requestCode)) {
                errorCode = request;
                showNetworkError(StringUtil.parseIntOrDefault(requestCode, -1));
                return;
            } else if ("9004".equals(requestCode)) {
                errorCode = request;
                retryByCode();
                return;
            }
        }

        retryCount = 0;
        errorCode = 0;

        if ("2049".equals(requestCode)) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ConsumeWarningDialog.show(context, getString(R.string.consume_warning_title),
                    getString(R.string.server_response_2049));
        } else if ("7087".equals(requestCode) || "7088".equals(requestCode)
                || "7089".equals(requestCode) || "7090".equals(requestCode)) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            LoginDialogs.showConsumeWarning(context);
        } else if ("7187".equals(requestCode)) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            LoginDialogs.showWarningDialog(context);
        } else {
            // failCount is read before it is raised. The first bundle response sees 0 and keeps
            // the page open; later ones see 1 or more and close it after forwarding.
            int oldFail = failCount++;
            // A null bundle only counts toward failCount.
            if (bundle != null) {
                if((requestCode != null) && (requestCode.equalsIgnoreCase("2053"))){
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    checkAndSend();
                    setResult(3);
                    pendingAction = 0;
                    ToastUtil.showToastWithDuration(ChapterProductRichInfo.this,
                            getResources().getString(
                                    R.string.order_toast_2053),
                            Toast.LENGTH_SHORT);
                }else{
                    setResult(2, resultIntent);
                    // "0" and "2017" are success. On a first success the result is forwarded and
                    // the page stays open; on later ones the loading dialog closes, the result is
                    // forwarded and the page finishes.
                    if ("0".equalsIgnoreCase(requestCode) || "2017".equalsIgnoreCase(requestCode)) {  //成功
                        if(oldFail <= 0){
                            dispatchMagazineResult(requestCode, request, bundle);
                        }else{
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            dispatchMagazineResult(requestCode,request,bundle);
                            finish();
                        }
                    }else{
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        dispatchMagazineResult(requestCode,request,bundle);
                        finish();
                    }

                }
            }
        }
    }

    /**
     * Reports result 2 and forwards an order result to the reader that matches the content type,
     * then finishes the page in every case. Types 2 and 5 forward nothing.
     */
    private void dispatchResult(String requestCode, int request, Object obj) {
        setResult(2, resultIntent);
        if (contentType.equalsIgnoreCase("1")) {
            if (BookReader.getInstance() != null) {
                BookReader.getInstance().handleResult(requestCode, request, obj);
            }
        } else if (contentType.equalsIgnoreCase("2")) {
        } else if (contentType.equalsIgnoreCase("3")) {
            if (MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().handleResult(requestCode, request, (ResponseData)obj);
            }
        } else if (contentType.equalsIgnoreCase("4")) {
            // Content type 4 goes to the download controller as a message: what is the request id,
            // arg1 the request source and arg2 the numeric server code. requestCode must parse as
            // an int here, or parseInt throws.
            Message message = new Message();
            message.arg1 = requestSource;
            message.arg2 = Integer.parseInt(requestCode);
            message.what = request;
            Bundle bundle = new Bundle();

            if ((downloadType != null) && downloadType.equals("5")) {  // 下载听书的描述信息
                ChapterInfoLoader.getInstance();
                ChapterInfoRsp chapterInfo = ChapterInfoLoader.parse((ResponseData) obj);
                if (chapterInfo != null) {
                    String chapterName = chapterInfo.getChapterName();
                    String chapterId = chapterInfo.getChapterId();
                    String chapterCatogeryId = chapterInfo.getChapterCategoryId();
                    // Description format:
                    // bookId||chapterName,chapterId,chapterOrder,chapterSize,categoryId. It is
                    // added only when the listening response parses into chapter info.
                    bundle.putString("description", chapterInfo.getBookId()+"||" + chapterName + ","
                                + chapterId + ","
                                + chapterInfo.getChapterOrder() + ","
                                + chapterInfo.getChapterSize() + ","
                                + chapterCatogeryId);
                }

            }
            bundle.putSerializable("doc", (ResponseData)obj);
            message.setData(bundle);
            DownloadContentController.getInstance(HttpUtils.getContext()).getHandler().sendMessage(message);
        } else if (contentType.equalsIgnoreCase("5")) {

        }
        finish();
    }

    /**
     * Only content type 3 forwards, to the magazine reader's part-content handler with no extra
     * argument.
     */
    private void dispatchMagazineResult(String requestCode, int request, Bundle bundle) {
        if (contentType.equalsIgnoreCase("2")) {
        } else if (contentType.equalsIgnoreCase("3")) {
            if (MagazineReader.getInstance() != null) { //处理杂志结果，包括失败处理
                MagazineReader.getInstance().handleResultPartContent(requestCode, request, bundle, null);
            }
        }
    }

    /**
     * Request id of the last response that hit a network or retry code; retryByCode uses it to
     * pick the request to resend.
     */
    private int errorCode = 0;
    /**
     * Number of network error dialogs shown since the last reset; onRequestResult starts over once
     * it exceeds 5.
     */
    private int retryCount = 0;

    /**
     * Requests the product info for the content and chapter. It resends after binding or recharge,
     * and retryByCode maps error code 12 back here.
     */
    public final void sendContentProductInfo() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        if (chapterId == null && chargeMode != null
                && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
            bundle.putString("chapterId", "-1");
        }  else {
            bundle.putString("chapterId", chapterId);
        }
        HashMap headers = new HashMap();
        headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
        bundle.putSerializable("hesders", headers);

        contentOrderPresenter.sendRequest(bundle);
    }

    /**
     * Sends a clone of a new DownloadItem that holds only the content id, so the presenter gets
     * its own object while downloadForm stays with the page.
     */
    private void sendBatchFascicleDownload() {
        downloadForm = new DownloadItem();
        downloadForm.contentId = contentId;

        Bundle bundle = new Bundle();
        DownloadItem clone = null;
        try {
            clone = (DownloadItem)downloadForm.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putString("contentId", clone.contentId);
        bundle.putSerializable("downloadData", clone);

        batchDownloadPresenter.sendRequest(bundle);
    }

    /**
     * Requests a batch download of the source-3 chapter list; retryByCode maps error code 94 back
     * here.
     */
    private void sendBatchChapterDownload() {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putSerializable("chapterId", chapterList);

        batchOrderPresenter.sendRequest(bundle);
    }

    /**
     * Opens the recharge page from the stored or cached address. When neither exists, it requests
     * the address first, and the request 29 response opens the page.
     */
    private void startRecharge() {
        if (rechargeBcId == null) {
            rechargeBcId = RechargeableBcHelper.getCachedBcId();
        }
        if (rechargeBcId != null) {
            openRechargePage(rechargeBcId);
        } else {
            requestRechargeableBcId();
        }
    }

    /**
     * Adds the source and fee parameters unless the address already has fsrc=. For example, "a"
     * becomes "a?fsrc=1&fee=5", "a?b=1" becomes "a?b=1&fsrc=1&fee=5", and "a?" becomes
     * "a?fsrc=1&fee=5". A null address opens nothing.
     */
    private void openRechargePage(String rechargeUrl) {
        if (rechargeUrl != null) {
            if (!rechargeUrl.contains("fsrc=")) {
                if (!rechargeUrl.contains("?")) {
                    rechargeUrl += "?fsrc=1";
                    rechargeUrl += "&fee=5";
                } else if (!rechargeUrl.endsWith("?")) {
                    rechargeUrl += "&fsrc=1";
                    rechargeUrl += "&fee=5";
                } else {
                    rechargeUrl += "fsrc=1";
                    rechargeUrl += "&fee=5";
                }
            }

            Intent intent = new Intent(this, RechargeWebPage.class);
            intent.putExtra("URL", rechargeUrl);
            // onActivityResult acts on the result code this page returns, and replays
            // pendingAction on result code 4.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Shows the disconnect dialog only when ErrorDialog.dismissDialogs reports that no dialog was
     * closed. The popup key is passed to the resend listener.
     */
    private void showDisconnectDialog(String popUpCode) {
        Logger.debug(TAG, "showDisconnectDialog() enter");
        if (!ErrorDialog.dismissDialogs(this)) {
            new ErrorDialog(this).handleError("-1",
                    new ChapterProductResendListener(this, popUpCode));
        }
    }

    /**
     * Counts a retry only when a new dialog opens, so closing an open dialog neither retries nor
     * counts.
     */
    private void showNetworkError(int errorCode) {
        if (!ErrorDialog.dismissDialogs(context)) {
            retryCount++;
            new ErrorDialog(context).handleError(String.valueOf(errorCode), netErrorHandler);
        }
    }

    /**
     * Resends the request that errorCode names. 9 and 10 reorder through handleOrder with recharge
     * forced; ids with no entry do nothing.
     */
    public final void retryByCode() {
        switch (errorCode) {
           case 8:
              sendSubscribeContent();
              break;
           case 9:
           case 10:
               handleOrder(true);
               break;
           case 11:
               sendCatalogSubscribe();
               break;
           case 12:
               sendContentProductInfo();
               break;
           case 29:
               requestRechargeableBcId();
               break;
           case 77:
               sendBatchFascicleDownload();
               break;
           case 82:
               sendBatchFascicleOrder();
               break;
           case 94:
               sendBatchChapterDownload();
               break;
           case 95:
               sendBatchSubscribe();
               break;
           default:
              break;
        }
    }

    @Override
    public void onBackClickListener() {
        setResult(1);
        super.onBackClickListener();
    }

    /**
     * Handles a click from the generated page by button id. Most ids set pendingAction and then
     * order, ask for confirmation, recharge or open another page. The lock is released at the end
     * of the synchronous handling.
     */
    @Override
    public void handleJSCallback(BPlusCWebView.Actions action, Bundle bundle) {
        switch(action) {
            case chapterProductInfoClicked:
                if (!clickLocked) {
                    clickLocked = true;
                    String btnId = bundle.getString("btn_id");
                    // With no network, or with no button id, the page shows the offline message,
                    // returns result 3 and finishes.
                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        String errorMessge = ErrorMessages.getMessage("-2");
                        ToastUtil.showToastWithDuration(this, errorMessge, Toast.LENGTH_SHORT);
                        setResult(3);
                        finish();
                    } else if (btnId == null) {
                        String errorMessge = ErrorMessages.getMessage("-2");
                        ToastUtil.showToastWithDuration(this, errorMessge, Toast.LENGTH_SHORT);
                        setResult(3);
                        finish();
                    } else if (btnId.equalsIgnoreCase("btn_bind")) {
                        Intent intent = new Intent(context, BindPaymentNumber.class);
                        intent.putExtra("CONTINUE_SHARE_TAG", "chapterProductInfoActivity");
                        super.startActivityForResult(intent, 0);
                    } else if (btnId.equalsIgnoreCase("btn_product_recharge")) {
                        pendingAction = 0;
                        startRecharge();
                    } else if (btnId.equalsIgnoreCase("btn_product_pay")) {
                        pendingAction = 0;
                        if (SmsSender.getInstance().checkNetworkAvailable()) {
                            handleOrder(false);
                        } else {
                            showDisconnectDialog(KEY_FROM_PRODUCT);
                        }
                    } else if (btnId.equalsIgnoreCase("btn_catalog_pay")) {
                        this.pendingAction = 1;
                        String type = productInfo.getProductPrice();
                        ReaderDialog dialog = new ReaderDialog(instance, 2);
                        View view = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
                        LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.line_layout);
                        lineLayout.setVisibility(View.VISIBLE);
                        TextView titleView = (TextView) view.findViewById(R.id.TitleText);
                        titleView.setText(R.string.book_reader_exit_remind);
                        TextView textView = (TextView) view.findViewById(R.id.DialogText);
                        textView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        RelativeLayout checkBoxLayout = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
                        checkBoxLayout.setVisibility(View.GONE);
                        if (type.equalsIgnoreCase("6")) {
                            textView.setText(R.string.boutque_reserve_alert_type_6);
                        } else {
                            textView.setText(R.string.boutique_sale_reserve_confirm_sale);
                        }
                        dialog.addContentView(view);
                        dialog.setPositiveButton(R.string.boutique_reserve_confirm,
                                new ChapterProductCommonBuyClickListener(this, dialog)).
                                setNegativeButton(R.string.boutique_reserve_cancel,
                                        new ChapterProductDismissClickListener(this, dialog));
                        dialog.show();
                    } else if (btnId.equalsIgnoreCase("btn_catalog_recharge")) {
                        this.pendingAction = 1;
                        startRecharge();
                    } else if (btnId.equalsIgnoreCase("btn_catalog_prepay")) {
                        this.pendingAction = 2;
                        handlePrepay(false);
                    } else if (btnId.equalsIgnoreCase("btn_catalog_prepay_after_recharge")) {
                        this.pendingAction = 2;
                        startRecharge();
                    } else if (btnId.equalsIgnoreCase("btn_Fascicle_pay")) {
                        if (SmsSender.getInstance().checkNetworkAvailable()) {
                            setResult(2, resultIntent);
                            if (contentType.equalsIgnoreCase("4")) {
                                DownloadContentController.getInstance(context).showProgress();
                            }
                            productId = productInfo.getProductLanguage();
                            fascicleId = productInfo.getProductVersion();
                            sendSubscribeContent();
                        } else {
                            showDisconnectDialog(KEY_FASCICLE);
                        }
                    } else if (btnId.startsWith("btn_batch_pay_") && productInfo.getProductChapters() != null) {
                        // 14 is the length of "btn_batch_pay_": "btn_batch_pay_2" gives "2", which
                        // is position 2.
                        String subString = btnId.substring(14);
                        if ((subString != null) && (subString.length() > 0)) {
                            try {
                                int position = StringUtil.parseIntOrDefault(subString, -1);
                                ArrayList list = productInfo.getProductChapters();
                                if ((position >= 0) && (position < list.size())) {
                                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                                        loadingDialog.show();
                                    }
                                    if (requestSource == 3) {
                                        sendBatchSubscribe();
                                    } else {
                                        Bundle subscribeBundle = new Bundle();
                                        subscribeBundle.putString("productId", productId);
                                        subscribeBundle.putString("contentId", contentId);
                                        subscribeBundle.putString("chapterId", chapterId);
                                        subscribeBundle.putString("fascicleId", null);
                                        subscribeBundle.putString("catalogId", catalogId);
                                        HashMap headerMap = new HashMap();
                                        headerMap.put("x-obletec-msisdn", LoginModel.getMsisdn());
                                        subscribeBundle.putSerializable("hesders", headerMap);
                                        contentSubscribePresenter.sendRequest(subscribeBundle);
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (btnId.startsWith("btn_more_fascicale")) {
                        Intent listIntent = new Intent(this, FascicleList.class);
                        listIntent.putExtra("CONTENT_ID_TAG", contentId);
                        listIntent.putExtra("CATALOG_ID_TAG", catalogId);
                        listIntent.putExtra("CONTENT_TYPE_TAG", contentType);
                        listIntent.putExtra(FascicleList.EXTRA_FASCICLE_MODE, true);
                        listIntent.putExtra("BOOKNAME_TAG", bookName);
                        listIntent.putExtra("PAGE_ID_TAG", pageId);
                        listIntent.putExtra("BLOCK_ID_TAG", blockId);
                        listIntent.putExtra("BIG_LOGO_TAG", bigLogo);
                        startActivityForResult(listIntent, 10);
                    } else if (btnId.equalsIgnoreCase("btn_batch_fascicle_pay")) {
                        if(SmsSender.getInstance().checkNetworkAvailable()) {
                            if (productInfo.sortOrder == 0) {
                                if (loadingDialog != null && !loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                    ToastUtil.showToastWithDuration(context, this.getResources().getString(R.string.waiting_text), Toast.LENGTH_LONG);
                                }
                                setResult(2, resultIntent);
                                if (requestSource == 3) {
                                    pendingAction = actionFour;
                                    sendBatchSubscribe();
                                } else {
                                    pendingAction = actionThree;
                                    sendBatchFascicleOrder();
                                }
                            } else if (productInfo.sortOrder == 0) {
                                pendingAction = (requestSource != 3) ? actionThree : actionFour;
                                startRecharge();
                            }
                        } else {
                            showDisconnectDialog(KEY_FASCICLE_BATCH);
                        }
                    } else if (btnId.equalsIgnoreCase("btn_batch_fascicle_recharge")) {
                        pendingAction = (requestSource != 3) ? actionThree : actionFour;
                        startRecharge();
                    } else if (btnId.startsWith("btn_outLink_")) {
                        int position = Integer.parseInt(btnId.substring(12));
                        if (null != templateInfo && position < templateInfo.blocks.length && null != templateInfo.blocks[position]
                                && null != templateInfo.blocks[position].linkHref) {
                            // When the template gives no block or no link here, the previous
                            // outLinkUrl is opened; a template link replaces it for later clicks.
                            outLinkUrl = templateInfo.blocks[position].linkHref;
                        }
                        Intent intent = new Intent(context, CommonWebPage.class);
                        intent.putExtra("URL", outLinkUrl);
                        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                        super.startActivityForResult(intent, 0);
                    }
                    clickLocked = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the blocks to htmlBuilder in the order given by a pipe-separated list of block
     * numbers, "1|2|3|4|5" unless the template gives one. For each number, the first block with
     * that number is appended and removed. Blocks left over are appended in build order, and the
     * charge text comes last. For example, order "3|1" with blocks 1, 3 and 4 gives block 3, the
     * bind hint if any, block 1, then block 4.
     */
    private void appendBlocks(ArrayList blockList) {
        String defaultString = "1|2|3|4|5";
        if (!isUseDefaultTemplate) {
            String blockOrder = templateInfo.blockDisplayOrder;
            if (null != blockOrder) {
                blockOrder = blockOrder.replaceAll("\\n", "");
                if ("".equals(blockOrder)) {
                    blockOrder = "1|2|3|4|5";
                }
                defaultString = blockOrder;
            } else {
                defaultString = "1|2|3|4|5";
            }
        }
        // 从描述json中取出顺序放在数组中
        String[] sequence = defaultString.trim().split("\\|");

        if (sequence.length > 0) {
            // 根据描述顺序添加各个块
            for (int i = 0; i < sequence.length; i++) {

                // 获取顺序号
                int orderNum = Integer.parseInt(sequence[i]);

                boolean hasOrderNum = false;
                int j = 0;
                for (j = 0; j < blockList.size(); j++) {
                    String block = (String) blockList.get(j);
                    // Only the one character after "block_" is read, so block numbers must stay
                    // between 1 and 9 for their order to apply.
                    int index = block.indexOf("block_");
                    int num = 0;
                    String numStr = String.valueOf(block.charAt(index + 6));
                    num = Integer.parseInt(numStr);
                    if (orderNum == num) {
                        hasOrderNum = true;
                        break;
                    }
                }

                // 添加这个块
                if (hasOrderNum) {

                    // 获取数据
                    String block = (String) blockList.get(j);

                    // 添加这个块
                    htmlBuilder.append(block);

                    // The binding hint goes right after the first block that is placed by order,
                    // once per render.
                    if (hasBindHint && !bindHintAdded) {
                        String bindTextHtml = addBindText(new StringBuilder("<div class=\"bindTextStyle\""), " id=\"btn_bind\"");
                        htmlBuilder.append(bindTextHtml + "</div>");
                        bindHintAdded = true;
                    }

                    // 移除已经匹配的块以免重复匹配
                    blockList.remove(j);
                }
            }

            // 添加剩余的块
            if (blockList.size() != 0) {
                // Blocks whose number is missing from the order list are appended in the order
                // renderPage built them.
                for (int i = 0; i < blockList.size(); i++) {
                    htmlBuilder.append((String) blockList.get(i));
                }
            }
        } else {
            // 默认排序依序添加块
            for (int i = 0; i < blockList.size(); i++) {
                htmlBuilder.append((String) blockList.get(i));
            }
        }

        // The charge text always comes after all blocks, whatever the order list says.
        if (productInfo.getChargeText() != null) {
            String str = "<div class=\"block_charge_text\">";
            str += productInfo.getChargeText();
            str += "</div>";

            htmlBuilder.append(str);
        }
    }

    /**
     * Completes an opening div with the given id attribute and an onclick that reports btn_bind,
     * then adds the hint text. A non-empty template bindText replaces the two default strings.
     */
    private String addBindText(StringBuilder block, String item) {
        String bindString = block.toString();

        bindString += item;
        bindString += " onclick=\"chapterProductInfoClicked('btn_bind')\">";

        if (isUseDefaultTemplate) {
            bindString += this.getString(R.string.bindText1);
            bindString += "<span class=\"bindPhoneNumStyle\">";
            bindString +=this.getString(R.string.bindText2);
            bindString +="</span>";
            Logger.debug("xr", "[ChapterProductRichInfo] addBindText() isUseDefaultTemplate bindString = " + bindString);
        } else {
            String bindTempalteStr = templateInfo.bindText;

            if (null != bindTempalteStr && !"".equals(bindTempalteStr)) {
                // template mode use the text from template
                bindString += bindTempalteStr;
            } else {
                bindString += this.getString(R.string.bindText1);
                bindString += "<span class=\"bindPhoneNumStyle\">";
                bindString +=this.getString(R.string.bindText2);
                bindString +="</span>";
            }
            Logger.debug("xr", "[ChapterProductRichInfo] addBindText() cPITTemplateInfo.bindText = " + bindTempalteStr);
        }

        return bindString;
    }
}
