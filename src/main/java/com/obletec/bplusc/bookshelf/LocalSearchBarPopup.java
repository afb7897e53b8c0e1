/*
 * A full-screen popup that searches the books on the local shelf. The constructor inflates the
 * layout and wires one listener object to each control. Each listener keeps a back-reference to
 * this popup and reads or writes its package-visible fields. The shadow's enter animation ends in
 * SearchAnimationListener, which reveals the search bar, opens the keyboard and loads the shelf
 * items into searchResults. SearchTextWatcher then filters those items into resultItems for the
 * grid, and spoken text comes back through onVoiceSearchResult. dismiss nulls the popup's
 * references, so callbacks that run afterwards have to check for null.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.web.JSWebView;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

public final class LocalSearchBarPopup extends PopupWindow implements
		SearchBarCallback {

	/**
	 * When SearchTextWatcher counts more real matches than this, it pins the bookstore button to
	 * the bottom of the popup.
	 */
	public final int DISPLAY_GRID_ITEM_MAX = 6;
	/**
	 * Number of real matches from the last filtering, counted before filler cells are added.
	 */
	int totalRecordCount = 0;
	/**
	 * Shelf items loaded by SearchAnimationListener once the enter animation ends;
	 * SearchTextWatcher filters this list on each edit.
	 */
	List searchResults;
	String keyword = "";
	/**
	 * Despite its name, SearchResultItemClickListener stores the contentId of the last book tapped
	 * here, not a search keyword.
	 */
	String lastKeyword = "";
	Context context;
	private TextView shadowTextView, shadowTextView2;
	RelativeLayout searchLayout, localSearchLayout, searchContentLayout;
	VoiceSearchHelper voiceSearchHelper;
	EditText searchEditText;
	private ImageButton backButton;
	ImageButton voiceButton, cleanButton;
	GridView resultGridView;
	/**
	 * The grid's data: the current matches plus empty filler items that round the count up to a
	 * multiple of three.
	 */
	public List resultItems;
	LocalSearchGridAdapter resultAdapter;
	public LocalBookShelfUtil bookshelfController;
	BookShelfDataProvider searchHistory;
	LinearLayout notSearchLayout;
	TextView notSearchText;
	Button gotoBookstoreButton;
	private final String searchUrl = "http://wap.reader.example/hybc/p/searchyt_android.jsp?vt=3&rt=2&ct=1";
	/**
	 * Set while the more-than-six layout is applied, so the next edit knows to restore the normal
	 * layout.
	 */
	boolean resultLayoutExpanded;
	private final String logTag = "LocalSearchBarPopup";

	public LocalSearchBarPopup(Context context) {
		super(context);
		resultLayoutExpanded = false;
		this.context = context;

		voiceSearchHelper = new VoiceSearchHelper(context,
				"LocalVoiceSearch", "");
		// Recognised speech comes back through onVoiceSearchResult on this popup.
		voiceSearchHelper.setCallback(this);
		// Clearing the shared flag lets VoiceSearchClickListener start listening in this popup.
		JSWebView.vs_OpenFlag = false;

		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.localbookshelf_popwindow_search, null);
		// 搜索框曾
		searchLayout = (RelativeLayout) contentView.findViewById(R.id.search_layout);
		// 遮罩整层
		RelativeLayout shadowLayout = (RelativeLayout) contentView.findViewById(R.id.shadow);
		// 第一块遮罩
		shadowTextView = (TextView) contentView.findViewById(R.id.shadow1);
		// 153 of 255 gives the dim layer about 60% opacity.
		shadowTextView.getBackground().setAlpha(153);
		// 第二块遮罩，空白区域里
		shadowTextView2 = (TextView) contentView.findViewById(R.id.shadow2);
		shadowTextView2.setOnClickListener(shadowClickListener);
		shadowTextView2.getBackground().setAlpha(153);
		backButton = (ImageButton) contentView.findViewById(R.id.back_arrowhead);
		voiceButton = (ImageButton) contentView.findViewById(R.id.voice_button);
		cleanButton = (ImageButton) contentView.findViewById(R.id.clean_button);
		searchEditText = (EditText) contentView.findViewById(R.id.search_text);
		backButton.setOnClickListener(backClickListener);
		voiceButton.setOnClickListener(voiceClickListener);
		cleanButton.setOnClickListener(clearClickListener);
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.setCursorVisible(true);
		localSearchLayout = (RelativeLayout) contentView.findViewById(R.id.local_search);
		searchContentLayout = (RelativeLayout) contentView.findViewById(R.id.search_content_layout);
		bookshelfController = new LocalBookShelfUtil(context);
		resultItems = new ArrayList();
		searchHistory = new BookShelfDataProvider(context);

		resultAdapter = new LocalSearchGridAdapter(context, resultItems);
		resultGridView = (GridView) contentView.findViewById(R.id.offline_gridview);
		resultGridView.setAdapter(resultAdapter);
		resultGridView.setFocusable(false);
		resultGridView.setOnItemClickListener(resultItemClickListener);
		// setOverScrollMode exists only from API level 9, so older devices skip this call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			resultGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		notSearchLayout = (LinearLayout) contentView.findViewById(R.id.not_search);
		notSearchText = (TextView) contentView.findViewById(R.id.not_search_Text);
		gotoBookstoreButton = (Button) contentView.findViewById(R.id.goto_bookstore_button);
		gotoBookstoreButton.setOnClickListener(bookstoreClickListener);

		// Animation
		Animation shadowAnimation = AnimationUtils.loadAnimation(context,
				R.anim.local_search_shadow_enter);
		Animation layoutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.local_search_layout_enter);

		// The listener is attached after the animation starts. Its onAnimationEnd shows the search
		// bar, schedules the keyboard and fills searchResults.
		if (shadowAnimation != null) {
			shadowLayout.startAnimation(shadowAnimation);
			shadowAnimation.setAnimationListener(new SearchAnimationListener(
					this, layoutAnimation));
		}

		setContentView(contentView);
		// A PopupWindow has to be focusable for its EditText to receive keyboard input.
		setFocusable(true);
	}

	/**
	 * These field initialisers run after super() but before the rest of the constructor body, so
	 * the listeners are already set when the constructor attaches them to views.
	 */
	private View.OnClickListener shadowClickListener = new ShadowClickListener(
			this);

	protected View.OnClickListener backClickListener = new DismissClickListener(
			this);
	protected View.OnClickListener voiceClickListener = new VoiceSearchClickListener(
			this);
	protected View.OnClickListener clearClickListener = new ClearTextClickListener(
			this);
	protected TextWatcher searchTextWatcher = new SearchTextWatcher(this);
	protected View.OnClickListener bookstoreClickListener = new SearchSubmitClickListener(
			this);
	protected AdapterView.OnItemClickListener resultItemClickListener = new SearchResultItemClickListener(
			this);

	/**
	 * Drops the popup's references to views, context and helpers. Callbacks that may arrive after
	 * closing, such as ShowKeyboardTask and onVoiceSearchResult, check these fields for null.
	 */
	@Override
	public void dismiss() {
		keyword = null;
		searchEditText = null;
		backButton = null;
		voiceButton = null;
		cleanButton = null;
		context = null;
		voiceSearchHelper = null;
		resultGridView = null;
		bookshelfController = null;
		resultAdapter = null;
		resultItems = null;
		super.dismiss();
	}

	/**
	 * Setting the text runs SearchTextWatcher, which filters and shows matches for the spoken
	 * words. The null check ignores results that arrive after dismiss.
	 */
	@Override
	public void onVoiceSearchResult(String strings) {
		if (searchEditText != null) {
			searchEditText.setText(strings);
			keyword = strings;
		}
	}
}
