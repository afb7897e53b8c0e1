/*
 * Activity screen that shows a price text passed in its Intent and submits a monthly ticket
 * through SubmitMonthlyTicketPresenter. onCreate reads the content id, ticket code and price
 * description from the Intent and wires the buy button to a BuyClickListener. Requests go out
 * through submitTicket with the TicketHandler as the presenter's handler. handleResult reacts to
 * the result code and request type, closing the screen on success or on several error codes. A
 * static reference holds the latest screen: a newly created one finishes the previous one, and
 * onDestroy clears it.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.MonthTicketPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 包月书卡购买
 */
public class BuyMonthticket extends CMActivity {

    /**
     * The most recently created screen; set in onCreate and cleared in onDestroy.
     */
    private static BuyMonthticket instance;
	private final String logTag = "BuyMonthticket";
	private final String screenName = "BuyMonthticket";
	private String contentId;
	String ticketCode;
	private Button buyButton;
	private MonthTicketInfo ticketInfo;
	/**
	 * Set to 1 once onCreate runs and back to initialResult, zero, in onDestroy.
	 */
	private int state = 0;
	private final int initialResult = 0;
	private int pendingType = 2;
	private String priceDesc;
	/**
	 * Set by onActivityResult and markPurchased; this class never clears it.
	 */
	boolean purchased = false;
	private com.obletec.bplusc.layout.ErrorDialog errorDialog;
	/**
	 * Progress dialog shown while a ticket request is running.
	 */
	Dialog progressDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, since
		// Android rejects window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.buy_monthticket);
				
		// Any earlier screen still registered is finished before this one takes its place.
		if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        
		state = 1;
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		ticketCode=intent.getStringExtra("TICKETCODE");	//获取书卷id
		Logger.error(logTag, "initData(), mTicketCode = "+ticketCode);
		// A null or empty ticket code shows the network error toast and finishes. finish does not
		// return from onCreate, so the rest of the setup still runs.
		if(ticketCode == null || "".equals(ticketCode)){
			ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
			finish();
		}
		priceDesc=intent.getStringExtra("PRICEDESC");	//获取包月价格等基本信息
		TextView price=(TextView)findViewById(R.id.price_info);
    	buyButton=(Button) findViewById(R.id.buy_monthticket_btn);
    	//设置标题
    	setTitleBarText(getString(R.string.buy_monthticket_title));
    	//设置价格等基本信息
    	price.setText(priceDesc);
    	//加载购买按钮事件
    	buyButton.setText(R.string.buy_monthticket_buy);
    	buyButton.setOnClickListener(buyClickListener);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		state = initialResult;
		instance = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with result code 1, 2 or 3 marks the purchase as done; other results
		// are ignored.
		if (requestCode == 0 && (resultCode == 2 || resultCode == 3 || resultCode == 1)) {
			purchased = true;
		}
	}
	
	public final boolean handleResult(String resultCode, int type, ResponseData data) {
		// Type 0 is ignored. The -1, 7071, -2 and 7187 checks apply to every other type, and the
		// remaining branches run only for type 15. Every path returns true, including a null
		// result code for type 15, which does nothing.
		if (type == initialResult) {
			return true;
		}
		if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
			dismissProgress();	
			// A new ErrorDialog with a retry listener opens only when ErrorDialog.dismissDialogs
			// returns false.
			if(!ErrorDialog.dismissDialogs(this)){
			new ErrorDialog(this).handleError(resultCode, new ErrorRetryListener(this));
			}
			
		} else if(resultCode != null && resultCode.equals("-2")) {
        	dismissProgress();
            ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(resultCode), Toast.LENGTH_SHORT);
            finish();            
        } else if ("7187".equals(resultCode)) {
        	dismissProgress();
        	LoginDialogs.showWarningDialog(this);
        } else if (type == 15) {
			// 7114 keeps the screen open and shows a NeedBuyMonthTicketDialog with the
			// coupon-not-enough tip.
			if (resultCode != null && resultCode.equalsIgnoreCase("7114")) {
				dismissProgress();
				NeedBuyMonthTicketDialog generalDialog = new NeedBuyMonthTicketDialog(this);
				generalDialog.setCallback(new CouponDialogListener(this,generalDialog));
				generalDialog.setTipsText(getResources().getString(R.string.book_coupon_notenough));
				generalDialog.setTitleText(getResources().getString(R.string.buy_monthticket_remind));		
		        generalDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		        generalDialog.show();
			} else if (resultCode != null && resultCode.equalsIgnoreCase("0")) {  
				dismissProgress();
				// On success the response is parsed by MonthTicketPresenter. A null response or
				// parse result shows the network error toast and the screen stays open; otherwise
				// the success toast shows and the screen finishes. Any exception shows the generic
				// error toast.
				try {				
		        	 if (data == null) {	  
		        		 dismissProgress();
		            	 ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
		             } else {	            	 
		            	 MonthTicketPresenter.getInstance();		             				     
		             	 ticketInfo = MonthTicketPresenter.parseSubmitResult(data);		            	
		             	 if (ticketInfo == null) {
		            	 dismissProgress();
		                 ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
		             } else {
		            		 Logger.error(logTag, "handleResult(int request),getContentId = " + ticketInfo.getContentId());
		            		 Logger.error(logTag, "handleResult(int request),getMonthlyTicketValue = " + ticketInfo.getMonthlyTicketValue());
		            		 Logger.error(logTag, "handleResult(int request),getRankValue = " + ticketInfo.getRankValue());
		                     ToastUtil.showToastResource(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG);
		                     finish();
			             
			             }
			     }
			    } catch (Exception e) {
		        	errorDialog = new ErrorDialog(this);
		        	errorDialog.showErrorToast();
		             e.printStackTrace();
		           
		            	 dismissProgress();
			  } 
			} else if (resultCode != null && resultCode.equalsIgnoreCase("7107")) {
        	    // 7107 takes the ticket code from the parsed response and resubmits with action 2.
        	    // The progress dialog is dismissed only on failure, so it stays up for the second
        	    // request. Example: a 7107 reply carrying a new code replaces ticketCode and calls
        	    // submitTicket(2, that code).
        	    try {
                    if (null == data) {
                    	dismissProgress();
                        ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
                    } else {
                   		 MonthTicketPresenter.getInstance();
                   		 ticketInfo = MonthTicketPresenter.parseSubmitResult(data);
                   		 if (null == ticketInfo) {
                   			dismissProgress();
                            ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
                   		 } else {
                               if (null != ticketInfo) {
                                   ticketCode = ticketInfo.getTicketCode();
                                   				 
                                   submitTicket(2, ticketCode);
                                   
                               }
                   		 }
                    }
                } catch (Exception e) {
        	    	dismissProgress();
                e.printStackTrace();
                }
			} else if (resultCode != null && !resultCode.equalsIgnoreCase("0")) {  
				// Any other non-zero code shows its message; only 7111 and 2049 also close the
				// screen.
				dismissProgress();
				ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(resultCode), Toast.LENGTH_LONG);
				if(resultCode.equalsIgnoreCase("7111") || resultCode.equalsIgnoreCase("2049"))
				finish();
			}
			
		}
		return true;
	}
	
	private void dismissProgress() {	    
	    // Checks for null and then nulls the field, so the repeated calls in handleResult do no
	    // harm.
	    if (progressDialog != null) {
	        progressDialog.dismiss();
	        progressDialog = null;
	    }
	}
	
	static void showProgressDialog(BuyMonthticket monthticket) {
		// The dialog is not cancelable, so it closes only through dismissProgress.
		monthticket.progressDialog = com.obletec.bplusc.view.LoadingDialog.showDialog(monthticket,
				monthticket.getString(R.string.boutique_reserve_progress_info), true, false);
		monthticket.progressDialog.setCancelable(false);
	}
	
	/**
	 * Sets the flag and always returns true.
	 */
	static boolean markPurchased(BuyMonthticket monthticket) {
		monthticket.purchased = true;
		return true;
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so buyClickListener already exists
	 * when the button receives it, and the handler exists before any submitTicket call.
	 */
	com.obletec.bplusc.login.LoginCallback loginCallback = new LoginResultCallback(this);
	private View.OnClickListener buyClickListener = new BuyClickListener(this);
	private Handler handler = new TicketHandler(this);
	
	final void submitTicket(int action, String ticket){
		// Builds a new presenter for each call, and its replies go to the shared TicketHandler.
		// verifyCode and needSubVC are sent as null.
		AbsPresenter presenter = new SubmitMonthlyTicketPresenter(handler) ;
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
        bundle.putInt("type", action);
        bundle.putString("ticketCode", ticket);
        bundle.putString("verifyCode", null);
        bundle.putString("needSubVC", null);
        presenter.sendRequest(bundle);
	}
}
