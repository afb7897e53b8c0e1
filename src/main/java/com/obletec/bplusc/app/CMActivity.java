/*
 * Base activity for the app's screens. It keeps a static stack of live CMActivity instances, with
 * the most recently resumed one on top, and uses it to find the current screen and to finish
 * groups of screens. If onResume sees a changed process id, it tears everything down. Otherwise it
 * reorders the stack, lets the screen below release resources, applies the screen-off timeout,
 * reader brightness and color mask, and resumes tracking. When the app leaves the foreground,
 * onStop restores the system timeout captured in onResume. Reader screens also get a slide-in
 * transition when they start others.
 */
package com.obletec.bplusc.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalBookShelf;
import com.obletec.bplusc.bookshelf.FloatWindowManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.layout.SMSCodeRetrievePassword;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.settings.SettingActivity;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AnalyticsUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackBase;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.MenuClickListener;
import com.obletec.bplusc.view.TitleBarActionListener;
import com.obletec.bplusc.web.WebViewTimer;
import com.obletec.bplusc.websearch.WebSearchResultPage;
import com.stonesun.mandroid.Track;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class CMActivity extends FragmentActivity implements TitleBarActionListener, MenuClickListener
{
	/**
	 * Set by initTitleView after each setContentView. It stays null when the layout has no
	 * R.id._title_bar, so every title setter below checks for null.
	 */
	private CMTitleBar mTitleBar;
    protected final String Tag = "CMActivity";    
    /**
     * Last event name passed to startTrackOKEvent.
     */
    private String mEvent;
	/**
	 * Shared by every instance: onCreate pushes, onResume moves the resumed instance to the top,
	 * and finish and onDestroy remove. It is a raw type, so entries are cast to CMActivity or
	 * Activity when read.
	 */
	public static Stack activityList;
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // AppPrefs must be initialised before anything here or in the later lifecycle methods
        // reads it.
        AppPrefs.init(this);
        // OfflineDownloadAlert is left out of every tracking call in this class: here, in
        // onResume, in onPause and in onStop.
        if(!(this instanceof OfflineDownloadAlert)){
            TrackHelper.getInstance().init(getApplicationContext()); 
            TrackHelper.getInstance().onError(getApplicationContext());
        }
        // Created lazily by the first activity to reach onCreate.
        if (activityList == null) {
        	activityList = new Stack();
		}
        activityList.add(this);
        // A stored font size of 0 means none has been chosen yet, so this block runs until a size
        // has been committed.
        if (AppPrefs.getSettingFontSize() == 0)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int pixels = screenWidth * screenHeight;
            // Both branches store 19, so the pixel count (width times height) does not change the
            // outcome.
            if (pixels == 921600 || pixels == 2073600)
            {
                AppPrefs.setFontSize(19);
            }
            else
            {
                AppPrefs.setFontSize(19);
            }
            AppPrefs.commit();
        }
    }
    @Override
    protected void onResume(){
    	super.onResume();
		WebViewTimer.getInstance().resumeTimer();
		AnalyticsUtil.startSession(this);		
		Logger.info("rkt", "progress id from '" + AppPrefs.getMyProgressId());
		// The stored value -99 is skipped. Any other stored id that differs from this process's id
		// means the process has been replaced since the id was recorded. In that case the service
		// is stopped and every stacked activity and the main activity are finished, and the normal
		// resume steps below do not run.
		if ((AppPrefs.getMyProgressId() != -99) && (AppPrefs.getMyProgressId() != Process.myPid()))
		{
			// 进程被杀死，
			// 关闭后台网络服务
			Logger.info("rkt", "progress has killed, as progress id from '" + AppPrefs.getMyProgressId() + "'change to '"
					+ Process.myPid() + "'");
			stopService(new Intent(this, MainService.class));
			// 如果进程被杀死，若当前activity不为空，结束掉或进入后台等等即可
			popAllActivity();
			if (LocalMainActivity.getInstance() != null)
			{
				LocalMainActivity.getInstance().finish();
			}
		}
		else
		{
			// Moving the resumed activity to the top keeps lastElement, and so getCurrentActivity,
			// pointing at the visible screen. Example: with stack [A, B, C], resuming A gives [B,
			// C, A].
			if ( null != activityList && activityList.contains(CMActivity.this))
			{
				if (CMActivity.this != activityList.lastElement())
				{
					activityList.remove(CMActivity.this);
					activityList.add(CMActivity.this);
				}
			}
			// The resumed activity first restores what it released. Then the entry just below it
			// (index size - 2) is asked to release resources. With a single entry, pos is -1 and
			// nothing is released. Any exception is swallowed so the rest of resume still runs.
			try
			{
				recoveryTmpReleasedRes();
				int pos = activityList.size() - 2;
				if( pos >= 0)
				{
					CMActivity activity = (CMActivity)activityList.get(pos);
					if( null != activity)
					{
						activity.templyReleaseRes();
					}		
				}	
			}
			catch(Exception e)
			{
				;
			}
			try
			{
				// A system timeout equal to neither stored value is taken as the user's own
				// setting and saved with setScreenOffTimer; onStop writes it back when the app
				// leaves the foreground.
				int currentScreenOffTimer = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
				if( currentScreenOffTimer != AppPrefs.getScreenOffTimer() && currentScreenOffTimer != AppPrefs.getScreenOffTimeout() )
					AppPrefs.setScreenOffTimer(currentScreenOffTimer);
			}catch (Settings.SettingNotFoundException e)
			{
				e.printStackTrace();
			}
			int screenOffTimer = AppPrefs.getScreenOffTimeout();
			// Unsupported stored timeouts fall back to one minute
			boolean isScreenOffTimerValid = false;
			// Example: a stored 120000 is not in this set, so 60000 is saved, committed and
			// applied below.
			isScreenOffTimerValid = (screenOffTimer == -1 || screenOffTimer == Integer.MAX_VALUE || screenOffTimer == 60000
					|| screenOffTimer == 180000 || screenOffTimer == 300000 || screenOffTimer == 600000);
			if (!isScreenOffTimerValid)
			{
				AppPrefs.setScreenOffTimeout(60000);
				AppPrefs.commit();
				screenOffTimer = 60000;
			}
			ScreenSettingsHelper.setScreenOffTime(CMActivity.this, screenOffTimer);
			// Only reader screens get the brightness setup. ReaderSettingMoreActivity is included
			// here but not in onPause.
			if (null == this || !(this instanceof BookReader || this instanceof LocalBookReader || this instanceof MnPaperReader
					|| this instanceof MagazineReader || this instanceof ReaderSettingMoreActivity))
			{
				// do nothing
			}
			else
			{
				// Runs only on the first entry to a reader while the night setting is still 0,
				// then clears the first-in flag so it does not run again.
				if (AppPrefs.isFirstInReader() && AppPrefs.getSettingNight() == 0)
				{
					AppPrefs.setSettingNight(ScreenSettingsHelper.getScreenOffTime(CMActivity.this));
					AppPrefs.setFirstInReader(false);
					AppPrefs.commit();
				}
				// The stored auto-brightness flag is passed on unchanged to ScreenSettingsHelper.
				if (AppPrefs.isAutoBright())
				{
					ScreenSettingsHelper.setAutoBrightness(CMActivity.this, true);
				}
				else
				{
					ScreenSettingsHelper.setAutoBrightness(CMActivity.this, false);
				}
			}
			if( null == this || (this instanceof OfflineDownloadAlert))
			{
				// nothing
			}else {
				TrackHelper.getInstance();
				TrackHelper.onResume(this);
			}
			if(!(this instanceof OfflineDownloadAlert)){
				// Mask choice under night theme: with eye protection, day mode if the latest theme
				// was night and the dark mask otherwise; without it, day mode. Under day theme:
				// the dark mask with eye protection, otherwise applyMode.
				if(AppPrefs.isNightTheme()){
					if(AppPrefs.isEyeProtectionTheme()){
						if(AppPrefs.isLatestThemeNight()){
							ColorMaskOverlay.getInstance().applyDayMode();
						}else{
							ColorMaskOverlay.getInstance().showDarkMask();
						}
					}else{
						ColorMaskOverlay.getInstance().applyDayMode();
					}
				}else{
					if(AppPrefs.isEyeProtectionTheme()){
						ColorMaskOverlay.getInstance().showDarkMask();
					}else{
						ColorMaskOverlay.getInstance().applyMode();
					}
				}
				
			}
			
			// Re-shows the floating window on every resume whenever an instance exists, whatever
			// the subclass.
			if ( null != FloatWindowManager.instance) {
				Logger.debug("qn.b", "[CMActivity] onResume()");
				FloatWindowManager.instance.show();
			}
		}
    }
    
    /**
     * Empty hooks that subclasses may override.
     */
    public void onPhoneRing(){}
    public void onPhoneIdle(){}
    // Hooks for subclasses to temporarily release and restore resources
	protected void templyReleaseRes()
	{

	}
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	protected void recoveryTmpReleasedRes()
	{

	}
    /**
     * Reverses onResume in order: reader brightness and tracking pause run before super.onPause,
     * and the analytics session and WebView timer stop after it.
     */
    @Override
    protected void onPause(){
    	if (null == this || !(this instanceof BookReader || this instanceof LocalBookReader || this instanceof MnPaperReader || this instanceof MagazineReader))
		{
			// do nothing
		}
		else
		{
			if (AppPrefs.isAutoBright())
			{
				ScreenSettingsHelper.setAutoBrightness(this, true);
			}
			else
			{
				ScreenSettingsHelper.setAutoBrightness(this, false);
			}
		}
		if(null == this || (this instanceof OfflineDownloadAlert)){
		    //nothing
		}else {
	        TrackHelper.getInstance();
	        TrackHelper.onPause(this);
		}
    	super.onPause();  	
		AnalyticsUtil.endSession(this);
		WebViewTimer.getInstance().pauseTimer();
    }
    /**
     * Removing before super.finish makes getCurrentActivity stop returning this screen right away,
     * not only once it is destroyed.
     */
    @Override
    public void finish() {
		if (null != activityList && !activityList.isEmpty()) {
			activityList.remove(this);
		}
    	super.finish();
    }
    
    /**
     * Finishes only the first BookReader found from the bottom of the stack. The break is needed
     * because finish removes the entry, which shifts later indices and leaves len stale.
     */
    public static void finishBookReaderAcitivity()
    {
        if (null != activityList) {
            int len = activityList.size();
            CMActivity activity = null;
            for ( int i = 0 ; i < len ; i ++ )
            {
                activity = (CMActivity) activityList.get(i);
                if (activity instanceof BookReader)
                {
                    activity.finish();
                    break;
                }
            }
        }
    	
    }
    
    /**
     * Finishes every stacked activity except LocalMainActivity instances, and first clears
     * UpgradeDialog.isActive.
     */
    public static void popAllActivityExceptOne()
    {
        if (null != activityList) {
            int len = activityList.size();
            CMActivity activity = null;
            UpgradeDialog.isActive = false;
            for ( int i = 0 ; i < len ; i ++ )
            {
                activity = (CMActivity) activityList.get(i);
                if (activity!=null && !(activity instanceof LocalMainActivity) )
                {
                    // Each removal shifts the rest left, so len and i step back to recheck the
                    // same index. Example: with [Main, A, B], Main is kept at i=0; A is removed at
                    // i=1; B moves to index 1 and is removed on the next pass, leaving [Main].
                    // Removing before finish leaves finish's own remove with nothing to find.
                    activityList.remove(i);
                    len--;
                    i--;
                    activity.finish();
                }
            }
        }
    }
    
    /**
     * Empties the stack from the bottom. Each entry is removed before finish, so finish's own
     * removal finds nothing and the loop ends exactly when the stack is empty. Null entries are
     * dropped without any call.
     */
    public static void popAllActivity()
    {
    	if (null != activityList)
    	{
    	    UpgradeDialog.isActive = false;
    		while (!activityList.isEmpty()) {
				Activity activity = (Activity) activityList.remove(0);
				if (null != activity) {
					activity.finish();
				}
    		}
    	}	
    }
    
    public static CMActivity getCurrentActivity()
    {
    	// Top of the stack, which is the most recently resumed or, before any resume, the most
    	// recently created activity. Null when the stack is missing or empty.
    	return (null == activityList || activityList.isEmpty()) ? null : (CMActivity) activityList.lastElement();
    }
    
    @Override
    public void setContentView(int layoutResId)
    {
        // Inflating without a parent and passing the resulting view lets initTitleView search that
        // inflated tree directly.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View layout = inflater.inflate(layoutResId, null);		
    	super.setContentView(layout);
    	initTitleView(layout);
    }
    
    @Override
    public void setContentView(View view) {    	
    	super.setContentView(view);
    	initTitleView(view);
    }
    
	/**
	 * A null layout makes the lookup fall back to the activity's whole window.
	 */
	protected void initTitleView(View layout)
	{
		if (null != layout) {
			mTitleBar = (CMTitleBar)layout.findViewById(R.id._title_bar);
		}
		else {
			mTitleBar = (CMTitleBar)findViewById(R.id._title_bar);
		}
	}
	
	@Override
	protected void onStop()
	{
		// This runs after super.onStop. When another screen of this app has taken over, the
		// process is still foreground and nothing below runs.
		super.onStop();
        if (this instanceof OfflineDownloadAlert){
            
        }else if(!isAppOnForeground()){
			this.startTrackOnEvent("app_enterBackground", "");
			
			Context context = getApplicationContext();
			TrackBase trackBase = TrackHelper.getInstance();
			
			// Runs in debug mode or when tracking is enabled; a failure is logged and ignored.
			if((TrackBase.debugMode || trackBase.trackEnabled) && context != null){
				try{
		            Track.e(context);
		            Logger.debug("CMTrackBase", "after OffLineSend");
				}catch(Exception e){
					Logger.debug("CMTrackBase", "OffLineSend exception");
					e.printStackTrace();
				}
			}
            ColorMaskOverlay.getInstance().hideMask();
			// Puts back the system timeout captured in onResume, so the app's own timeout does not
			// stay in effect outside the app.
			ScreenSettingsHelper.setScreenOffTime(this.getApplicationContext(), AppPrefs.getScreenOffTimer());
			// The login handler is bound only when no SMS direct login or SMS acknowledgment
			// upload is in progress and the network is connected.
			if(!LoginModel.smsDirectLogin && !LoginModel.smsAckUploading )
			{
			    NetworkManager networkManager = NetworkManager.getInstance();
			    if(networkManager.isConnected()){
			        LoginModel.getInstance(this).bindLoginHandler();
			    }
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Covers activities destroyed without going through finish; removing an entry that is no
		// longer there has no effect.
		if (null != activityList) {
			activityList.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * True only when a running process has this package's name and foreground importance. A null
	 * process list gives false.
	 */
	public boolean isAppOnForeground()
	{
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
		{
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses)
		{
	
			if ( appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}	
		return false;	
	}
	
	/**
	 * Sends one key-value event named mEvent whose only label maps category to action, and keeps
	 * mEvent in the field.
	 */
	public void startTrackOKEvent(String category, String action, String mEvent)
	{
		Map<String, String> eventLabels = new HashMap<String, String>();
		eventLabels.put(category,action) ;
		this.mEvent=mEvent;
		TrackHelper.getInstance();
		TrackHelper.onKVEvent(getApplicationContext(),mEvent,eventLabels);
	}
	
	public void startTrackOnEvent(String category, String action)
	{
		TrackHelper.getInstance();
		TrackHelper.onEvent(getApplicationContext(),category,action);
	}
	public void onKVEventEnd(String category, String action ){
		TrackHelper.getInstance();
		TrackHelper.onKVEventEnd(this, category,action);
	}
	/**
	 * Starts a timed key-value event whose only attribute is the current network state.
	 */
	public void onKVEventStart(String category, String action) {
		String  netState = NetworkManager.getNetState();
		Logger.error("Victor",category);
		Logger.error("Victor",action);
		Logger.error("Victor",netState);
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("netState", netState);
		TrackHelper.getInstance();
		TrackHelper.onKVEventStart(this, category, action, attributes);

	}

	/**
	 * Drops the title bar reference; the title setters below do nothing until setContentView runs
	 * again.
	 */
	protected void clear()
	{
		mTitleBar = null;
	}	
	
	public void setTitleBarText(String titleText){
		if (null != mTitleBar) {
			mTitleBar.setTitleText(titleText);
		}
	}
	
	/**
	 * @param Text set TitleText
	 */
	protected void setTitleBarText(int Text){
		if (null != mTitleBar) {
			mTitleBar.setTitleText(Text);
		}
	}
	/**
	 * @param visibility set title bar visibility
	 */ 
	protected void setTitleBarVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setVisibility(visibility);
		}
	}
	/**
	 * @param visibility, set BackButton style,
	 */
	protected void setTitleBarBackStyle( int visibility){
		if (null != mTitleBar) {
			mTitleBar.setBackButtonMode(visibility);
		}
	}
	
	/**
	 * @param visibility, set Setting button visibility
	 *
	 */
	protected void setTitleBarSettingVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setSettingVisibility(visibility);
		}
	}
	/**
	 * @param visibility, set Weather button visibility
	 *
	 */
	protected void setTitleBarWeatherVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setWeatherVisibility(visibility);
		}
	}
	/**
	 * @param visibility, set Listening button visibility
	 *
	 */
	protected void setTitleBarListeningVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setListeningVisibility(visibility);
		}
	}
	
	/**
	 * @param visibility, set BookStore button visibility
	 *
	 */
	protected void setTitleBarBookStoreVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setBookstoreVisibility(visibility);
		}
	}
	
	/**
	 * @param visibility, set Search button visibility
	 *
	 */
	public void setTitleBarSearchVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setSearchVisibility(visibility);
		}
	}
	
	/**
	 * @param visibility, set Menu button visibility
	 *
	 */
	protected void setTitleBarMenuVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setMenuVisibility(visibility);
		}
	}
	
	/**
	 * @param visibility, set Catalog button visibility
	 *
	 */
	protected void setTitleBarCatalogVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setCatalogVisibility(visibility);
		}
	}
	
	/**
	 * @param visibility, set Cancel button visibility
	 *
	 */
	protected void setTitleBarCancleVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setCloseVisibility(visibility);
		}
	}
	
	/**
	 * @param visibility, set Wlan Regist button visibility
	 *
	 */
	protected void setTitleBarWlanRegistVisibility(int visibility){
		if (null != mTitleBar) {
			mTitleBar.setWlanRegistVisibility(visibility);
		}
	}
	
	/**
	 * Animation start
	 *
	 */
	protected void setTitleBarListeningStartAnimation(){
		if (null != mTitleBar) {
			mTitleBar.startPeakMeter();
		}
	}
	
	/**
	 * Animation stop
	 *
	 */
	protected void setTitleBarListeningStopAnimation(){
		if (null != mTitleBar) {
			mTitleBar.stopPeakMeter();
		}
	}
	
	/**
	 * @param text weather description information
	 *
	 */
	protected void setTitleBarWeatherDescriptionInfo(String text){
		if (null != mTitleBar) {
			mTitleBar.setWeatherDescriptionInfo(text);
		}
	}
	
	/**
	 * @param text weather description area
	 *
	 */
	protected void setTitleBarWeatherDescriptionArea(String text){
		if (null != mTitleBar) {
			mTitleBar.setWeatherDescriptionArea(text);
		}
	}
	
	/**
	 * @param text weather image
	 *
	 */
	protected void setTitleBarWeatherImage(String text){
		if (null != mTitleBar) {
			mTitleBar.setWeatherImage(text);
		}
	}

	/**
	 * The title-bar back button just finishes this activity, which also removes it from the stack.
	 */
	@Override
	public void onBackClickListener() {
		finish();
	}

	@Override
	public void onSettingClickListener() {
		// Opens settings with PERSONAL_INT 6 and the system-setting string as its title.
		Intent intent = new Intent(this,SettingActivity.class) ;
		intent.putExtra("PERSONAL_INT", 6) ;
		intent.putExtra("PERSONAL_INT_TITLE", getString(R.string.menu_system_setting)) ;
		startActivity(intent) ;
	}

	@Override
	public void onWeatherClickListener()
	{
		ToastUtil.showToastWithDuration(this, "weather", Toast.LENGTH_LONG);
	}
	
	@Override
	public void onListeningClickListener() {
		ToastUtil.showToastWithDuration(this, "listening", Toast.LENGTH_LONG);
	}
	
	@Override
	public void onBookStoreClickListener() {
		startTrackOnEvent("bs_click_StoreIcon", "");
		// Order matters. The office broadcast goes out while a current activity still exists, then
		// the main tab is switched, then the other screens are popped.
		// The main tab steps are skipped when LocalMainActivity.getInstance() is null.
		CMActivity.finishOffice(); 
		if (null != LocalMainActivity.getInstance()) LocalMainActivity.getInstance().showDefaultTab();
		// Hides the bookshelf search if it is showing, so the main screen comes back without it.
		if (null != LocalMainActivity.getInstance() && null != LocalMainActivity.getInstance().bookshelfView)
		{
			LocalBookShelf bookshelf = LocalMainActivity.getInstance().bookshelfView;
			if (null != bookshelf && bookshelf.isSearchShowing())
			{
				Logger.debug("mlv", "[CMActivity] onBookStoreClickListener closePopupWindow");
				bookshelf.hideSearch();
			}
		}
		// Leaves only LocalMainActivity instances on the stack; this activity is finished too
		// unless it is the main one.
		CMActivity.popAllActivityExceptOne();
	}
	
	@Override
	public void onSearchClickListener() {
        Intent intent = new Intent(this, WebSearchResultPage.class);
        intent.putExtra("Keyword", "");
        intent.putExtra("URL", "http://wap.bookstore.example/hybc/p/static_android.jsp?vt=3");
        startActivity(intent);
	}

	@Override
	public void onMenuClickListener() {
		ToastUtil.showToastWithDuration(this, "menu", Toast.LENGTH_LONG);
	}

	@Override
	public void onCatalogClickListener() {
		ToastUtil.showToastWithDuration(this, "catalog", Toast.LENGTH_LONG);
	}
	
	@Override
	public void onWlanRegistClickListener() {
		ToastUtil.showToastWithDuration(this, "wlan regist", Toast.LENGTH_LONG);
	}

	@Override
	public void onCancleClickListener() {
		// Closes the SMS password-retrieval screen, if one exists, before opening login.
		if (null != SMSCodeRetrievePassword.getInstance())
		{
			SMSCodeRetrievePassword.getInstance().finish() ;
		}
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sending a broadcast needs a Context, so it goes through the current activity; with an empty
	 * stack nothing is sent.
	 */
	public static void finishOffice()
	{
		Intent iTS = new Intent("com.ophone.reader.ui.office.finish");
		iTS.putExtra("STARTFROMMAINAPP", true);
		if (CMActivity.getCurrentActivity() != null )
		{
			CMActivity.getCurrentActivity().sendBroadcast(iTS);
		}
	}
	
	@Override
	public void startActivity(Intent intent)
	{
		// overridePendingTransition has to follow the start call, so super runs first. Only
		// BookReader, LocalBookReader and MagazineReader apply the custom animation.
		super.startActivity(intent);
		if (this instanceof BookReader || this instanceof LocalBookReader || this instanceof MagazineReader)
		{
			overridePendingTransition(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		if (this instanceof BookReader || this instanceof LocalBookReader || this instanceof MagazineReader)
		{
			overridePendingTransition(intent);
		}
	}

	/**
	 * Skips the custom animation when the target class name contains "Dialog" or
	 * "BookOpenAnimation". An intent with no component always gets it. Example: a target named
	 * UpgradeDialog keeps the default transition.
	 */
	public void overridePendingTransition(Intent intent)
	{
		ComponentName name = intent.getComponent();

		if (name != null)
		{
			String className = name.getClassName();

			if (!TextUtils.isEmpty(className))
			{
				if (className.contains("Dialog") || className.contains("BookOpenAnimation"))
					return;
			}
		}

		overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
	}
}
