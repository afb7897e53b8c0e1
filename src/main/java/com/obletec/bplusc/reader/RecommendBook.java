/*
 * Screen for sending a recommendation to a phone number with a message: of a book when the
 * intent's recommend_style is 0, otherwise of an app. Contact picking, the send button and the
 * edit fields are handled by separate listener classes that take this activity and use its
 * package-private fields and static helpers. A send goes through one of two presenters that share
 * one handler. Replies reach handleResult, which closes the progress dialog and then finishes the
 * screen, shows an error, or offers sharing when shareList is not empty.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.RecommendedContentPresenter;
import com.obletec.bplusc.presenter.RecommendedPresenter;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendBook extends CMActivity {

	/**
	 * Set in onCreate and returned by getInstance; the share and bind dialogs use it as their
	 * parent.
	 */
	static RecommendBook instance = null;

	private final int stateIdle = 0;
	private final int stateBusy = 1;
	private final int stateDone = 2;
	
	Context activity;
	
	/**
	 * Used by sendRequest when style is 0.
	 */
	RecommendedContentPresenter shareWeiboPresenter;
	
	EditTextWithDel friendsNumEdit;
	EditTextWithDel sendInfoEdit;
	
	
	private ImageButton titleButton;
	private Button sendButton;//发送按钮
	private Button friendsButton;

	private TextView titleView;
	
	String bookName;	
	String contentId;//OrderContentId
	String chapterId;

	/**
	 * Raw list whose items are read as String arrays with the contact name at index 0; onDestroy
	 * clears it and sets it to null.
	 */
	ArrayList selectedContacts;
	/**
	 * Text shown in the recipient box, while selectedNames keeps every chosen name.
	 */
	String displayText;
	String selectedNames;
	String message; // 发送的信息
    
	private final int separatorUnused = 1;
	private final String nameSeparator = ", ";
	int style;
	
	boolean sendPending = false;
	boolean sendFinished = false;
	
	/**
	 * An empty string means no platform was chosen; after a successful send it decides between
	 * finishing and showing the share dialog.
	 */
	String shareList = ""; // 将要分享的平台

	/**
	 * Recipient number sent with each request, set from the contact picker result.
	 */
	String msisdn = "";
	/**
	 * Set to true by onActivityResult and reset by resetContactSelected.
	 */
	boolean contactSelected = false;
	
	private int active = 0;
	int pendingCount = 0;
		
	float touchDownX = 0.0f;
	float touchDownY = 0.0f;

	/**
	 * Set by a Back press with nothing typed; onKeyUp then finishes the screen.
	 */
	private boolean exitPending = false;

    /**
     * Both presenters are built with this handler in onCreate.
     */
    Handler handler = new RecommendBookHandler(this);

    private View.OnClickListener friendsClickListener = new RecommendBookContactPickListener(this);


	/**
	 * 
	 * 监听发送点击事件
	 */

	private View.OnClickListener sendClickListener =new RecommendBookSendClickListener(this); 

	/**
	 * Clears the selection flag and returns false whatever the previous state was.
	 */
	static boolean resetContactSelected(RecommendBook book) {
		book.contactSelected = false;
		return false;
	}

	// 显示不可取消的进度对话框
	static void showProgressDialog(RecommendBook book) {
		// Stored in progressDialog so dismissProgress can close it when a result arrives or the
		// screen is destroyed.
		book.progressDialog = new LoadingDialog(book, false);
		book.progressDialog.setMessage(book.getString(R.string.boutique_reserve_progress_info));
		book.progressDialog.setCancelable(false);
		book.progressDialog.show();
	}

	// 0为推荐书籍，否则为推荐应用
	static void sendRequest(RecommendBook book) {
		// The book branch adds contentID and chapterID. Both branches send msisdn, message, an
		// empty weiboList and a header map holding the login number under the "hesders" key.
		if (book.style == 0) {
			Logger.info("sn", "RecommendBook sendRequest() mContentID: " + book.contentId);
			Bundle bundle = new Bundle();
			bundle.putString("contentID", book.contentId);
			bundle.putString("chapterID", book.chapterId);
			bundle.putString("msisdn", book.msisdn);
			bundle.putString("message", book.message);
			bundle.putString("weiboList", "");
			HashMap map = new HashMap();
			map.put("x-obletec-msisdn", LoginModel.getMsisdn());
			bundle.putSerializable("hesders", map);
			book.shareWeiboPresenter.sendRequest(bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("msisdn", book.msisdn);
			bundle.putString("message", book.message);
			bundle.putString("weiboList", "");
			HashMap map = new HashMap();
			map.put("x-obletec-msisdn", LoginModel.getMsisdn());
			bundle.putSerializable("hesders", map);
			book.recommendPresenter.sendRequest(bundle);
		}
	}

	// 在收件人框中显示所选联系人，超过两人时只显示前两人和总人数
	static void showSelectedContacts(RecommendBook book) {
		// Example with names A, B, C and D: selectedNames becomes "A, B, C, D", and displayText
		// becomes "A, B" followed by rcm_book_phonenum1, then 4, then rcm_book_phonenum2. With an
		// empty list neither field changes, so the box gets the previous displayText.
		int i = 2;
		int size = book.selectedContacts.size();
		if (size > 2) {
			book.selectedNames = ((String[]) book.selectedContacts.get(0))[0] + ", "
					+ ((String[]) book.selectedContacts.get(1))[0];
			book.displayText = book.selectedNames;
			book.displayText = book.displayText + book.getString(R.string.rcm_book_phonenum1) + size
					+ book.getString(R.string.rcm_book_phonenum2);
			// Starts at index 2 because the first two names are already joined above.
			for (; i < size; i++) {
				book.selectedNames = book.selectedNames + ", ";
				book.selectedNames = book.selectedNames + ((String[]) book.selectedContacts.get(i))[0];
			}
		} else if (size == 2) {
			book.selectedNames = ((String[]) book.selectedContacts.get(0))[0] + ", "
					+ ((String[]) book.selectedContacts.get(1))[0];
			book.displayText = book.selectedNames;
		} else if (size == 1) {
			book.selectedNames = ((String[]) book.selectedContacts.get(0))[0];
			book.displayText = book.selectedNames;
		}
		book.friendsNumEdit.setText(book.displayText);
	}

	//设置光标到末尾
	static void moveCursorToEnd(RecommendBook book) {
		Editable text = book.friendsNumEdit.getText();
		Selection.setSelection(text, text.length());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView further down, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		Intent intent = getIntent();
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		//书籍contentId
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		//章节contentId
		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		//0为书籍，其他为应用
		style = intent.getIntExtra("recommend_style", 0);

		// Defaults to an empty string so later string use does not meet null.
		if(null == bookName )
		{
			bookName = "";
		}
		
		// App recommendations carry no book id, so contentId is blanked even when the extra was
		// present.
		if(style != 0){
			contentId = "";
		}
		
		
		instance = this;
		
		
		shareWeiboPresenter = new RecommendedContentPresenter(handler);
		recommendPresenter = new RecommendedPresenter(handler);
		
		setContentView(R.layout.recommendbook);
		
        titleView = (TextView) findViewById(R.id.recommend_title);
		 
		titleButton = (ImageButton) findViewById(R.id.title_button);
				
		titleButton.setOnClickListener(new RecommendBookTitleClickListener(this));			
		
        //发送按钮
		sendButton = (Button) findViewById(R.id.recommendbook_send);
		sendButton.setOnClickListener(sendClickListener);
		
		//联系人列表按钮
		friendsButton = (Button) findViewById(R.id.recommendbook_friends);
		
		//收件人
		friendsNumEdit = (EditTextWithDel) findViewById(R.id.recommendbook_friendsnum);
		friendsNumEdit.setDrawables(null, false);
		//去掉默认的焦点
		friendsButton.setFocusable(false);
		friendsButton.setOnClickListener(friendsClickListener);
		// 收件人编辑框设置文本监听
		friendsNumEdit.addTextChangedListener(new RecommendBookTextWatcher(this));
		friendsNumEdit.setKeyListener(new RecommendBookNumKeyListener(this));
		friendsNumEdit.setOnKeyListener(new RecommendBookKeyListener(this));

		
		//推荐信息
		sendInfoEdit = (EditTextWithDel) findViewById(R.id.recommendbook_sendinfo);
		sendInfoEdit.setDrawables(null, false);
		if(style == 0){
			sendInfoEdit.setHint(getString(R.string.rcm_book_info1));
		}else {
			sendInfoEdit.setHint(getResources().getString(R.string.rcm_app_hint));
		}
		// 推荐信息编辑框设置触摸监听
		sendInfoEdit.setOnTouchListener(new RecommendBookTouchListener(this));
		
		
		if(style == 0){
			titleView.setText(getResources().getString(R.string.rcm_book_title));
		}else {
		titleView.setText(getResources().getString(R.string.rcm_app_title));
		}
		// 收件人编辑框焦点监听
		friendsNumEdit.setOnFocusChangeListener(new RecommendBookFocusListener(this));
		// 推荐信息编辑框焦点监听
		sendInfoEdit.setOnFocusChangeListener(new RecommendBookBlurListener(this));		

		active = 1;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Uses sendInfoEdit's window token to hide the soft keyboard when the screen pauses.
		InputMethodManager imm = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));  
		imm.hideSoftInputFromWindow(sendInfoEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(sendInfoEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 
		active = 0;
		
		// Also closes any open progress dialog so it does not outlive the activity.
		if(selectedContacts != null && !selectedContacts.isEmpty()){
			selectedContacts.clear();
			selectedContacts = null;	
		}
		
		dismissProgress();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The receiver text is not trimmed, so spaces alone still trigger the
				// confirmation; the message is trimmed, so spaces alone do not.
				String receiver = friendsNumEdit.getText().toString();
		        String sendInfo = sendInfoEdit.getText().toString().trim();
		        if((null != receiver && receiver.length() > 0) || (null != sendInfo && sendInfo.length() > 0)){
		        	View mContentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title,null);
				       TextView mAlertView = (TextView) mContentView.findViewById(R.id.alert_text);
				       mAlertView.setText(getResources().getString(R.string.alert_quit_recommendBook));
					// The positive button goes to RecommendBookCloseListener and the negative one
					// to RecommendBookDismissListener; the screen stays open until one is chosen.
					ReaderDialog dlg = new ReaderDialog(this, 2);
					dlg.setTitleText(R.string.book_reader_exit_remind);
					dlg.styleTitleBlue();
					dlg.addContentView(mContentView)
						.setPositiveButton(R.string.button_confirm, new RecommendBookCloseListener(this,dlg))
						.setNegativeButton(R.string.button_cancel,new RecommendBookDismissListener(this,dlg)).show();
				}else{
					// Finishing waits for the matching key-up in onKeyUp.
					exitPending = true;
				}
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (exitPending) {
					exitPending = false;
					finish();
				}
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String msisdnString;

		// Only RESULT_OK with request code 1 or 2 is handled; other results are ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch(requestCode){
				case 1:
                case 2:
					// setFilters replaces any earlier filters, so the box now allows up to 1000
					// characters.
					friendsNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
					msisdnString = data.getStringExtra("PICKER_CONTACT_NUMBER");
									
		        	// Example: a picked value of "123;456" becomes stripped text with ";" at index
		        	// 3, so it is rejected; a ";" at index 0 does not count.
		        	String selectnumber = PhoneNumberUtils.stripSeparators(msisdnString);
		        	
		        	// The flag and msisdn are set before the check, so they keep the picked value
		        	// even when the text box is cleared.
		        	contactSelected=true;		        	
					msisdn = selectnumber;
					if(selectnumber.indexOf(";")>0)
					{
						ToastUtil.showToastResource(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG);
						friendsNumEdit.setText("");		    				  
					}
					else
					{
	                	friendsNumEdit.setText(selectnumber);		                	
			        	int length =selectnumber.length();
						//设置光标到末尾
				    	friendsNumEdit.setSelection(length);		    				    			
					}					
					
					break;
				}
				break;			
			case Activity.RESULT_CANCELED:
				break;	
		}
		
    }
	
	/**
	 * The message names the platforms in shareList. The positive button goes to
	 * RecommendBookShareListener and the negative one to RecommendBookExitListener.
	 */
	private void showShareDialog() {
		ReaderDialog shareDlg = new ReaderDialog(RecommendBook.instance, 2);
		shareDlg.setMessageText(getString(R.string.send_success) + getString(R.string.send_success_is_share) + ShareWeiboActivity.getPlatformName(RecommendBook.instance, shareList) + getString(R.string.send_success_is_share2))
														.setPositiveButton(R.string.button_confirm, new RecommendBookShareListener(this,shareDlg))
														.setNegativeButton(R.string.button_cancel, new RecommendBookExitListener(this,shareDlg));
		shareDlg.show();
	}

	public static RecommendBook getInstance() {
		return instance;
	}
	
	/**
	 * 获取请求结果时，关闭对话框
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
	
	LoadingDialog progressDialog;
	
	/**
	 * Always returns true. Operation 0 is ignored; "-1" and "7071" go to ErrorDialog with a
	 * RecommendBookLoginCallback, and "-2" shows a short toast. Only then does the operation
	 * number pick a branch, and any other operation number does nothing more.
	 */
	public final boolean handleResult(String status, int operation) {
		if (operation == 0) {
			return true;
		}
		Logger.info("sn", "RecommendBook handleResult status: " + status);

		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
			   			.equalsIgnoreCase("7071"))) {
			dismissProgress();
			if (!ErrorDialog.dismissDialogs(this)) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.handleError(status, new RecommendBookLoginCallback(this));
			}
			return true;
		}
		else if(status != null && status.equals("-2"))
		{
			dismissProgress();
			ToastUtil.showToastWithDuration(this,ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
			return true;
		}

		switch (operation) {
				
		// On "0" the screen finishes after the toast. On "9006" a bind confirmation dialog opens.
		// Otherwise the mapped error shows unless it is null, empty or "null", and here the text
		// is not trimmed before that test.
		case 64://分享
			dismissProgress();
			if(status != null && status.equalsIgnoreCase("0")){
				ToastUtil.showToastResource(this, R.string.sharewibo_success,Toast.LENGTH_SHORT);
	    		finish();
			}else if("9006".equalsIgnoreCase(status)){
				ReaderDialog bindDlg = new ReaderDialog(RecommendBook.instance, 2);
				bindDlg.setMessageText(getString(R.string.platform_bind_affirm1) + ShareWeiboActivity.getPlatformName(RecommendBook.instance, shareList) + getString(R.string.platform_bind_affirm2))
														.setPositiveButton(R.string.button_confirm, new RecommendBookWebShareListener(this,bindDlg))
														.setNegativeButton(R.string.button_cancel, new RecommendBookQuitListener(this,bindDlg));
				bindDlg.show();
			}else{
				String errorTip = ErrorMessages.getErrorMessage(status);
				if(errorTip != null && !"".equals(errorTip) && !"null".equalsIgnoreCase(errorTip)){
				ToastUtil.showToastWithDuration(this, errorTip,Toast.LENGTH_SHORT);
				}
			}
			break;
		// Success either opens the share dialog or toasts and finishes, depending on whether
		// shareList is empty.
		case 62:							
			dismissProgress();
			/**
			 * 判断status的值，进而判断是成功还是不成功
			 */
			if (status != null && status.equalsIgnoreCase("0")) {
				
				if(!"".equals(shareList)){
					showShareDialog();	
				} else {
					ToastUtil.showToastResource(this, R.string.send_success,
							Toast.LENGTH_SHORT);
					finish();
				}
			} else {
				String errorTip = ErrorMessages.getErrorMessage(status);
				if(errorTip != null && !"".equals(errorTip.trim()) && !"null".equalsIgnoreCase(errorTip)){
				ToastUtil.showToastWithDuration(this, errorTip,
						Toast.LENGTH_SHORT);
				}
			}			
			break;
			
		// Same outcome as operation 62, with the shareList test written the other way round.
		case 63:
			dismissProgress();
			if (status != null && status.equalsIgnoreCase("0")) {

				if("".equals(shareList)){
					ToastUtil.showToastResource(this, R.string.send_success,
							Toast.LENGTH_SHORT);
					finish();
				} else {
					showShareDialog();	
				}

			} else {
				String errorTip = ErrorMessages.getErrorMessage(status);
				if(errorTip != null && !"".equals(errorTip.trim()) && !"null".equalsIgnoreCase(errorTip)){
				ToastUtil.showToastWithDuration(this, errorTip,
						Toast.LENGTH_SHORT);
				}
			}			
			break;			
		}

		return true;
	}
	/**
	 * Used by sendRequest when style is not 0.
	 */
	RecommendedPresenter recommendPresenter;

	/**
	 * A separate handler from the one given to the presenters, exposed through getResultHandler.
	 */
	private final Handler resultHandler = new RecommendBookMessageHandler(this);

	public final Handler getResultHandler() 
	{
		return resultHandler;
	}
	
}
