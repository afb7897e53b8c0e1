package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;

class MainWebPage$6 extends LoginCallback {
	final MainWebPage mainPage;

	@Override
	public void execute() {
		if(LocalMainActivity.getInstance().getCurrentTab() == 3){
			LocalMainActivity.getInstance().showPersonalTabFromMenu();
		}
		else if(LocalMainActivity.getInstance().getCurrentTab() == 1){
			mainPage.refresh();
		}
	}

	MainWebPage$6(MainWebPage mainwebpage) {
		super();
		mainPage = mainwebpage;
	}
}
