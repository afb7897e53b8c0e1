/*
 * Builds a page with a login button plus application, feedback and share rows, each text row
 * carrying a left icon and a right arrow scaled to the screen width. The button and the
 * application and feedback rows go through LoginManager.loginWithCallback with their own
 * LoginCallback, while the share row opens a web page directly. The menu key rebuilds a
 * CenterMenuView popup whose items are handled by MyPageClickListener. That listener,
 * UpdateResultHandler and UpdateResendListener share this object's menuPopup, loadingView,
 * presenter and updateUrl fields.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginMenuOption;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BaseBookShelfView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

public final class MyPageUnloginView extends BaseBookShelfView implements View.OnClickListener{
    private Button loginButton;
    private RelativeLayout applicationLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout shareAppLayout;
    private TextView applicationText;
    private TextView feedbackText;
    private TextView shareAppText;
	private Drawable arrowIcon;
	private Drawable applicationIcon;
	private Drawable feedbackIcon;
	private Drawable shareAppIcon;
	    
	private LinearLayout unloginLayout;
	/**
	 * Package-visible because FeedbackLayoutLoginCallback starts its activity from this context.
	 */
	Context context;
	/**
	 * Each callback keeps this view as its owner; these initializers run after the superclass
	 * constructor and before the constructor body.
	 */
	private LoginCallback applicationCallback = new ApplicationLayoutLoginCallback(this);
	private LoginCallback feedbackCallback = new FeedbackLayoutLoginCallback(this);
	private LoginCallback loginCallback = new LoginButtonCallback(this);
	/**
	 * Item listener for the menu popup; created once, so every rebuilt popup shares it.
	 */
	protected View.OnClickListener clickListener = new MyPageClickListener(this);
	LoginCallback bookshelfCallback = new BookshelfStateRefreshCallback(this);
	/**
	 * Receives update-check results from the CheckUpdatePresenter that MyPageClickListener creates
	 * with this handler.
	 */
	Handler handler = new UpdateResultHandler(this);
	private WindowManager.LayoutParams windowParams;
	private WindowManager windowManager;
	private ToolbarMenuConfig menuView;
	/**
	 * Replaced on each menu-key press; MyPageClickListener dismisses it before acting on an item.
	 */
	CenterMenuView menuPopup;
    /**
     * Written by UpdateResultHandler from the parsed update info before it opens the upgrade
     * dialog.
     */
    String updateUrl;
    /**
     * Set by MyPageClickListener and UpdateResendListener before each request, and dismissed by
     * UpdateResultHandler when a handled status arrives.
     */
    LoadingDialog loadingView;
    CheckUpdatePresenter presenter;

	public MyPageUnloginView(Context context, SuperAbstractActivity parentActivity) {
		super(context, parentActivity);
		this.context = context;
		// Run here, ahead of the isNightTheme reads in dispatchKeyEvent and MyPageClickListener.
		AppPrefs.init(context);
		unloginLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mypage_unlogin_view,null);
		addView(unloginLayout);
		loginButton = (Button)unloginLayout.findViewById(R.id.login_button);
		applicationLayout = (RelativeLayout)unloginLayout.findViewById(R.id.application_layout);
		feedbackLayout = (RelativeLayout)unloginLayout.findViewById(R.id.feedback_layout);
		shareAppLayout = (RelativeLayout)unloginLayout.findViewById(R.id.share_app_layout);
		applicationText = (TextView)unloginLayout.findViewById(R.id.application_txt);
		feedbackText = (TextView)unloginLayout.findViewById(R.id.feedback_txt);
		shareAppText = (TextView)unloginLayout.findViewById(R.id.share_app_txt);
		applicationLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		shareAppLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		arrowIcon = getResources().getDrawable(R.drawable.setting_plugin_arrow);
		applicationIcon = getResources().getDrawable(R.drawable.application_icon);
		feedbackIcon = getResources().getDrawable(R.drawable.feedback_icon);
		shareAppIcon = getResources().getDrawable(R.drawable.share_app_icon);
		// Width buckets: up to 320 px icons are halved, 321 to 719 px use two thirds, 720 to 800
		// px keep their intrinsic size, and above 800 px use three halves; for example a 48 px
		// icon on a 480 px wide screen is bounded to 32 by 32.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		try {
		        if(metrics.widthPixels <= 320){
		            arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()/2,
		                    arrowIcon.getIntrinsicHeight()/2);
		            
                    applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()/2,
                            applicationIcon.getIntrinsicHeight()/2);
                    
		            feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()/2,
		                    applicationIcon.getIntrinsicHeight()/2);
		            
		            shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()/2,
		                    applicationIcon.getIntrinsicHeight()/2);
		        }else if(metrics.widthPixels < 720){
		            arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*2/3,
		                    arrowIcon.getIntrinsicHeight()*2/3);
		            
		            applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*2/3,
		                    applicationIcon.getIntrinsicHeight()*2/3);
		            
		            feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*2/3,
                            applicationIcon.getIntrinsicHeight()*2/3);
		            
		            shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*2/3,
                            applicationIcon.getIntrinsicHeight()*2/3);
		        }else if(metrics.widthPixels > 800){
                    arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*3/2,
                            arrowIcon.getIntrinsicHeight()*3/2);
                    
                    applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*3/2,
                            applicationIcon.getIntrinsicHeight()*3/2);
                    
                    feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*3/2,
                            applicationIcon.getIntrinsicHeight()*3/2);
                    
                    shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*3/2,
                            applicationIcon.getIntrinsicHeight()*3/2);
		        }else{
		            arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(),
		                    arrowIcon.getIntrinsicHeight());
		            
		            applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(),
                            applicationIcon.getIntrinsicHeight());
		            
		            feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(),
                            applicationIcon.getIntrinsicHeight());
		            
		            shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(),
                            applicationIcon.getIntrinsicHeight());
		        }
		        
		        // Only at exactly 1440 by 2392 pixels is the arrow redone at twice its intrinsic
		        // size, replacing the bounds set above; the row icons keep theirs.
		        if(metrics.heightPixels == 2392 && metrics.widthPixels == 1440){
                    arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*2,
                            arrowIcon.getIntrinsicHeight()*2);
		        }
			
			// setCompoundDrawables draws each drawable at the bounds it already has, so the
			// scaling above takes effect only because setBounds ran first.
			applicationText.setCompoundDrawables(applicationIcon,
                    null, arrowIcon, null);
			
			feedbackText.setCompoundDrawables(feedbackIcon,
                    null, arrowIcon, null);
			
			shareAppText.setCompoundDrawables(shareAppIcon,
                    null, arrowIcon, null);
			
        } catch (NullPointerException e) {
            // A null drawable or view stops the remaining setup at that point; the exception is
            // only printed and the constructor still returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        clear();
    }

    @Override
    public void onStop() {
    }

	@Override
	public void sendRequest() {
	}

    /**
     * Each login entry passes its own callback, so what happens after login depends on which entry
     * was tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                LoginManager.loginWithCallback(context, loginCallback);
                break;

            case R.id.application_layout:
                LoginManager.loginWithCallback(context, applicationCallback);
                break;
            case R.id.feedback_layout:
                LoginManager.loginWithCallback(context, feedbackCallback);
                break;
            case R.id.share_app_layout:
                // The share row needs no login; the page address goes in the URL extra, and
                // NEW_TASK is added because context may not be an Activity.
                Intent shareIntent = new Intent(context, CommonWebPage.class);
                String url = "http://wap.reader.example/rbc/p/CsharePage.jsp?vt=3";
                shareIntent.putExtra("URL",url);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);

                break;
        }
    }

    /**
     * Removes the children of the three row layouts and drops the references; the null checks make
     * later calls do nothing, and loginButton is not touched.
     */
    @Override
    public void clear(){
        if(applicationLayout != null){
            applicationLayout.removeAllViews();
            applicationLayout = null;
        }
        
        if(feedbackLayout != null){
            feedbackLayout.removeAllViews();
            feedbackLayout = null;
        }
        
        if(shareAppLayout != null){
            shareAppLayout.removeAllViews();
            shareAppLayout = null;
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a menu-key press is handled here, and it is consumed with true even when building
        // the popup throws; every other key goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // Any open popup is dismissed and dropped first, so the null check below always
                // passes, each press builds a fresh popup, and windowManager and windowParams are
                // assigned before addView.
                if (menuPopup != null) {
                    menuPopup.dismiss();
                    menuPopup = null;
                }
    
                if (menuPopup == null) {
                    int loginType = LoginManager.getLoginType();
                    
                    // Menu layout id: 93 or 94 when not logged in, for day or night theme, 95 or
                    // 96 when logged in; any other login type keeps 93.
                    int menuId = 93;
                    switch (loginType) {
                        case LoginMenuOption.NOT_LOGGED_IN:
                            menuId = AppPrefs.isNightTheme() ? 94 : 93;
                            break;
    
                        case LoginMenuOption.LOGGED_IN:
                            menuId = !AppPrefs.isNightTheme() ? 95 : 96;
                            break;
    
                        default:
                            break;
                    }
    
                    menuView = new ToolbarMenuConfig();
					menuView.loadMenu(menuId);
					menuPopup = new CenterMenuView(context, menuView.getIconIds(),
							menuView.getTitleIds(), menuView.getActionCodes());
					menuPopup.setVisibility(View.VISIBLE);
					windowManager = mParent.getWindowManager();
					menuPopup.show(windowManager);
					// The width comes from OrientationUtils.getOrientationSize and the height
					// wraps content; the gravity below pins the panel to the bottom centre.
					windowParams = new WindowManager.LayoutParams(
							OrientationUtils.getOrientationSize(context),
							WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
									| WindowManager.LayoutParams.FLAG_DITHER,
							PixelFormat.TRANSPARENT);
					windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					menuPopup.setItemClickListener(clickListener);
				}
				// addView runs only while the popup has no parent, so a popup that already has one
				// is not added again.
				if (menuPopup.getParent() == null) {
					windowManager.addView(menuPopup, windowParams);
				}
			} catch (Exception e) {
				Logger.error("xr", "[CommonWebPage] dispatchKeyEvent() e = " + e);
			}
			return true;
		}
        return super.dispatchKeyEvent(event);
	}
}
