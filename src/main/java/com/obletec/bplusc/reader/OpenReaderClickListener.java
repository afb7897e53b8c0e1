/*
 * Opens the current book in a separately installed reader app when that app is present, and
 * otherwise opens the app's download page in a browser. It then reports which path was taken
 * through OrderPromptActivity.sendOrderRequest, with 1 for launching the reader and 2 for the
 * download page.
 */
package com.obletec.bplusc.reader;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.util.ErrorMessages;

class OpenReaderClickListener implements View.OnClickListener {
	final OrderPromptActivity owner;
	
	OpenReaderClickListener(OrderPromptActivity orderActivity) {
		this.owner = orderActivity;
	}

	public void onClick(View v) {
		boolean isInstall = ErrorMessages.isAppInstalled(owner, "com.ophone.reader.ui");
		try {
			if (isInstall) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setComponent(new ComponentName("com.ophone.reader.ui",
						"com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup"));
				intent.setData(Uri.parse(owner.bookUrl));
				intent.putExtra("isFromQxt", true);
				owner.startActivity(intent);
				OrderPromptActivity.sendOrderRequest(owner, 1);
			} else {

				Uri uri = Uri.parse("http://wap.reader.example/r/p/clientdlqyyd.jsp");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				owner.startActivity(it);
				OrderPromptActivity.sendOrderRequest(owner, 2);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
