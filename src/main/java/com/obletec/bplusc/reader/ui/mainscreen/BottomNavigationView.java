/*
 * Draws and tracks a row of tabs kept as index-aligned lists: tabTags, titleIds, the two icon-id
 * lists and the iconViews and textViews widgets, where position i in each list describes the same
 * tab. The static updateTabViews repaints every tab against a chosen tag. The static startEvent
 * turns the current tabGroup plus a tag into a stat id, which reportTabEvent sends through
 * TrackHelper. Both helpers take the view as an argument and read its package-visible fields, so
 * the lists must be filled and kept equal in length before either runs.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ConvertUtils;
import com.obletec.bplusc.util.LogUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomNavigationView extends LinearLayout implements
	PageController {

    /**
     * Group number held as text; startEvent and updateTabViews parse it with ConvertUtils.toInt,
     * passing -1 as the fallback, and compare the result against fixed group numbers.
     */
    String tabGroup;

    /**
     * Stat id from the last report made by startEvent; it is overwritten on every matched tag and
     * left unchanged when nothing matches.
     */
    String tabStatId;

    /**
     * Stat value paired with tabStatId; every branch of startEvent sets it to the empty string
     * before reporting.
     */
    String tabStatParam;

    // collections used to store tab-configs
    ArrayList unselectedIconIds;

    ArrayList titleIds;

    ArrayList selectedIconIds;

    /**
     * Tag strings compared case-insensitively with the selected tag; its size bounds the loops in
     * updateTabViews, so every other per-tab list needs at least this many entries or the loop
     * throws an index error.
     */
    ArrayList tabTags;

    ArrayList iconViews;

    // result- the selected tab-tag
    String focusTab;

    private View.OnClickListener tabClickListener;

    // tab-select callback
    NaviListener tabSelectListener;

    private Context context;

    /**
     * Inflation constructor: creates the empty per-tab lists and keeps the context that
     * reportTabEvent later passes to TrackHelper.
     */
    public BottomNavigationView(Context context, AttributeSet attrs) {
	super(context, attrs);

	unselectedIconIds = new ArrayList();
	titleIds = new ArrayList();
	selectedIconIds = new ArrayList();
	tabTags = new ArrayList();
	iconViews = new ArrayList();
	// textViews is declared further down without an initializer, so this assignment is what makes
	// it usable; the two cache maps have initializers, which run before this body whatever their
	// position in the class.
	textViews = new ArrayList();

	// One listener object built around this view, shared by whatever tab views it is attached to.
	tabClickListener = new BottomNavigationClickListener(this);

	this.context = context;
    }

    ArrayList textViews;

    private HashMap iconViewCache = new HashMap();

    private HashMap textViewCache = new HashMap();

    @Override
    public String getFocusTab() {
	return focusTab;
    }

    // report the stat event of the clicked tab within the current tab group
    static void startEvent(BottomNavigationView view, String tag) {
	// Groups handled are 1, 2, 3, 5, 6 and 7; any other value, including the -1 fallback, reaches
	// default and sends nothing.
	switch (ConvertUtils.toInt(view.tabGroup, -1)) {
	case 1:
	    // Within a group only the first tag that matches, ignoring case, sets tabStatId and
	    // reports; for example group 2 with tag tab_tag_rank gives booktown_comTab_ran. A null tag
	    // matches nothing, since equalsIgnoreCase(null) is false, so it only logs.
	    if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_bootab_rec";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MEMBER".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_bootab_mem";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_booTab_cat";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_booTab_cla";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_booTab_ran";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_FREE".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_booTab_sal";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    // Known group but unmatched tag: a log line is written and no event is sent.
	    LogUtil.log("BOTTOM_NAVIGATION_VIEW", "startEvent case1 else");
	    break;
	case 2:
	    if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_comTab_rec";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_comTab_cat";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_comTab_cla";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_comTab_ran";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_COMIC_ACTIVITY".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_comTab_act";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    LogUtil.log("BOTTOM_NAVIGATION_VIEW", "startEvent case3 else");
	    break;
	case 3:
	    if ("TAB_TAG_MAGAZINE_FOCUS".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_magTab_foc";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MAGAZINE_BRAND".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_magTab_bra";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MAGAZINE_COLUMN".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_magTab_spe";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_magTab_cla";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_magTab_ran";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    LogUtil.log("BOTTOM_NAVIGATION_VIEW", "startEvent case2 else");
	    break;
	case 5:
	    if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_lisTab_rec";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_lisTab_cat";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_lisTab_cla";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_lisTab_ran";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_FREE".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_lisTab_sal";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    LogUtil.log("BOTTOM_NAVIGATION_VIEW", "startEvent case4 else");
	    break;
	case 6:
	    if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_imaTab_rec";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_MONTH".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_imaTab_cat";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_imaTab_cla";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("TAB_TAG_RANK".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_imatab_ran";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    LogUtil.log("BOTTOM_NAVIGATION_VIEW", "startEvent case6 else");
	    break;
	// Group 7 matches catalog-id tags rather than TAB_TAG names.
	case 7:
	    if ("pub_foci_catalog_id".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_mnpTab_foc";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("pub_subscription_catalog_id".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_mnpTab_sub";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("pub_topic_catalog_id".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_mnpTab_top";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    if ("pub_picture_catalog_id".equalsIgnoreCase(tag)) {
		view.tabStatId = "booktown_mnpTab_ima";
		view.tabStatParam = "";
		view.reportTabEvent(view.tabStatId, view.tabStatParam);
		break;
	    }
	    LogUtil.log("BOTTOM_NAVIGATION_VIEW", "startEvent case5 else");
	    break;
	default:
	    break;
	}
    }

    // refresh icons, titles and colors of all tabs for the selected tab-tag
    static void updateTabViews(BottomNavigationView view, String tag) {
	// Group 5 draws text-only tabs with a selected or unselected bar background; every other
	// group, including an unparsable one, swaps icons instead.
	if (ConvertUtils.toInt(view.tabGroup, -1) != 5) {
	    // Each tab whose tag equals the given one, ignoring case, gets the selected look and the
	    // rest the unselected look; several tabs sharing the tag are all highlighted, and a null
	    // or unknown tag leaves every tab unselected. Titles are reset from titleIds on every
	    // pass.
	    for (int i = 0; i < view.tabTags.size(); i++) {
		ImageView iconView = (ImageView) view.iconViews.get(i);
		TextView textView = (TextView) view.textViews.get(i);
		if (((String) view.tabTags.get(i)).equalsIgnoreCase(tag)) {
		    iconView.setImageDrawable(ThemeResources
			    .getDrawable(((Integer) view.selectedIconIds.get(i))
				    .intValue()));
		    textView.setText(((Integer) view.titleIds.get(i)).intValue());
		    textView.setTextColor(ThemeResources
			    .getThemeColor(R.color.blue));
		} else {
		    iconView.setImageDrawable(ThemeResources
			    .getDrawable(((Integer) view.unselectedIconIds.get(i))
				    .intValue()));
		    textView.setText(((Integer) view.titleIds.get(i)).intValue());
		    textView.setTextColor(ThemeResources
			    .getThemeColor(R.color.gray));
		    // Only unselected icons have their background cleared; a selected icon keeps whatever
		    // background it already has.
		    iconView.setBackgroundDrawable(null);
		}
	    }
	} else {
	    for (int i = 0; i < view.tabTags.size(); i++) {
		TextView textView = (TextView) view.textViews.get(i);
		if (((String) view.tabTags.get(i)).equalsIgnoreCase(tag)) {
		    textView.setText(((Integer) view.titleIds.get(i)).intValue());
		    textView.setTextColor(ThemeResources
			    .getThemeColor(R.color.blue));
		    textView.setBackgroundDrawable(ThemeResources
			    .getDrawable(R.drawable.listening_tab_select_bar));
		} else {
		    textView.setText(((Integer) view.titleIds.get(i)).intValue());
		    textView.setTextColor(ThemeResources
			    .getThemeColor(R.color.gray));
		    textView.setBackgroundDrawable(ThemeResources
			    .getDrawable(R.drawable.listening_tab_unselect_bar));
		}
	    }
	}
    }

    /**
     * report tab-change as stat event
     * 
     * @param eventId
     *                stat event id
     * @param eventValue
     *                stat event value
     */
    final void reportTabEvent(String eventId, String eventValue) {

	TrackHelper.getInstance();
	// The event goes out through the static onEvent as an id and value pair, with the context
	// captured at construction.
	TrackHelper.onEvent(context, eventId, eventValue);
    }

}
