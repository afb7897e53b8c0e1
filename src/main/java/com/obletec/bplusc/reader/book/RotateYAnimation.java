package com.obletec.bplusc.reader.book;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * RotateYAnimation：需要定义的y轴上转动动画。
 *
 */
public final class RotateYAnimation extends Animation {
	/**
	 * 表示正向旋转还是逆向旋转
	 */
	boolean reverse;
	/**
	 * 表示中心点x轴的值
	 */
	int centerX;
	/**
	 * 表示中心点y轴的值
	 */
	int centerY;

	Camera camera = new Camera();
	/**
	 * 表示时间
	 */
	int durationMs;
	/**
	 * Description:构造函数
	 * @param reverse 是否逆向旋转
	 * @param durationMs 时间
	 * 
	 */	
	public RotateYAnimation(boolean reverse, int durationMs) {
		this.reverse = reverse;
		this.durationMs = durationMs;
	}
	/**
	* Description:初始化动画
	* @param width 宽度
	* @param height 高度
	* @param parentWidth 父视图的宽度
	* @param parentHeight 父视图的高度
	*/
	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		// Duration, fill-after and a linear interpolator are applied here, so they override
		// anything set before initialize.
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2;
		centerY = height / 2;
		setDuration(durationMs);
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
	}
	/**
	* Description:设置关键帧数值
	*
	* @param interpolatedTime 时间
	* @param t transform
	*/
	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {

		final Matrix matrix = t.getMatrix();
		// Camera state is saved and restored each frame so rotations do not build up between
		// frames.
		camera.save();
		if (reverse) {
			// Reverse turns from 0 to -100 degrees. Otherwise the two calls add to -100 + 100t,
			// turning back from -100 to 0.
			camera.rotateY(-100 * interpolatedTime);
		} else {
			camera.rotateY(-100);
			camera.rotateY((100 * interpolatedTime));
		}
		camera.getMatrix(matrix);
		camera.restore();
		
	}

}
