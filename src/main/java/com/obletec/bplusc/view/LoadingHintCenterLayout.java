package com.obletec.bplusc.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * @ClassName: LoadingHintCenterLayout
 * @Description: LoadingHintCenterView 所使用的 FrameLayout
 *
 */
final class LoadingHintCenterLayout extends FrameLayout
{
	/**
	 * Back-reference to the owning center view, set once in the constructor and never reassigned.
	 */
	final LoadingHintCenterView centerView;
	
	/**
	 * 构造性函数
	 * @param centerView 中心View容器
	 * @param context 上下文对象
	 */
	LoadingHintCenterLayout(LoadingHintCenterView centerView,
			Context context)
	{
		super(context);
		this.centerView = centerView;
	}
}
