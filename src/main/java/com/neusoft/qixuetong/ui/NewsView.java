/*
 * A tab-backed news pager that builds its NewsPagerAdapter from a catalog list, tells the cached
 * fragment at the current page when it is shown or hidden, and opens a bottom-centred menu popup
 * on the menu key. setCatalogs must run before onResume, onPause, refresh or setCurrentPage, since
 * they read pagerAdapter and its fragment cache. A static touchEnabled flag stops touch
 * interception for all instances.
 */
package com.neusoft.qixuetong.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.form.NewsCatalogData;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenComponent;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻界面的范围,新闻界面继承自 viewPager
 */
public class NewsView extends TabViewPager implements MainScreenComponent, Refreshable {

	ArrayList catalogs;
	public static boolean touchEnabled = true;
	/**
	 * 当前是哪个页面
	 */
	int currentPosition;
	/**
	 * 新闻在客户端的适配器
	 */
	NewsPagerAdapter pagerAdapter;
	
	private int selectedIndex;
	/**
	 * Parsed from the first catalog's id in setCatalogs, falling back to 7 when that id is not a
	 * number.
	 */
	private int catalogId;

	Context context;

    private boolean visible = true;
	
	public NewsView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();

	}

	/**
	 * 设置窗口属性
	 */
	private void initView() {
		try {
			// The window flag is looked up by reflection and skipped where the platform lacks it;
			// the context must be an Activity, or the cast throws.
			int FLAG_NEEDS_MENU_KEY = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
			((Activity) context).getWindow().addFlags(FLAG_NEEDS_MENU_KEY);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		setOnPageChangeListener(new NewsPageChangeListener(this, (byte) 0));

		/* 初始化页面资源 */
		recycle();

	}

	/**
	 * Kept across setCatalogs calls and fetched from the FragmentActivity when still unset or when
	 * the first catalog id resolves to 7.
	 */
	private FragmentManager fragmentManager;
	public final void setCatalogs(ArrayList ls) {
		// A null or empty list, or one whose first id is empty, is rejected. An id of "12" gives
		// catalogId 12 while "abc" falls back to 7; either way a new adapter is set and refresh
		// runs.
		if( ls == null || ls.size() == 0 || TextUtils.isEmpty(((NewsCatalogData) ls.get(0)).catalogId) )
			throw new IllegalArgumentException();
		String firstCatalogId = ((NewsCatalogData) ls.get(0)).catalogId;
		try {
			catalogId = Integer.parseInt(firstCatalogId);
		} catch (Exception e) {
			catalogId = 7;
		}

		if (catalogId == 7) {
			fragmentManager = null;
		}
		if (fragmentManager == null) {
			fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
		}
		catalogs = ls;
		pagerAdapter = new NewsPagerAdapter(this, fragmentManager);
		setAdapter(pagerAdapter);
		refresh();
	}

	@Override
	public void onResume() {
		setCurrentItem(currentPosition, false);
		setFragmentResumed(currentPosition, true);
	}
	
	@Override
	public void onPause() {
		setFragmentResumed(currentPosition, false);
	}
	
	private void setFragmentResumed(int position, boolean resumed) {
		// Only a WebPageFragment is told its visibility; other fragments or an empty cache slot
		// are ignored, but pagerAdapter itself must already exist.
		if(pagerAdapter.fragmentCache == null ) {
			return;
		}
		Fragment fragment = pagerAdapter.fragmentCache.get(position);
		if (fragment instanceof WebPageFragment) {
			((WebPageFragment) fragment).setVisibleToUser(resumed);
		}
	}

	@Override
	public void onStop() {
	}
	
	private BroadcastReceiver receiver;

	@Override
	public void onDestroy() {
		/* 注销广播 */
		if( receiver != null ) {
			getContext().unregisterReceiver(receiver);
		}
		setAdapter(null);
		removeAllViews();

	}

	@Override
	public void sendRequest() {
	}

	@Override
	public final void refresh() {
		super.refresh();
		// The current page's fragment is refreshed first, then each other cached fragment once;
		// the identity check keeps the current one from a second refresh.
		Fragment fragment = pagerAdapter.fragmentCache.get(currentPosition);
		refreshFragment(fragment);
		
		for( Fragment f : pagerAdapter.fragmentCache.values() ) {
			if( fragment == f )
				continue;
			refreshFragment(f);
		}
	}
	
	private static void refreshFragment(Object obj) {
		if( obj instanceof Refreshable )
			((Refreshable)obj).refresh();
	}
	
	public final void setCurrentPage(int index) {
		// The previously selected fragment is hidden before the new one is shown, so passing the
		// same index leaves it visible.
		setFragmentResumed(selectedIndex, false);
		setFragmentResumed(index, true);
		selectedIndex = index;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchEnabled) return false;
		return super.onInterceptTouchEvent(ev);
	}

    public final void updateCatalogs(ArrayList newCatalogs) {

		// A null list is ignored. Otherwise cached fragments are dropped, the old list is emptied
		// in place (so passing the current list back empties it too), tabs are rebuilt and the
		// pager moves to the first page even if refreshTabs fails.
		if( newCatalogs != null ) {
	        if( pagerAdapter != null && pagerAdapter.fragmentCache != null ) {
	        	pagerAdapter.fragmentCache.clear();
	        }
			
			// 栏目变化，重设
			String lastCatalogId = null;
			if( catalogs != null && currentPosition < catalogs.size() )
				lastCatalogId = ((NewsCatalogData)catalogs.get(currentPosition)).catalogId;
			
			if( catalogs != null )
				catalogs.clear();
			catalogs = newCatalogs;
			try {
				refreshTabs();
			} catch( Exception e ) {
				e.printStackTrace();
			}
			
			setCurrentItem(0, true);
		}
	}

	@Override
	public void updatePageVariables(HashMap toUpdate) {
	}

	@Override
	public void savePageVariables() {
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
    @Override
    public void setResumed(boolean _resumed) {
    }

    CenterMenuView popup;
	private WindowManager windowManager;
	private WindowManager.LayoutParams popupParams;
	private ToolbarMenuConfig popupConfig;
	protected View.OnClickListener clickListener = new NewsViewClickListener(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Each menu key press rebuilds the popup from scratch and consumes the event. LoginTypeSwitchMap.switchMap
		// is indexed by getLoginType() - 1, so the login type must be at least 1.
		if( event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			if( popup != null ) {
				popup.dismiss();
				popup = null;
			}
			
			if( popup == null ) {
				// The code passed to loadMenu stays 75 for a mapped value other than 1 or 2; cases
				// 1 and 2 each choose between two codes by night theme.
				int menucode = 75;
				switch( LoginTypeSwitchMap.switchMap[LoginManager.getLoginType() - 1] ) {
				case 1:
					menucode = AppPrefs.isNightTheme() ? 79 : 75;
					break;
				case 2:
					menucode = AppPrefs.isNightTheme() ? 80 : 76;
					break;
				}
				
				popupConfig = new ToolbarMenuConfig();
				popupConfig.loadMenu(menucode);
				popup = new CenterMenuView(context, popupConfig.getIconIds(), popupConfig.getTitleIds(), popupConfig.getActionCodes());
				popup.setVisibility(VISIBLE);
				switch (LoginTypeSwitchMap.switchMap[LoginManager.getLoginType() - 1]) {
				case 1:
					popup.enableItem(0);
					break;
				case 2:
					popup.enableItem(0);										
					break;
				}
				
				windowManager = ((Activity)context).getWindowManager();
				popup.show(windowManager);
				// Width comes from the orientation helper and height wraps the content, at x and y
				// offsets 0 with window type 1000; gravity then pins the popup to the bottom
				// centre.
				popupParams = new WindowManager.LayoutParams(
						OrientationUtils.getOrientationSize(context),
						WindowManager.LayoutParams.WRAP_CONTENT,
						0, 
						0, // 横排居中 
						1000,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
						PixelFormat.TRANSPARENT);
				popupParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				popup.setItemClickListener(clickListener);
			}
			// The popup is added to the window only while it has no parent, because a view already
			// attached cannot be added again.
			if( popup.getParent() == null )
		        windowManager.addView(popup, popupParams);
	        // The menu key down is consumed here and never reaches the base dispatch.
	        return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}
