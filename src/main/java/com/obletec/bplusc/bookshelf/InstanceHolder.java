package com.obletec.bplusc.bookshelf;

final class InstanceHolder {
	
	/**
	 * Created once, when InstanceHolder is first loaded, and shared by every caller.
	 */
	static final BuyMonthticketClickListener instance;
	
	static {
		instance = new BuyMonthticketClickListener((byte)0);
	}
}
