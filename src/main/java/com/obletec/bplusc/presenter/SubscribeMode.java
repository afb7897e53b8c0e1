/*
 * Holds the two subscribe mode constants, 1 and 2, which are compared against
 * SubscribeContent2Presenter's mode field.
 */
package com.obletec.bplusc.presenter;

/**
 * 分两种模式
 *
 */
public final class SubscribeMode {
	/**
	 * 第一种模式
	 */
	public static final int MODE_FIRST = 1;
	/**
	 * 第二种模式
	 */
	public static final int MODE_SECOND = 2;
	
	private static final int[] VALUES = { 
		MODE_FIRST, MODE_SECOND  };

	protected SubscribeMode() {
	}
}
