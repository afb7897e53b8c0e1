/*
 * Builds a popup menu as a vertical list of icon-and-label rows from three parallel arrays of icon
 * resource ids, text resource ids and tags. Each icon is scaled by display width, and every row
 * but the last gets a divider. The rows are kept in order in itemTextViews, so the index-based
 * methods that dim, disable or enable an item address the same position in both the arrays and the
 * list. show records a WindowManager and dismiss removes the view through it, so show must run
 * before dismiss. Touches and Menu/Back key presses close the menu.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;

/**
 * >按键点击后组建菜单视图</br>
 */
public final class CenterMenuView extends LinearLayout {
    /**
     * Drawable resource ids, one per row; its length sets the row count, and disableItem
     * overwrites entries in place with disabled variants.
     */
    private Integer[] iconIds;

    /**
     * String resource ids, indexed like iconIds; it must be at least as long as iconIds because
     * initViews reads it with the same index.
     */
    private Integer[] textIds;

    /**
     * Int values set as the tag of each row's TextView, indexed like iconIds and at least as long.
     */
    private Integer[] tags;

    /**
     * TextViews in row order; index n here matches index n in iconIds, textIds and tags.
     */
    private ArrayList itemTextViews;

    protected LayoutInflater inflater;

    /**
     * Set by a Menu/Back key-down; a key-up dismisses only when this is set, so a lone key-up with
     * no matching down leaves the menu open.
     */
    private boolean keyPressed = false;

    /**
     * Attached to menuLayout; it returns false, so touches on the menu still reach normal view
     * handling.
     */
    private View.OnTouchListener touchListener = new NoOpTouchListener(this);

    private Context context;

    /**
     * Set by suppressNextDismiss; the next Menu/Back key-up clears it instead of dismissing.
     */
    private boolean suppressDismiss = false;

    /**
     * Stored by show and used by dismiss to remove this view.
     */
    private WindowManager windowManager;

    /**
     * True after show, false once dismiss has removed the view.
     */
    public boolean attached;

    private LinearLayout menuLayout;

    /**
     * >构造函数 </br>
     * @param appContext
     * @param aIconId
     * @param aTextId
     * @param aTag
     */
    public CenterMenuView(Context appContext, Integer[] aIconId,
            Integer[] aTextId, Integer[] aTag) {
        super(appContext);
        context = appContext;
        iconIds = aIconId;
        textIds = aTextId;
        tags = aTag;
        // Must run after the arrays are stored, because initViews reads all three to build the
        // rows.
        initViews(context);
    }

    /**
     * >显示 </br>
     * @param windowMgr
     */
    public final void show(WindowManager windowMgr) {
        // Only records state; no view is added to the window here.
        attached = true;
        windowManager = windowMgr;
    }

    /**
     * >dismiss </br>
     */
    public final void dismiss() {
        // getParent() is null when the view was never added or is already removed, so later calls
        // do nothing.
        if (getParent() != null) {
            attached = false;
            windowManager.removeView(this);
        }
    }

    /**
     * >next dismiss flag </br>
     */
    public final void suppressNextDismiss() {
        // Lets one Menu/Back press pass without closing the menu; dispatchKeyEvent resets it on
        // the next key-up.
        suppressDismiss = true;
    }

    /**
     * Returns heightPixels in landscape and widthPixels in portrait, so a 1080x1920 display gives
     * 1080 in either orientation; any other orientation value returns 0.
     */
    public static int getScreenDimension(Context appContext) {
        int x = 0;
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            new DisplayMetrics();
            x = appContext.getApplicationContext().getResources()
                    .getDisplayMetrics().heightPixels;
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            new DisplayMetrics();
            x = appContext.getApplicationContext().getResources()
                    .getDisplayMetrics().widthPixels;
        }
        return x;
    }

    private void initViews(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the layout becomes a child of this view and findViewById below
        // can find the container.
        inflater.inflate(R.layout.book_reader_center_menu, this, true);
        /* 句柄商城菜单视图的LinearLayout */
        menuLayout = (LinearLayout) findViewById(R.id.centermenu_linearlayout);

        menuLayout.setVisibility(VISIBLE);
        itemTextViews = new ArrayList();
        LinearLayout linearLayout;
        // One row per entry in iconIds.
        for (int i = 0; i < iconIds.length; i++) {

            // 将每条菜单项布局文件载入LinearLayout
            linearLayout = (LinearLayout) inflater.inflate(
                    R.layout.popup_menu_item2, null);

            // 句柄菜单项TextView
            TextView text = (TextView) linearLayout.findViewById(R.id.bookshelf_cloud_dialog_layout);
             // The tag lets one click listener from setItemClickListener tell rows apart.
             text.setTag(tags[i].intValue());
             text.setText(textIds[i].intValue());
             text.setTextColor(ThemeResources
             .getThemeColor(R.color.center_item_text_color_new));
            LinearLayout line = (LinearLayout) linearLayout
                    .findViewById(R.id.line);
            // setCompoundDrawables uses the drawable's bounds as set, so bounds must be given
            // before the drawable is attached.
            Drawable drawable = ThemeResources.getDrawable(iconIds[i]);
            final DisplayMetrics metrics = new DisplayMetrics();
            Object mgr = null;
            // If the service is not a WindowManager, the icon keeps its intrinsic size.
            mgr = context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr instanceof WindowManager) {
                ((WindowManager) mgr).getDefaultDisplay().getMetrics(metrics);
                // Scale by display width: 320 or less gives half size, under 720 gives two thirds,
                // 720–800 keeps the intrinsic size, and over 800 gives 1.5 times; a 48 px icon
                // gives 24, 32, 48 or 72 px.
                if (metrics.widthPixels <= 320) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                            drawable.getIntrinsicHeight() / 2);
                } else if (metrics.widthPixels < 720) {
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth() * 2 / 3,
                            drawable.getIntrinsicHeight() * 2 / 3);
                } else {
                    if (metrics.widthPixels > 800) {
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth() * 3 / 2,
                                drawable.getIntrinsicHeight() * 3 / 2);
                    } else {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                    }
                }
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            text.setCompoundDrawables(drawable, null, null, null);
            // The divider is hidden only under the last row; INVISIBLE keeps its space, so all
            // rows stay the same height.
            if (i < iconIds.length - 1) {
                line.setVisibility(LinearLayout.VISIBLE);
            } else {
                line.setVisibility(LinearLayout.INVISIBLE);
            }

            menuLayout.addView(linearLayout);
            // Added in the same order as the rows, which keeps list index n aligned with array
            // index n.
            itemTextViews.add(text);
        }

        // 设置视图触摸屏幕事件处理对象
        menuLayout.setOnTouchListener(touchListener);
        Animation translateAnimation;
        // The enter animation starts on the menu container once per construction.
        translateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.center_menu_view_enter);
        menuLayout.startAnimation(translateAnimation);
    }

    /**
     * Tints the icon drawable for row n with a half-opaque dark gray filter, turns its label gray
     * and disables the TextView so it no longer fires clicks; the icon itself is not replaced.
     */
    public final void dimItem(int n) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        // Alpha 125 of 255 is about half opacity; SRC_ATOP paints it only over the icon's
        // non-transparent pixels.
        int color = Color.argb(125, 50, 50, 50);
        ColorFilter cf = new PorterDuffColorFilter(color, mode);
        Drawable d = ThemeResources.getDrawable(iconIds[n]);
        d.setColorFilter(cf);
        ((TextView) itemTextViews.get(n))
                .setTextColor(ThemeResources.getThemeColor(R.color.gray));
        ((TextView) itemTextViews.get(n)).setEnabled(false);
        refreshDrawableState();
    }
    
    /**
     * Drops the views, arrays and window manager; after this the index-based methods and
     * setItemClickListener can no longer be used.
     */
    public final void release() {
        removeAllViews();
        inflater = null;
        menuLayout = null;
        iconIds = null;
        textIds = null;
        tags = null;
        windowManager = null;
        if(itemTextViews != null) {
            if(!itemTextViews.isEmpty()) {
                itemTextViews.clear();
                itemTextViews = null;
            }
        }
    }

    /**
     * Like dimItem, but for rows 0, 1 and 2 it also stores a disabled icon id in iconIds, so later
     * dimItem or enableItem calls on that row use the disabled icon too; other rows keep their
     * icon.
     */
    public final void disableItem(int n) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        int color = Color.argb(125, 50, 50, 50);
        ColorFilter cf = new PorterDuffColorFilter(color, mode);
        switch (n) {
            case 0:
                iconIds[n] = R.drawable.cmcc_toolbar_clean_bookshelf_disable;
                break;
            case 1:
                iconIds[n] = R.drawable.cmcc_toolbar_download_list_disable;
                break;
            case 2:
                iconIds[n] = R.drawable.cmcc_toolbar_refresh_disable;
                break;
        }
        Drawable d = ThemeResources.getDrawable(iconIds[n]);
        d.setColorFilter(cf);
        // Same width thresholds as initViews, so the replacement icon matches the size of the
        // other rows.
        final DisplayMetrics metrics = new DisplayMetrics();
        Object mgr = null;
        mgr = context.getSystemService(Context.WINDOW_SERVICE);
        if (mgr instanceof WindowManager) {
            ((WindowManager) mgr).getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels <= 320) {
                d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
                        d.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                d.setBounds(0, 0, d.getIntrinsicWidth() * 2 / 3,
                        d.getIntrinsicHeight() * 2 / 3);
            } else {
                if (metrics.widthPixels > 800) {
                    d.setBounds(0, 0, d.getIntrinsicWidth() * 3 / 2,
                            d.getIntrinsicHeight() * 3 / 2);
                } else {
                    d.setBounds(0, 0, d.getIntrinsicWidth(),
                            d.getIntrinsicHeight());
                }
            }
        } else {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        ((TextView) itemTextViews.get(n)).setCompoundDrawables(d, null, null,
                null);
        ((TextView) itemTextViews.get(n))
                .setTextColor(ThemeResources.getThemeColor(R.color.gray));
        ((TextView) itemTextViews.get(n)).setEnabled(false);
        refreshDrawableState();
    }

    /**
     * Works on row 1 only. It re-enables the row and sets its text color from
     * center_item_text_color, while applying the same gray filter to the icon drawable.
     */
    public final void enableDownloadItem() {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        int color = Color.argb(125, 50, 50, 50);
        ColorFilter cf = new PorterDuffColorFilter(color, mode);
        Drawable d = ThemeResources.getDrawable(iconIds[1]);
        d.setColorFilter(cf);
        ((TextView) itemTextViews.get(1))
                .setTextColor(ThemeResources
                        .getThemeColor(R.color.center_item_text_color));
        ((TextView) itemTextViews.get(1)).setEnabled(true);
        refreshDrawableState();
    }

    /**
     * Clears the icon's color filter and re-enables row n; the text color and any icon swapped in
     * by disableItem are left as they are.
     */
    public final void enableItem(int n) {
        Drawable d = ThemeResources.getDrawable(iconIds[n]);
        d.clearColorFilter();
        ((TextView) itemTextViews.get(n)).setEnabled(true);
        refreshDrawableState();
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Every row gets the same listener; it must be called after construction, because the list is
     * filled in initViews.
     */
    public final void setItemClickListener(OnClickListener listener) {
        for (int i = 0; i != itemTextViews.size(); i++) {
            ((TextView) itemTextViews.get(i)).setOnClickListener(listener);
        }
    }

    /**
     * X position of the last ACTION_DOWN, compared on ACTION_UP.
     */
    int lastTouchX;

    @Override
    public final boolean onTouchEvent(final MotionEvent event)
    {
        // On a press, record where it started.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            lastTouchX = (int) event.getX();
        }
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            
            final int x = (int) event.getX();
            // A release less than 2 px from the press in x returns false without dismissing: a
            // press at x=100 released at 101 keeps the menu, while a release at 140 dismisses it.
            // Only x is compared.
            if(Math.abs(lastTouchX - x) < 2)
            {
               return false; 
            }
            dismiss();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A press outside the window bounds, with slop included, also closes the menu.
            if (outsideTouchedTheDialog(context, (int) event.getX(),
                    (int) event.getY()))
            {
              dismiss();
            }
        }
        return super.onTouchEvent(event); 
    }
    
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The D-pad centre key is swallowed and never reaches the rows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
            || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            AudioManager audiomanager;
            audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Volume keys change the suggested stream on key-down only, with the volume UI shown
            // and a vibration, then fall through to normal dispatch.
            if (audiomanager != null && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                    audiomanager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE,
                            AudioManager.USE_DEFAULT_STREAM_TYPE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                else
                    audiomanager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER,
                            AudioManager.USE_DEFAULT_STREAM_TYPE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
            }
        }
        
        // Menu and Back are always consumed here. The key-down arms keyPressed unless suppressed,
        // and the key-up either clears suppression or dismisses.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU ||
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!suppressDismiss) {
                    keyPressed = true;
                }
            } else {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (suppressDismiss) {
                        suppressDismiss = false;
                    } else {
                        if (getParent() != null && keyPressed) {
                            keyPressed = false;
                            dismiss();
                        }
                    }
                }
            }
            // 菜单键和返回键由本视图消费
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Compares the touch point with the decor view's size widened by the scaled window touch slop;
     * with a slop of 16 and width 1080, x=-20 is outside, but x=1090 is inside because it is not
     * above 1096.
     */
    private boolean outsideTouchedTheDialog(Context context, int x, int y)
    {
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = ((Activity)context).getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
