/*
 * Builds the personal page: it inflates personal_layout, labels seven menu rows from
 * MainMenuItems, routes their taps to ItemClickListener and routes the user-info block to
 * PersonInfoClickListener. The header (name, id, portrait, login button) is filled by
 * RefreshRunnable, which PersonalDataThread posts through handler after each onResume, and by
 * PersonalReceiver for the broadcasts the constructor registers. The menu key builds a
 * CenterMenuView popup whose items go to TagClickListener. onDestroy unregisters the receiver and
 * releases views; click handlers must not run after that, because items becomes null.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.MainMenuItems;
import com.obletec.bplusc.database.MainMenuItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.PersonInfoLoader;
import com.obletec.bplusc.presenter.AddInvokeMiguReaderParameterPresenter;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenComponent;
import com.obletec.bplusc.reader.ui.mainscreen.PageController;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PersonalLayout extends RelativeLayout implements
        MainScreenComponent, PageController {
    
    /** 上下文 */
    Context context;

    /**
     * Read by index through setItemText and ItemClickListener; the tags 0 to 6 require at least
     * seven entries.
     */
    ArrayList items;

    private ItemClickListener clickHandler = null;

    private RelativeLayout rankLayout = null;
    private RelativeLayout codeLayout = null;
    private RelativeLayout bookshelfLayout = null;
    private RelativeLayout recentlyReadLayout = null;
    private RelativeLayout bookmarkLayout = null;
    private RelativeLayout bplusLayout = null;
    private RelativeLayout copyrightLayout = null;
    
    private TextView rankTxt = null;
    private TextView codeTxt = null;
    private TextView bookshelfTxt = null;
    private TextView recentlyReadTxt = null;
    private TextView bookmarkTxt = null;
    private TextView bplusTxt = null;
    private TextView copyrightTxt = null;

    /**
     * Header views are package-visible so that RefreshRunnable, PersonalReceiver and
     * showUnlandedState can update them.
     */
    TextView userNameTxt = null;
    TextView userIdTxt = null;
    ImageView rightArrow = null;
    ImageView faceImg = null;
    Button loginBtn = null;

    /**
     * Created at the end of the constructor and nulled in onDestroy; PersonalDataThread and
     * PersonalReceiver call into it.
     */
    PersonInfoLoader personInfoLoader = null;

    private WindowManager windowManager;

    private ToolbarMenuConfig popupSettings;

    private WindowManager.LayoutParams popupLayoutParams;

    /**
     * The current menu popup, or null before the first menu key press; TagClickListener dismisses
     * it through this field.
     */
    CenterMenuView popup;

    private boolean hasLoaded = false;

    public PersonalLayout(Context context) {
        super(context);
        this.context = context;
        // On API 11 and later the whole layout draws with a software layer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new LayerHelperView(this, this.context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The menu-key window flag is read by reflection, so a runtime without that field skips
        // it; both lookup failures are swallowed. The context must be an Activity for this cast.
        try {
            ((Activity)this.context).getWindow().addFlags(WindowManager.LayoutParams.class.getField(
                "FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        items = MainMenuItems.getItems();
        AppPrefs.init(this.context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCHcom.evnoto.client");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAYcom.evnoto.client");
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGEcom.evnoto.client");
        intentFilter.addAction("AUTHENTICATE_SUCCESScom.evnoto.client");
        intentFilter.addAction("UPDATE_HEADERcom.evnoto.client");
        intentFilter.addAction("UPDATE_HEADERcom.evnoto.client");
        // receiver is already set here because Java runs field initializers right after super(),
        // before this body, wherever the field is declared.
        context.registerReceiver(receiver, intentFilter);
        items = MainMenuItems.getItems();
        clickHandler = new ItemClickListener(this);
        LayoutInflater.from(this.context).inflate(R.layout.personal_layout, this);
        rankLayout = (RelativeLayout) findViewById(R.id.rank_layout);
        codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
        bookshelfLayout = (RelativeLayout) findViewById(R.id.bookshelf_layout);
        recentlyReadLayout = (RelativeLayout) findViewById(R.id.recently_read_layout);
        bookmarkLayout = (RelativeLayout) findViewById(R.id.bookmark_layout);
        bplusLayout = (RelativeLayout) findViewById(R.id.bplusc_layout);
        copyrightLayout = (RelativeLayout) findViewById(R.id.copyright_information_layout);

        rankTxt = (TextView) findViewById(R.id.rank_txt);
        codeTxt = (TextView) findViewById(R.id.code_txt);
        bookshelfTxt = (TextView) findViewById(R.id.bookshelf_txt);
        recentlyReadTxt = (TextView) findViewById(R.id.recently_read_txt);
        bookmarkTxt = (TextView) findViewById(R.id.bookmark_txt);
        bplusTxt = (TextView) findViewById(R.id.bplusc_text);
        copyrightTxt = (TextView) findViewById(R.id.copyright_information_text);
        
        userNameTxt = (TextView) findViewById(R.id.user_name_txt);
        userIdTxt = (TextView) findViewById(R.id.user_id_txt);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        faceImg = (ImageView) findViewById(R.id.personal_face_img);
        loginBtn = (Button) findViewById(R.id.user_login_btn);

        // Each tag is the items index the row stands for and must match the index given to
        // setItemText below; recently read is 2 and bookshelf is 3.
        rankLayout.setTag(Integer.valueOf(0));
        codeLayout.setTag(Integer.valueOf(1));
        recentlyReadLayout.setTag(Integer.valueOf(2));
        bookshelfLayout.setTag(Integer.valueOf(3));
        bookmarkLayout.setTag(Integer.valueOf(4));
        bplusLayout.setTag(Integer.valueOf(5));
        copyrightLayout.setTag(Integer.valueOf(6));
        
        setItemText(rankTxt, 0);
        setItemText(codeTxt, 1);
        setItemText(recentlyReadTxt, 2);
        setItemText(bookshelfTxt, 3);
        setItemText(bookmarkTxt, 4);
        setItemText(bplusTxt, 5);
        setItemText(copyrightTxt, 6);
        
        rankLayout.setOnClickListener(clickHandler);
        codeLayout.setOnClickListener(clickHandler);
        bookshelfLayout.setOnClickListener(clickHandler);
        recentlyReadLayout.setOnClickListener(clickHandler);
        bookmarkLayout.setOnClickListener(clickHandler);
        bplusLayout.setOnClickListener(clickHandler);
        // The login button shares the row handler, which recognises it by id before reading any
        // tag.
        loginBtn.setOnClickListener(clickHandler);
        copyrightLayout.setOnClickListener(clickHandler);
        findViewById(R.id.switch_enterprise_layout).setOnClickListener(clickHandler);
        findViewById(R.id.person_info_layout).setOnClickListener(new PersonInfoClickListener(this));
        personInfoLoader = new PersonInfoLoader();
    }

    private BroadcastReceiver receiver = new PersonalReceiver(this);

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the layout must be
     * built on the UI thread for posted refreshes to run there.
     */
    final Handler handler = new Handler();

    final Runnable refreshRunnable = new RefreshRunnable(this);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops broadcasts from reaching views that release() is about to
        // null.
        context.unregisterReceiver(receiver);
        personInfoLoader = null;
        release();
    }

    /**
     * Only text and visibility change here; callers set the default portrait themselves.
     */
    void showUnlandedState() {
        // 未登录状态
        userNameTxt.setText(getResources().getString(R.string.unlanding_tip));
        userIdTxt.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        loginBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // A fresh thread is started on every resume, and it posts refreshRunnable when it
        // finishes.
        new PersonalDataThread(this).start();
        preloadEnterprises();
    }

    /**
     * 预加载加入的企业列表
     */
    public static void preloadEnterprises() {
        if (ErrorMessages.getEnterpriseList() != null) {
            ErrorMessages.getEnterpriseList().getEnterprises().size();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * 设置条目的显示内容
     * @param tv 显示内容的组件
     * @param id 条目
     */
    private void setItemText(TextView tv, int id) {
        // id must be below items.size(); a null entry leaves the view's text as inflated.
        MainMenuItem bean = (MainMenuItem) items.get(id);
        if (bean != null) {
            CharSequence title = bean.title;
            tv.setText(title);
        }
    }

    /**
     * 发送调用阅读客户端的统计请求
     * @param type 调用方式
     */
    static void sendInvokeRequest(int type) {
        // invokeSource is fixed at "7"; invokeType is the caller's value, which ItemClickListener
        // sets to 1 or 2.
        Bundle bundle = new Bundle();
        bundle.putString("invokeSource", "7");
        bundle.putString("invokeType", String.valueOf(type));
        // The request headers carry the phone number from LoginModel, the user agent, and the
        // login type as a decimal string.
        HashMap map = new HashMap<>();
        map.put("x-obletec-msisdn", LoginModel.getMsisdn());
        map.put("User-Agent", ErrorMessages.getUserAgent());
        map.put("x-obletec-login-type",
                String.valueOf(LoginModel.getInstance(HttpUtils.getContext()).getLoginType()));
        bundle.putSerializable("hesders", map);
        new AddInvokeMiguReaderParameterPresenter().sendRequest(bundle);
    }

    @Override
    public String getFocusTab() {
        return null;
    }

    @Override
    public void setResumed(boolean isResumed) {
    }

    @Override
    public void sendRequest() {
    }

    @Override
    public void updatePageVariables(HashMap values) {
    }

    @Override
    public void savePageVariables() {
    }

    /**
     * 销毁对象引用
     */
    public void release() {
        // The list is emptied before the reference is dropped.
        if (items != null) {
            items.clear();
            items = null;
        }

        removeChildren(bookshelfLayout);
        removeChildren(recentlyReadLayout);
        removeChildren(bookmarkLayout);
        removeChildren(rankLayout);
        removeChildren(codeLayout);
        removeChildren(copyrightLayout);
        
        rankTxt = null;
        codeTxt = null;
        bookshelfTxt = null;
        recentlyReadTxt = null;
        bookmarkTxt = null;
        copyrightTxt = null;
        userNameTxt = null;
        loginBtn = null;
        userIdTxt = null;
        rightArrow = null;
        faceImg = null;
    }

    /**
     * 清除父组件中所有子组件.
     * @param parent .
     */
    private static void removeChildren(ViewGroup parent) {
        // Null parents are skipped, so release() still completes when a row was never found.
        if (parent != null) {
            parent.removeAllViews();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    protected View.OnClickListener clickListener = new TagClickListener(this);

    /**
     * 菜单键按下时显示弹出菜单
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only MENU key-down is consumed here; MENU key-up and all other keys go to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Any open popup is dismissed and dropped, so the popup below is always rebuilt
                // for the current login type and theme.
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
                if (popup == null) {
                    // Starts at 182. Mapping 1 gives 195 in night theme and keeps 182 otherwise.
                    // Mapping 2 gives 196 at night and 194 by day. E.g. logged in by day: mapping
                    // 2, not night, so 194.
                    int menuType = 182;
                    int loginType = LoginManager.getLoginType();
                    // loginType must lie between 1 and the mapping length, because loginType minus
                    // one is the array index.
                    switch (LoginTypeMapping.mapping[loginType - 1]) {
                        case 1:
                            if (AppPrefs.isNightTheme()) {
                                menuType = 195;
                            }
                            break;
                        case 2:
                            menuType = AppPrefs.isNightTheme() ? 196 : 194;
                            break;
                        default:
                            break;
                    }
                    popupSettings = new ToolbarMenuConfig();
                    popupSettings.loadMenu(menuType);
                    popup = new CenterMenuView(context, popupSettings.getIconIds(),
                        popupSettings.getTitleIds(), popupSettings.getActionCodes());
                    popup.setVisibility(View.VISIBLE);

                    loginType = LoginManager.getLoginType();
                    // Both mapped login states enable the first popup item; an unmapped type
                    // leaves the item as built.
                    switch (LoginTypeMapping.mapping[loginType - 1]) {
                        case 1:
                            popup.enableItem(0);
                            break;
                        case 2:
                            popup.enableItem(0);
                            break;
                        default:
                            break;
                    }

                    windowManager = ((Activity) context).getWindow().getWindowManager();
                    popup.show(windowManager);
                    // The width comes from OrientationUtils and the height wraps. The panel is
                    // transparent, with FLAG_ALT_FOCUSABLE_IM and dither, and is anchored at
                    // bottom centre.
                    popupLayoutParams = new WindowManager.LayoutParams(OrientationUtils
                        .getOrientationSize(context), WindowManager.LayoutParams.WRAP_CONTENT, 0,
                        0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                | WindowManager.LayoutParams.FLAG_DITHER,
                        PixelFormat.TRANSPARENT);

                    popupLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // Taps on popup items go to TagClickListener through clickListener.
                    popup.setItemClickListener(clickListener);
                   
                }
                // The window add runs only when the popup has no parent, because WindowManager
                // rejects a view that is already attached.
                if (popup.getParent() == null) {
                    windowManager.addView(popup, popupLayoutParams);
                }
                

                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
