/*
 * Shows a dialog-styled screen that appears when leaving the reader. It sizes its panel to 80% of
 * the screen width, themes each control through ThemeResources, and passes clicks to separate
 * listener objects that receive this activity. A static instance field points at the newest
 * screen, and creating a new one finishes the previous one. Network replies come back through
 * handleResult as an operation number plus a status string. The shared dialog field holds the
 * progress dialog that showProgressDialog opens and dismissDialog closes. Back closes the screen
 * only after both its down and up events reach this activity.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.MonthTicketPresenter;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

public class ReaderExitHint extends CMActivity  {

	/**
	 * Holds the application context, not the activity, assigned in onCreate and later passed to
	 * LoginDialogs.showWarningDialog.
	 */
	Context context;
	/**
	 * Read from the "CONTENT_ID_TAG" intent extra, so it stays null when the extra is absent, and
	 * sent as "contentID" by sendVote.
	 */
	String contentId = null;
	/**
	 * Holds the progress dialog that showProgressDialog opens, or null when none is open;
	 * dismissDialog resets it to null.
	 */
	Dialog dialog = null;
	private TextView markButton = null;
	private TextView commentButton = null;
	private TextView quitCheckboxText = null;
	CheckBox quitCheckBox = null;
	/** 是否需要退出状态 */
	private boolean exitRequested = false;
	/**是否打开后和未关闭*/
	private int active = 0;
	/**
	 * Newest created screen, replaced in onCreate; onKeyUp and the operation 69 branch finish
	 * through this reference rather than through this.
	 */
	static ReaderExitHint instance = null;
	private Button exitButton;
	private Button continueButton;
	private TextView titleText;
	private TextView xingxingText;
	/**
	 * Parsed result of operation 15, set only when status is "0" or "7107" and data is not null.
	 */
	private MonthTicketInfo monthlyTicket;
	/**
	 * Filled, together with ticketMessage, only in the "7107" branch of operation 15, from the
	 * parsed ticket.
	 */
	String ticketTitle;
	String ticketMessage;
    /**
     * Initialising from a constant declared further down compiles because ORDERCONTENTID is a
     * compile-time constant.
     */
    String sourceTag = ORDERCONTENTID;
	private static final String ORDERCONTENTID = "read_book";
	private TextView commentText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		// Must run before setContentView; Android rejects feature requests once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.readonline_hint_dialog);
		//窗口状态保存
		active = 1;
		// Finishes any earlier screen first, so only this newest one stays reachable through
		// instance.
		if(instance != null){			
			instance.finish();
			instance = null;
		}
		instance = this;
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");

		// Display metrics give the pixel width used below; for example, 1081 px times 0.8 is
		// 864.8, and the int cast truncates it to 864.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//宽度为屏幕宽度的80%
		LinearLayout hintlayout = (LinearLayout) findViewById(R.id.readonline_hint_layout);
		ViewGroup.LayoutParams params = hintlayout.getLayoutParams();
		params.width = (int) (dm.widthPixels * 0.8);
		hintlayout.setLayoutParams(params);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeResources.getThemeColor(R.color.Title_MainTitle_Text));
		xingxingText = (TextView) findViewById(R.id.xingxing_text);
		xingxingText.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.xingxing));
		
		markButton = (TextView) findViewById(R.id.mark_button);
		markButton.setTextColor(ThemeResources.getThemeColor(R.color.Title_MainTitle_Text));
		// Each listener gets this activity, so the click handling lives in those classes and
		// reaches this screen's fields.
		markButton.setOnClickListener(new ExitScoreClickListener(this));
				

		commentText = (TextView) findViewById(R.id.comment_text);
		commentText.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.comment_icon));
		commentButton = (TextView) findViewById(R.id.comment_button);
		commentButton.setTextColor(ThemeResources.getThemeColor(R.color.Title_MainTitle_Text));
		commentButton.setOnClickListener(new ExitCommentClickListener(this));
		
		continueButton = (Button) findViewById(R.id.continue_button);
		continueButton.setTextColor(ThemeResources.getThemeColor(R.color.Title_MainTitle_Text));
		continueButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.btn_blue_style));
		continueButton.setOnClickListener(new ExitContinueClickListener(this));
		
		exitButton = (Button) findViewById(R.id.exit_button);
		exitButton.setTextColor(ThemeResources.getThemeColor(R.color.show_quit_cancel_button_text_color));
		exitButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.button_background));
		exitButton.setOnClickListener(new ExitClickListener(this));
		
		quitCheckboxText = (TextView) findViewById(R.id.quit_checkbox_text);
		quitCheckboxText.setTextColor(ThemeResources.getThemeColor(R.color.Title_MainTitle_Text));
		quitCheckboxText.setOnClickListener(new ExitCheckClickListener(this));
				
		quitCheckBox = (CheckBox) findViewById(R.id.quit_checkbox);
		quitCheckBox.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.checkbox_style));
		quitCheckBox.setOnCheckedChangeListener(new ExitCheckChangeListener(this));

	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = 0;
	}


	/**
	 * Nulls the field after dismissing, so a second call does nothing.
	 */
	private void dismissDialog() {

		if (dialog != null) {

			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Field initialisers run when the object is constructed, before onCreate, so sendVote can rely
	 * on handler being set.
	 */
	Handler handler = new ExitHandler(this);
	LoginCallback loginListener = new ExitScoringTask(this);
	LoginCallback loginRetryListener = new ExitBookstoreTask(this);

	// 提交投票请求
	static void sendVote(ReaderExitHint hint) {
		// The presenter posts its reply to this screen's handler, and the reply is expected to
		// reach handleResult.
		AbsPresenter presenter = new SubmitVotePresenter(hint.handler);
		Bundle bundle = new Bundle();
		bundle.putString("contentID", hint.contentId);
		bundle.putString("vote", "1");
		presenter.sendRequest(bundle);
	}
    
	/**
	 * Always returns true. Operation 0 is ignored; "-1" and "7071" go to ErrorDialog for any
	 * operation, and "7187" shows the login warning. Only after those checks does the operation
	 * number pick a branch. A null status skips the early checks.
	 */
	public final boolean handleResult(String status, int operation, ResponseData data){
		if (operation == 0) {
			return true;
		}

		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			if (dialog != null && dialog.isShowing()) {
				dismissDialog();
			}
			// A new ErrorDialog is built only when dismissDialogs returns false; its
			// ExitLoginCallback keeps the operation number.
			if (!ErrorDialog.dismissDialogs(this)) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.handleError(status, new ExitLoginCallback(this, operation));
			}
			return true;
		}

		// 状态码7187时弹出登录提示
		if("7187".equals(status))
		{	
			dismissDialog();
			LoginDialogs.showWarningDialog(this.context);
			return true;
		}
		
		switch (operation) {
		case 7:
			if (dialog != null && dialog.isShowing()) {
				dismissDialog();
			}
			
			// Any status other than "0", null included, shows the message that ErrorMessages maps
			// for it; "0" joins the send-flower string with the success string.
			if(!"0".equalsIgnoreCase(status))
				ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
			else{
				String message = getString(R.string.uilit_send_flower) + getString(R.string.success);
				ToastUtil.showToastWithDuration(this, message, Toast.LENGTH_SHORT);
			}
			
			break;
		// Statuses other than "0" and "7107" show a long error toast. A null status falls into the
		// else branch, matches neither inner test, and shows nothing.
		case 15:
			Logger.error("ReaderExitHint","request = 15");
			Logger.error("ReaderExitHint","status  = " +  status); 
			dismissDialog();
			if (status != null
					&& ( !status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("7107"))) {
				String errorTip = com.obletec.bplusc.util.ErrorMessages
						.getErrorMessage(status);
				ToastUtil.showToastWithDuration(this, errorTip,
						Toast.LENGTH_LONG);
			} else {
				
				if(status != null && status.equalsIgnoreCase("0")){
					if(data == null){
						ToastUtil.showToastResource(this, R.string.network_error_hint,
								Toast.LENGTH_LONG);
					}else{
						MonthTicketPresenter.getInstance();
						// A null data or a null parse result both end in the network error hint.
						monthlyTicket = MonthTicketPresenter.parseSubmitResult(data);
						if(monthlyTicket == null){
						ToastUtil.showToastResource(this, R.string.network_error_hint,
									Toast.LENGTH_LONG);
						}else{
							ToastUtil.showToastResource(this, R.string.submit_minthly_ticket_successed,
									Toast.LENGTH_LONG);
							
						}
					}
					
				}else if ("7107".equalsIgnoreCase(status)) {
					// For "7107", a parsed ticket opens a two-button ReaderDialog: the positive
					// button goes to ExitBuyTicketListener and the negative one to
					// ExitDismissListener. Any exception is printed and swallowed.
					try {
						if(data == null){
							ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
						}else{
							MonthTicketPresenter.getInstance();
							monthlyTicket = MonthTicketPresenter.parseSubmitResult(data);
							if(monthlyTicket == null){
								ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
							}else {
								if(null != monthlyTicket)
								{
									ticketTitle=monthlyTicket.getTicketTitle();
									ticketMessage=monthlyTicket.getTicketMessage();
									ReaderDialog dlg = new ReaderDialog(this, 2);
									dlg.setTitleText(R.string.monthly_ticket_notenough)
										.setPositiveButton(R.string.setting_alert_ok, new ExitBuyTicketListener(this, dlg))
										.setNegativeButton(R.string.setting_alert_cancel, new ExitDismissListener(this,dlg))
										.show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// Shows a short success toast for "0" or a long mapped error otherwise, then closes the
		// screen whatever the status.
		case 69:
			dismissDialog();
			if("0".equalsIgnoreCase(status))
			{
				ToastUtil.showToastWithDuration(this, getString(R.string.magazine_reserveupdate_success),Toast.LENGTH_SHORT);
			}
			else
			{
				ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status),Toast.LENGTH_LONG);
			}
			instance.finish();
			break;
		}
		return true;
	}

	/**
	 * Back only records the request and is consumed. Menu is consumed with no action. Every other
	 * key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitRequested = true;
		} else { 
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			} else { return super.onKeyDown(keyCode, event); }
		}
		return true;
	}

	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes only when exitRequested was set by a Back press seen in onKeyDown, so an up
		// event whose down went elsewhere is ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if(exitRequested){
				exitRequested = false ;
				instance.finish();
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	// 显示进度对话框，是否可取消取决于阅读器视图的可见性
	static void showProgressDialog(ReaderExitHint hint) {
		if (BookReader.getInstance() != null && BookReader.getInstance().chapterMenu != null) {
			if (BookReader.getInstance().chapterMenu.getVisibility() == View.VISIBLE) {
				hint.dialog = LoadingDialog.showDialog(hint, hint.getString(R.string.boutique_reserve_progress_info), true,
						false);
			} else {
				hint.dialog = LoadingDialog.showDialog(hint, hint.getString(R.string.boutique_reserve_progress_info), true,
						true);
			}
		}
	}

}
