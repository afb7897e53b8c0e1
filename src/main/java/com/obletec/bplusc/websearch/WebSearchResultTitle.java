/*
 * Search bar shown at the top of the results page. Built from the layout, it pulls keyword,
 * channel, voice text and choice type from the hosting WebSearchResultPage and fills the edit box,
 * with voice text taking precedence. A search, whether from the button or from a voice result,
 * builds an address with the URL-encoded keyword and opens a new WebSearchResultPage with it. It
 * also records the keyword in a comma-separated history kept in shared preferences. keyword,
 * suggestions, suggestCount, suggestList and suggestAdapter are package fields shared with
 * SuggestionAdapter and SuggestionHandler, and release() drops views, helpers and pending handler
 * messages.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.SearchBarCallback;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.MenuClickListener;
import com.evnoto.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WebSearchResultTitle extends RelativeLayout implements View.OnClickListener, SearchBarCallback {

	/**
	 * This is set only by the two-argument constructor. The one-argument constructor leaves it,
	 * along with keyword, channel and voice text, null.
	 */
	private WebSearchResultPage resultPage;
	/**
	 * 搜索建议窗口
	 */
	public PopupWindow suggestPopup;
	private VoiceSearchHelper voiceSearchHelper;
	private ImageButton searchButton;
	private ImageButton backButton;
	private RelativeLayout searchLayout;
	private RelativeLayout searchEditLayout;
	
	/**
	 * 搜索框
	 */
	EditText searchEdit;
	/**
	 * 搜索建议列表
	 */
	ListView suggestList;
	/**
	 * 搜索建议总数
	 */
	int suggestCount;
	/**
	 * 搜索建议自定义Adapter
	 */
	SuggestionAdapter suggestAdapter;

	/**
	 * 搜索网关
	 */
	private final String SUGGEST_URL = "http://wap.bookstore.example/hybc/p/searchyt_android.jsp?vt=3&rt=2&ct=1";

	/**
	 * 搜索建议网关
	 */
	private String suggestUrl = "http://search.bookstore.example:20001/suggestion?p=read&t=1&q=";

	/**
	 * 搜索关键字
	 */
	String keyword;
	/**
	 * 当前搜索来源
	 */
	private String channel;
	
	/**
	 * 语音搜索文本
	 */
	private String voiceText;
	/**
	 * 搜索类型
	 */
	private String choiceType = "6";

	/**
	 * These are the choice type codes; RESULT_TYPE_A equals the default value of choiceType.
	 */
	private final String RESULT_TYPE_A = "6";
	private final String RESULT_TYPE_B = "1";
	private final String RESULT_TYPE_C = "2";

	/**
	 * 搜索建议结果集
	 */
	ArrayList suggestions = new ArrayList();

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * The context must be a WebSearchResultPage, or this cast throws. The page's fields are read
	 * here, so that page must already have parsed its intent.
	 */
	public WebSearchResultTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resultPage = (WebSearchResultPage)context;
		keyword = resultPage.getKeyword();
		channel = resultPage.getChannel();
		voiceText =resultPage.getVoiceText();
		if (!StringUtil.isEmpty(resultPage.getChoiceType())) {
			choiceType = resultPage.getChoiceType();
		}
		initView(context);
	}

	public WebSearchResultTitle(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	/**
	 * 初始化组件
	 * 
	 * @param context 上下文 
	 */
	private void initView(Context context) {
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.web_search_result_title, this);
		searchLayout = findViewById(R.id.web_search_layout);
		searchEditLayout = findViewById(R.id.web_search_edit);
		// 搜索编辑框
		searchEdit = findViewById(R.id.etSearch);
		// 语音搜索标签
		voiceButton = findViewById(R.id.btn_voice);
		// 撤消按钮
		cancelButton = findViewById(R.id.btn_cancel);
		// 搜索按钮
		searchButton = findViewById(R.id.btn_search);
		// 返回按钮
		backButton = findViewById(R.id.web_back_arrowhead);

		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		voiceSearchHelper = new VoiceSearchHelper(this.context, "LocalVoiceSearch", "");
		voiceSearchHelper.setCallback(this);

		// The cursor stays hidden until the edit box is tapped (see the etSearch case in onClick).
		searchEdit.setCursorVisible(false);
		searchEdit.setText(keyword);
		//判断是否是语音搜索过来的
		if(!StringUtil.isEmpty(voiceText)){
			searchEdit.setText(voiceText);
			keyword = voiceText;
		}
		// SuggestionAdapter reads this title's fields each time it draws, so it needs no copy of
		// the keyword.
		suggestAdapter = new SuggestionAdapter(this);
		searchEdit.setOnKeyListener(new WebSearchTitleKeyListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.web_back_arrowhead:
			((MenuClickListener) context).onBackClickListener();
			break;
		case R.id.btn_search:
			// 搜索按钮操作
			keyword = searchEdit.getText().toString();
			if (!StringUtil.isEmpty(keyword)) {
				search(keyword);
			} else {
				ToastUtil.showToastResource(context, R.string.no_search_key_tip, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_cancel:
			// 执行撤消关键字操作
			searchEdit.setText("");
			keyword = "";
			break;
		case R.id.btn_voice:
			voiceSearchHelper.startListening();
			break;
		case R.id.etSearch:
			//获取焦点，以便于弹出软键盘
			searchEdit.setFocusable(true);
			//当编辑框获取到焦点后，文字光标闪烁，提高用户体验。
			searchEdit.setCursorVisible(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 执行搜索操作
	 * 
	 * @param keyword 所要执行的搜索关键字
	 */
	final void search(String keyword) {
		// 构造 URL
		if (StringUtil.isEmpty(keyword)) {
			// saveHistory stores the keyword field, not this parameter. The search button sets the
			// field before calling.
			return;
		}
		String suggestUrl = "";
		try {
			// For example, the keyword "a b" is encoded as "a+b" and appended as "&kw=a+b". UTF-8
			// is a charset every Java platform must support, so the catch is not reached in
			// practice.
			suggestUrl = SUGGEST_URL + "&kw="
					+ URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(context, WebSearchResultPage.class);
		intent.putExtra("Keyword", keyword);
		intent.putExtra("URL", suggestUrl);
		context.startActivity(intent);
		saveHistory();
	}

	/**
	 * 搜索历史纪录存储，
	 * 关键字已在最近几条纪录中时不再保存
	 */
	private void saveHistory(){
		if(!StringUtil.isEmpty(keyword)){
			// History is a single string "k1,k2,..." under the key "history", and new keywords go
			// at the end.
			SharedPreferences history = context.getSharedPreferences("history_strs", Context.MODE_PRIVATE);
			String strs = history.getString("history", "");
			String[] datas = strs.split(",");
			int lenth = datas.length;
			// With at most four entries, all of them are checked for a duplicate; with more, only
			// the last four are. For "a,b,c,d,e" the loop checks e, d, c and b, so "a" would be
			// appended again.
			if(lenth > 0 && lenth <= 4){
				for(int i=lenth-1;i>=0;i--){
					if(keyword.equals(datas[i])){
						return;
					}
				}
			}else if(lenth >= 5){
				for(int i=lenth-1;i>lenth-5;i--){
					if(keyword.equals(datas[i])){
						return;
					}
				}
			}

			StringBuilder value = new StringBuilder(strs);
			if(1 == lenth && "" == datas[0]){
				value.append(keyword+",");
			}else if(1 ==lenth && "" != datas[0]){
				value.append(keyword);
			}else{
				value.append(","+keyword);
			}
			history.edit().putString("history", value.toString()).commit();

		}
	}

	/**
	 * 语音搜索结果回调，按识别出的文本执行搜索
	 */
	@Override
	public final void onVoiceSearchResult(String text) {
		// The edit box and keyword are updated even for empty text, but a search only runs when
		// the text is non-empty.
		this.searchEdit.setText(text);
		this.keyword = text;
		if (!StringUtil.isEmpty(this.keyword)) {
			String resultUrl = "";
			try {
				// Unlike search(), this address also carries the channel, the choice type and
				// ot=1.
				resultUrl = SUGGEST_URL + "&kw="
						+ URLEncoder.encode(this.keyword, "UTF-8") + "&ot=1&it=" + channel
						+ "&st=" + choiceType + "&vt=3";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(context, WebSearchResultPage.class);
			intent.putExtra("Keyword", this.keyword);
			intent.putExtra("channel", channel);
			// The new page receives VoiceText, and its title bar shows that text in place of the
			// keyword.
			intent.putExtra("VoiceText", text);
			intent.putExtra("ChoiceType", choiceType);
			intent.putExtra("URL", resultUrl);
			context.startActivity(intent);
			saveHistory();
		}
	}

	/**
	 * 监听搜索编辑框的文本变化
	 */
	private TextWatcher textWatcher = new WebSearchTitleTextWatcher(this);

	/**
	 * SuggestionHandler checks that this field is non-null before applying a result, so setting it
	 * to null in release() stops late updates.
	 */
	Handler suggestHandler = new SuggestionHandler(this);

	/**
	 * Parses the specified suggestions data to suggestion items.
	 * 
	 * @param suggestionsJSON
	 *            the specified json string
	 * 
	 * @return the suggestion items
	 */
	static ArrayList parseSuggestions(String suggestionsJSON) {
		// Each array element is read as a string, and empty elements become "unknow". For example,
		// ["ab","","cd"] gives ab, unknow, cd. A parse failure stops the loop and returns the
		// items collected so far, which is none if the text isn't an array.
		final ArrayList ret = new ArrayList();
		try {
			JSONArray array = new JSONArray(suggestionsJSON);
			for (int i = 0; i < array.length(); i++) {
				String text = array.getString(i);
				String val = StringUtil.isEmpty(text) ? "unknow" : array.getString(i);

				ret.add(val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private SearchTitleCallback titleCallback = new TitleCallbackAdapter(this);

	ImageButton voiceButton;
	ImageButton cancelButton;

	/**
	 * This only drops references and empties layouts. After it runs, context is null, so
	 * SuggestionAdapter and saveHistory must not be used again.
	 */
	public final void release() {
		if (cancelButton != null) {
			cancelButton = null;
		}
		if (searchEdit != null) {
			searchEdit = null;
		}
		if (suggestPopup != null) {
			suggestPopup.setBackgroundDrawable(null);
			suggestPopup.setContentView(null);
			suggestPopup = null;
		}
		if (voiceSearchHelper != null) {
			voiceSearchHelper.release();
			voiceSearchHelper = null;
		}

		if (searchButton != null) {
			searchButton = null;
		}
		if (backButton != null) {
			backButton = null;
		}
		keyword = null;
		suggestUrl = null;
		context = null;
		channel = null;
		voiceText = null;
		if (searchLayout != null) {
			searchLayout.removeAllViews();
			searchLayout = null;
		}
		if (searchEditLayout != null) {
			searchEditLayout.removeAllViews();
			searchEditLayout = null;
		}
		choiceType = null;
		resultPage = null;
		if (suggestList != null) {
			suggestList = null;
		}
		if (suggestHandler != null) {
			// Pending suggestion messages are removed before the handler is dropped, so no queued
			// result reaches the released fields.
			suggestHandler.removeCallbacksAndMessages(null);
			suggestHandler = null;
		}
		textWatcher = null;
		suggestAdapter = null;
	}
}
