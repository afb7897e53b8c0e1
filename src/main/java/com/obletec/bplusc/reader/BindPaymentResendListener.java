/*
 * Resend callback bound to one request type; when asked to resend, it sends the matching binding
 * request through the screen again.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class BindPaymentResendListener implements ResendRequestCallback{

/**
 * A value other than 33 or 34 makes resendRequest do nothing.
 */
final int requestType;
final BindPaymentNumber bindPaymentNumber;
BindPaymentResendListener(BindPaymentNumber bindPaymentNumber,int requestType){
		
		this.bindPaymentNumber=bindPaymentNumber;
		this.requestType=requestType;
	}
	/**
	 * Type 33 resends getSMSVerifyCode, type 34 bindPayMsisdn. The retry flag is not read.
	 */
	public void resendRequest(boolean retry) {
		if (this.requestType == 33) {
			this.bindPaymentNumber.sendRequest( "getSMSVerifyCode");
		} else if (this.requestType == 34) {
			this.bindPaymentNumber.sendRequest( "bindPayMsisdn");
		}	
	}
}
