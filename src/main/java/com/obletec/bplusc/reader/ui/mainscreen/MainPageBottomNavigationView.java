/*
 * Builds and repaints the app's four-tab main bottom bar. setupTabs fills index-aligned lists of
 * icon ids, title ids and tags in a fixed order, inflates one weighted item per tag and then calls
 * highlightTab to paint the selected tab. highlightTab and getFocusTab share currentTab. The
 * personal tab also gets a red hint dot, which showNewHint and hideNewHint toggle. release empties
 * and nulls the lists, so it must come last.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.media.HintStatePresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageBottomNavigationView extends LinearLayout implements
        PageController {

    public boolean enabled;

    public MainPageBottomNavigationView(Context context) {
        super(context);

        this.context = context;
    }

    public MainPageBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    private ArrayList unselectedIconIds = new ArrayList();

    private ArrayList titleIds = new ArrayList();

    private ArrayList selectedIconIds = new ArrayList();

    private ArrayList tabTags = new ArrayList();

    private ArrayList iconViews = new ArrayList();

    /**
     * The selected tag; setupTabs sets it to its argument, highlightTab sets it again on a match,
     * and getFocusTab returns it.
     */
    String currentTab;

    private String lastTab;

    private LayoutInflater inflater;

    /**
     * Scratch reference reused per tab by setupTabs and highlightTab; after either loop it points
     * at the last tab's icon.
     */
    private ImageView iconView;

    private ArrayList textViews = new ArrayList();

    /**
     * Set only while building the personal tab, so it stays null until setupTabs has run; the show
     * and hide methods check for that.
     */
    private ImageView newHintView;

    /** 缓存 */
    private HashMap tabViewCache = new HashMap();
    private HashMap tabStateMap = new HashMap();

    private View itemView;
    private String tabIdCache;
    private String tabNameCache;

    /**
     * Walks the index-aligned lists and gives the tab whose tag equals the argument, ignoring
     * case, the click icon and colour, and all others the default icon and bar text colour. If
     * nothing matches, every tab looks unselected and currentTab keeps its old value. Must not run
     * after release, whose null lists would throw here.
     */
    public final void highlightTab(String tab) {
        for (int i = 0; i < tabTags.size(); i++) {
            iconView = (ImageView) iconViews.get(i);
            TextView textView = (TextView) textViews.get(i);
            if (((String) tabTags.get(i)).equalsIgnoreCase(tab)) {
                // 选中状态下
                iconView.setImageDrawable(ThemeResources
                        .getDrawable(((Integer) selectedIconIds.get(i))
                                .intValue()));
                textView.setText(((Integer) titleIds.get(i)).intValue());
                textView.setTextColor(ThemeResources
                        .getThemeColor(R.color.booklist_title_click_color));
                currentTab = tab;
            }
            else {
                // 未选中状态下
                iconView.setImageDrawable(ThemeResources
                        .getDrawable(((Integer) unselectedIconIds.get(i))
                                .intValue()));
                textView.setText(((Integer) titleIds.get(i)).intValue());
                textView.setTextColor(ThemeResources
                        .getThemeColor(R.color.bottombar_text_color));
                // Only unselected icons lose their background.
                iconView.setBackgroundDrawable(null);

            }
        }
    }

    /**
     * Clears and nulls the per-tab lists and drops the context and inflater. Afterwards setupTabs
     * throws at its first clear() and highlightTab at its first list access, so no tab method may
     * follow it.
     */
    public final void release() {
        if (unselectedIconIds != null) {
            unselectedIconIds.clear();
            unselectedIconIds = null;
        }
        if (selectedIconIds != null) {
            selectedIconIds.clear();
            selectedIconIds = null;
        }
        if (tabTags != null) {
            tabTags.clear();
            tabTags = null;
        }
        if (iconViews != null) {
            iconViews.clear();
            iconViews = null;
        }
        if (textViews != null) {
            textViews.clear();
            textViews = null;
        }
        if (tabViewCache != null) {
            tabViewCache.clear();
            tabViewCache = null;
        }
        context = null;
        inflater = null;
        lastTab = null;
        currentTab = null;
        tabIdCache = null;
        tabNameCache = null;
    }

    private OnClickListener itemClickListener = new MainPageNavigationClickListener(this);

    private Context context;

    @Override
    public String getFocusTab() {
        return currentTab;
    }

    // tab-select callback
    NaviListener tabSelectListener;

    /**
     * 构建底部Tab并设置选中Tab
     * 
     * @param selectedTab
     *                选中的Tab
     */
    public final void setupTabs(String selectedTab) {
        // Rebuilds from scratch, so calling it again replaces the previous tabs instead of
        // appending to them.
        lastTab = null;

        unselectedIconIds.clear();
        titleIds.clear();
        selectedIconIds.clear();
        tabTags.clear();
        tabViewCache.clear();
        tabStateMap.clear();

        // 默认状态下图标
        unselectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_bookshelf_button_default));
        unselectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_read_button_default));
        unselectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_news_button_default));
        unselectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_personpage_button_default));

        // 选中状态下的图标
        selectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_bookshelf_button_click));
        selectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_read_button_click));
        selectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_news_button_click));
        selectedIconIds.add(Integer
                .valueOf(R.drawable.bottombar_personpage_button_click));

        titleIds.add(Integer.valueOf(R.string.bottom_navigation_bookshelf_text));
        titleIds.add(Integer.valueOf(R.string.bottom_navigation_read_text));
        titleIds.add(Integer.valueOf(R.string.bottom_navigation_news_text));
        titleIds.add(Integer.valueOf(R.string.bottom_navigation_personpage_text));

        // All four lists are filled in the same order, so position 0 is bookshelf, 1 read, 2 news
        // and 3 personal in each, and highlightTab relies on that alignment.
        tabTags.add("TAB_TAG_BOOKSHELF");
        tabTags.add("TAB_TAG_READ");
        tabTags.add("TAB_TAG_NEWS");
        tabTags.add("TAB_TAG_PERSONAL");

        currentTab = selectedTab;
        // Any exception from here on stops the build and is caught without a trace, which can
        // leave only some items added and no highlight applied.
        try {
            iconViews.clear();
            textViews.clear();
            this.removeAllViews();
            this.setOrientation(LinearLayout.HORIZONTAL);
            // 获取系统服务布局加载器
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 根据TAB_TAG循环构建出所有的图标以后文字
            for (int i = 0; i < tabTags.size(); i++) {
                // 添加布局
                itemView = inflater.inflate(R.layout.bottom_navigation_item,
                        null);
                // Inflated with no parent, so the item's XML layout params are not applied; these
                // weighted params decide its size, and weight 1 for each of the four items splits
                // the bar width equally.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                        1.0f));

                LinearLayout layout = (LinearLayout) itemView
                        .findViewById(R.id.bottom_navigation_layout);

                // Every part of an item carries its tag, and only the outer layout gets the click
                // listener, so the tapped tab's tag is available on the view the listener
                // receives.
                layout.setTag(tabTags.get(i));
                layout.setWeightSum(4);

                // 添加图标
                iconView = (ImageView) itemView
                        .findViewById(R.id.bottom_navigation_item_imageview);

                iconView.setTag(tabTags.get(i));

                layout.setOnClickListener(itemClickListener);

                // 添加文字
                TextView titleView = (TextView) itemView
                        .findViewById(R.id.bottom_navigation_item_text);
                titleView.setTag(tabTags.get(i));

                iconViews.add(iconView);
                textViews.add(titleView);

                // 发现标签：只读取红点相关尺寸
                if (((String) tabTags.get(i))
                        .equalsIgnoreCase("TAB_TAG_NEWS")) {
                    // 屏幕宽度
                    int screenWidth = context.getResources()
                            .getDisplayMetrics().widthPixels;
                    // 图标的尺寸
                    float imgWidth = context.getResources().getDimension(
                            R.dimen.bottom_navigation_img_size);
                    float redPointRigth = context.getResources().getDimension(
                            R.dimen.discovery_hint_right);

                    // 图片MarginTop距离
                    float marginTop = context.getResources().getDimension(
                            R.dimen.bottom_navigation_margin_top);

                    // 图片
                    imgWidth = context.getResources().getDimension(
                            R.dimen.bottom_navigation_img_size);

                    float redPointMarginTop = context.getResources()
                            .getDimension(R.dimen.discovery_hint_top);

                }

                // 为个人构建红点
                if (((String) tabTags.get(i))
                        .equalsIgnoreCase("TAB_TAG_PERSONAL")) {

                    // 屏幕宽度
                    int screenWidth = context.getResources()
                            .getDisplayMetrics().widthPixels;

                    // 百分之12.5
                    float onePercent = screenWidth / 8;

                    // 图标的尺寸
                    float imgWidth = context.getResources().getDimension(
                            R.dimen.bottom_navigation_img_size);

                    // The dot's left margin is screenWidth / 8 (integer division, the middle of
                    // one quarter-width tab) plus half the icon size minus discovery_hint_right;
                    // for example 1080 px, a 48 px icon and a 6 px offset give 135 + 24 - 6 = 153.
                    float redPointRigth = context.getResources().getDimension(
                            R.dimen.discovery_hint_right);

                    // 红点左边距
                    int redPointMarginLeft = (int) (onePercent + imgWidth / 2 - redPointRigth);

                    float marginTop = context.getResources().getDimension(
                            R.dimen.bottom_navigation_margin_top);
                    // 图片
                    imgWidth = context.getResources().getDimension(
                            R.dimen.bottom_navigation_img_size);

                    // The top margin is the icon's top margin plus a sixth of the icon size minus
                    // discovery_hint_top; for example 8 + 48 / 6 - 4 = 12 px.
                    marginTop += imgWidth / 6;

                    float redPointMarginTop = context.getResources()
                            .getDimension(R.dimen.discovery_hint_top);

                    marginTop = marginTop - redPointMarginTop;

                    newHintView = (ImageView) itemView
                            .findViewById(R.id.bottom_navigaton_item_new_hint);

                    // Wrap-content params with only left and top margins, so the dot is placed
                    // from the item's top-left corner.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    p.setMargins(redPointMarginLeft, (int) marginTop, 0, 0);

                    newHintView.setLayoutParams(p);

                    // The dot shows only when AppPrefs.isClickOffwall() is false, the presenter
                    // exists and its flag is exactly the string true, case-sensitive; a null or
                    // any other flag hides it.
                    if ((AppPrefs.isClickOffwall() == false)
                            && (HintStatePresenter.getInstance() != null)
                            && !"".equals(HintStatePresenter.getInstance().personalHintFlag)
                            && "true".equals(HintStatePresenter.getInstance().personalHintFlag)) {
                        showNewHint();
                    }
                    else {
                        hideNewHint();
                    }
                }

                this.addView(itemView);
            }
            // Paints the selection once all items exist; a selectedTab matching no tag leaves
            // every tab unselected.
            highlightTab(currentTab);
        }
        catch (Exception e) {
        }
    }

    /**
     * Stores the callback in tabSelectListener, replacing any earlier one.
     */
    public final void setTabSelectListener(NaviListener listener) {
        tabSelectListener = listener;
    }

    public final void showNewHint() {
        if (newHintView != null) {
            newHintView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideNewHint() {
        // Only a VISIBLE dot is changed, to GONE; an INVISIBLE one is left as it is.
        if ((newHintView != null) && (newHintView.getVisibility() == View.VISIBLE)) {
            newHintView.setVisibility(View.GONE);
        }
    }

}
