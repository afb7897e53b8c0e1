package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;

class JSWebView$18 extends LoginCallback
{
	final JSWebView this$0;

	JSWebView$18(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	public void execute()
	{
		// Only a non-empty success URL triggers navigation.
		if ((this.this$0.mSuccessUrl != null) && (!this.this$0.mSuccessUrl.equalsIgnoreCase("")))
		{
			this.this$0.mLoginB = true;
			if ((this.this$0.mContext instanceof CommonWebPage))
			{
				((CommonWebPage)this.this$0.mContext).finish();
				Intent intent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
				intent.putExtra("URL", this.this$0.mSuccessUrl);
				LocalMainActivity.getInstance().startActivity(intent);
			}
			else
			{
				this.this$0.loadUrl(this.this$0.mSuccessUrl);
			}
		}
	}
}
