/*
 * Renders a page-curl flip between two page bitmaps on top of FlipAnimator, whose touchPoint, page
 * size, scroller and callback fields it drives. handleTouch picks NEXT or PREVIOUS once a
 * horizontal drag passes minDragDistance; computeCorner then fixes the curled corner and
 * setBitmaps assigns the front and back pages. On release, startAutoFlip starts flipScroller and
 * sets isFinishing. onFrameDrawn copies each scroller position into touchPoint until the scroll
 * ends, then calls finishFlip(commitFlip). drawPage rebuilds the whole curl geometry from
 * touchPoint and the corner on every call, and it adjusts touchPoint when the bend would fall
 * outside the page.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 页面卷曲翻页动画类
 * 实现页面的卷曲翻页效果，包括页面的变形、阴影绘制和翻页动画处理
 * 该类继承自FlipAnimator，实现了具体的页面卷曲动画逻辑
 */
public final class PageCurlAnimation extends FlipAnimator {
    /**
     * 触摸点与角落连线的中点X坐标
     */
    float midX;
    
    /**
     * 触摸点与角落连线的中点Y坐标
     */
    float midY;
    
    /**
     * 卷曲角度（度）
     */
    float rotationDegrees;
    
    /**
     * 角落距离，即触摸点到角落的距离
     */
    float cornerDistance;
    
    /**
     * 卷曲角落是否位于右上角
     */
    boolean toRight;
    
    /**
     * 是否将触摸点Y坐标固定在页面上下边缘，使页面横向翻转
     */
    boolean autoFlip;
    
    /**
     * 角落X坐标
     * 标识页面卷曲时固定不动的角落位置
     */
    private int cornerX = 0;
    
    /**
     * 角落Y坐标
     * 标识页面卷曲时固定不动的角落位置
     */
    private int cornerY = 0;
    
    /**
     * 卷曲起始点坐标
     */
    PointF bendStart = new PointF();
    
    /**
     * 顶部控制点坐标
     */
    PointF ctrlTop = new PointF();
    
    /**
     * 顶部曲线中点坐标
     */
    PointF shadowTop = new PointF();
    
    /**
     * 顶部曲线点坐标
     */
    PointF curveTop = new PointF();
    
    /**
     * 卷曲结束点坐标
     */
    PointF bendEnd = new PointF();
    
    /**
     * 底部控制点坐标
     */
    PointF ctrlBottom = new PointF();
    
    /**
     * 底部曲线中点坐标
     */
    PointF shadowBottom = new PointF();
    
    /**
     * 底部曲线点坐标
     */
    PointF curveBottom = new PointF();
    
    /**
     * 反射矩阵的值数组，长度为9，表示3x3的变换矩阵
     */
    float[] colorMatrixValues = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    
    /**
     * 页面对角线长度，用于阴影绘制计算
     */
    float diagonal = (float) Math.hypot(this.pageWidth, this.pageHeight);
    
    /**
     * 前片路径，用于绘制翻页内容
     */
    private Path frontPath = new Path();
    
    /**
     * 阴影路径，用于绘制页面阴影效果
     */
    private Path shadowPath = new Path();

    // --------------------------
    // 页面折叠阴影
    // --------------------------
    
    /**
     * 折叠阴影右侧渐变
     */
    GradientDrawable foldShadowRight;
    
    /**
     * 折叠阴影左侧渐变
     */
    GradientDrawable foldShadowLeft;

    // --------------------------
    // 页面背面阴影
    // --------------------------
    
    /**
     * 背面阴影颜色数组，包含渐变下的两种颜色
     */
    int[] backShadowColors;
    
    /**
     * 背面阴影右侧渐变
     */
    GradientDrawable backShadowRight;
    
    /**
     * 背面阴影左侧渐变
     */
    GradientDrawable backShadowLeft;

    // --------------------------
    // 页面边缘阴影
    // --------------------------
    
    /**
     * 边缘阴影颜色数组，用于定义边缘阴影效果
     */
    int[] edgeShadowColors;
    
    /**
     * 边缘阴影右侧渐变
     */
    GradientDrawable edgeShadowRight;
    
    /**
     * 边缘阴影左侧渐变
     */
    GradientDrawable edgeShadowLeft;
    
    /**
     * 边缘阴影底部渐变
     */
    GradientDrawable edgeShadowBottom;
    
    /**
     * 边缘阴影顶部渐变
     */
    GradientDrawable edgeShadowTop;
    
    /**
     * 暗色颜色滤镜，用于阴影效果
     */
    ColorMatrixColorFilter darkenFilter;
    
    /**
     * 反射矩阵，用于计算页面反射效果
     */
    Matrix reflectMatrix;

    /**
     * 构造函数初始化页面卷曲动画
     * 初始化所有阴影资源、颜色滤镜和动画参数
     * 
     * @param context Android上下文
     * @param callbacks 页面翻转回调接口
     */
    public PageCurlAnimation(Context context, FlipCallbacks callbacks) {
        // The base constructor runs before this class's field initializers, so diagonal is first
        // computed from whatever page size the base holds at that moment; setPageSize recomputes
        // it later.
        super(context, callbacks);

        // 初始化颜色数组，定义两种颜色值
        int[] colors = new int[]{3355443, -2144128205};
        // 创建折叠阴影右侧渐变（从右向左）
        this.foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        // Each shadow kind has drawables of opposite orientation, and drawPage picks between them
        // with toRight so the gradient direction matches the curl side.
        this.foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 创建折叠阴影左侧渐变（从左向右）
        this.foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        this.foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 初始化背面阴影颜色数组，包含两种颜色
        this.backShadowColors = new int[]{-2146365167, 1118481};
        // 创建背面阴影右侧渐变
        this.backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.backShadowColors);
        this.backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 创建背面阴影左侧渐变
        this.backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.backShadowColors);
        this.backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 初始化边缘阴影颜色数组，包含两种颜色
        this.edgeShadowColors = new int[]{806424849, 1118481};
        // 创建边缘阴影右侧渐变
        this.edgeShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.edgeShadowColors);
        this.edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 创建边缘阴影左侧渐变
        this.edgeShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.edgeShadowColors);
        this.edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 创建边缘阴影底部渐变
        this.edgeShadowBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.edgeShadowColors);
        this.edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 创建边缘阴影顶部渐变
        this.edgeShadowTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.edgeShadowColors);
        this.edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 初始化画笔，设置填充模式
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);

        // 初始化颜色矩阵，用于颜色滤镜效果
        ColorMatrix colorMatrix = new ColorMatrix();
        // In the 4x5 ColorMatrix layout, the three color rows pass R, G and B through unchanged
        // and the alpha row multiplies alpha by 0.8. drawPage sets this filter only while it draws
        // the reflected flap.
        colorMatrix.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.8F, 0.0F});
        // 创建颜色滤镜，用于实现页面暗化效果
        this.darkenFilter = new ColorMatrixColorFilter(colorMatrix);

        // 初始化反射矩阵，用于页面反射变换
        this.reflectMatrix = new Matrix();
        // 创建带有减速插值器的Scroller，实现翻页动画
        this.flipScroller = new Scroller(this.context, new DecelerateInterpolator(1.3F));

        // 设置初始点，避免角落计算异常
        this.touchPoint.x = 0.01F;
        this.touchPoint.y = 0.01F;

        // 设置翻页动画时长基数
        this.scrollDistance = 450;
    }

    /**
     * 获取翻页模式
     * @return 返回FlipMode.CURL常量，表示卷曲翻页模式
     */
    @Override
    public final int getFlipMode() {
        return FlipMode.CURL;
    }

    /**
     * 计算卷曲角落的坐标
     * 根据触摸Y坐标确定卷曲角落的位置（右上或右下）
     * 
     * @param touchY 触摸点的Y坐标
     */
    private void computeCorner(float touchY) {
        // 固定角落X坐标为页面宽度
        this.cornerX = this.pageWidth;

        // 根据触摸点Y坐标确定角落Y坐标
        if ((float)(this.pageHeight / 2) >= touchY) {
            // pageHeight / 2 is integer division done before the cast. With pageHeight 1920, a
            // touch at y 960 or less selects the top corner (cornerY 0), and anything lower
            // selects the bottom corner.
            this.cornerY = 0;
        } else {
            this.cornerY = this.pageHeight;
        }

        // 判断角落是否位于右上角（或左下角）
        if (this.cornerX == 0 && this.cornerY == this.pageHeight || this.cornerX == this.pageWidth && this.cornerY == 0) {
            // cornerX was just set to pageWidth, so only the second test can match, and toRight is
            // true exactly when the top corner was chosen.
            this.toRight = true;
        } else {
            this.toRight = false;
        }

        // 触摸点在页面中部三分之一区域或翻向上一页时，使页面横向翻转
        if ((float)(this.pageHeight / 3) < touchY && touchY < (float)(this.pageHeight * 2 / 3) || this.flipDirection == PageFlipDirection.PREVIOUS) {
            // With pageHeight 1920 the middle band is 640 < touchY < 1280, using integer thirds. A
            // PREVIOUS flip always gets autoFlip, whatever its y.
            this.autoFlip = true;
        } else {
            this.autoFlip = false;
        }

    }

    /**
     * 处理触摸事件，实现页面卷曲翻页的拖动交互
     * 处理触摸按下、移动和释放事件
     * 
     * @param event 触摸事件对象
     * @return 如果事件被处理返回true，否则返回false
     */
    @Override
    public final boolean handleTouch(MotionEvent event) {
        // 获取触摸位置
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // abortFlip ends any running animation before the new gesture. Clearing isDragging
            // means the next MOVE must again pass minDragDistance before a direction is picked.
            this.abortFlip();
            this.touchPoint.x = event.getX();
            this.touchPoint.y = event.getY();

            this.touchStartX = x;
            this.touchStartY = y;
            this.isDragging = false;
            this.touchEnabled = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // touchEnabled is false after a refused direction, so the rest of that gesture is
            // ignored until ACTION_DOWN or ACTION_UP sets it back to true.
            if (!this.touchEnabled) {
                return false;
            }

            if (!this.isDragging) {
                // Horizontal movement below minDragDistance is consumed without starting a flip;
                // vertical movement is not checked here.
                if (Math.abs(this.touchStartX - x) < this.minDragDistance) {
                    return true;
                }

                // A leftward move (start x minus current x is positive) asks for NEXT. canFlipTo
                // must agree before the corner and bitmaps are set; on refusal the gesture is
                // disabled.
                if (this.touchStartX - x >= this.minDragDistance) {
                    if (this.canFlipTo(PageFlipDirection.NEXT)) {
                        this.flipDirection = PageFlipDirection.NEXT;
                        this.isDragging = true;
                        this.lastX = x;
                        this.lastY = y;
                        this.computeCorner(y);
                        // For NEXT, the current page is the front that curls, and the next page is
                        // the back revealed under it.
                        Bitmap currentPage = this.getPageBitmap(PageFlipDirection.CURRENT);
                        Bitmap targetPage = this.getPageBitmap(this.flipDirection);
                        this.setBitmaps(currentPage, targetPage);
                    } else {
                        this.touchEnabled = false;
                        return false;
                    }
                } else if (this.touchStartX - x <= -this.minDragDistance) {
                    if (this.canFlipTo(PageFlipDirection.PREVIOUS)) {
                        this.flipDirection = PageFlipDirection.PREVIOUS;
                        this.isDragging = true;
                        this.lastX = x;
                        this.lastY = y;
                        this.computeCorner(y);
                        // For PREVIOUS the roles swap: the previous page is the curling front and
                        // the current page is the back.
                        Bitmap targetPage = this.getPageBitmap(this.flipDirection);
                        Bitmap currentPage = this.getPageBitmap(PageFlipDirection.CURRENT);
                        this.setBitmaps(targetPage, currentPage);
                    } else {
                        this.touchEnabled = false;
                        return false;
                    }
                }
            }

            // During a NEXT drag, lastX tracks the leftmost x seen. commitFlip turns true once the
            // finger comes back right of that point by more than dragThreshold. Example: with
            // dragThreshold 20, a drag to x 300 and back to 330 sets it, while 310 clears it.
            if (this.flipDirection == PageFlipDirection.NEXT) {
                if (x < this.lastX) {
                    this.lastX = x;
                }

                if (x - this.lastX > this.dragThreshold) {
                    this.commitFlip = true;
                } else {
                    this.commitFlip = false;
                }
            } else if (this.flipDirection == PageFlipDirection.PREVIOUS) {
                // This mirrors the NEXT case for PREVIOUS: lastX is the rightmost x, and moving
                // back left by more than dragThreshold sets commitFlip.
                if (x > this.lastX) {
                    this.lastX = x;
                }

                if (this.lastX - x > this.dragThreshold) {
                    this.commitFlip = true;
                } else {
                    this.commitFlip = false;
                }
            }

            // The raw event position becomes the curl tip; drawPage may still pin or pull it in
            // before drawing.
            this.touchPoint.x = event.getX();
            this.touchPoint.y = event.getY();
            this.notifyListener();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A release without a drag, such as a tap, is handed to the base class unchanged.
            if (!this.isDragging) {
                return super.handleTouch(event);
            }

            // The release position gets the same commitFlip test as a move. touchPoint itself is
            // not updated here, so the animation starts from the last MOVE position.
            if (this.flipDirection == PageFlipDirection.NEXT) {
                if (x < this.lastX) {
                    this.lastX = x;
                }

                if (x - this.lastX > this.dragThreshold) {
                    this.commitFlip = true;
                } else {
                    this.commitFlip = false;
                }
            } else if (this.flipDirection == PageFlipDirection.PREVIOUS) {
                if (x > this.lastX) {
                    this.lastX = x;
                }

                if (this.lastX - x > this.dragThreshold) {
                    this.commitFlip = true;
                } else {
                    this.commitFlip = false;
                }
            }

            // startAutoFlip reads commitFlip and touchPoint to aim the scroller, so it must run
            // after the test above.
            this.startAutoFlip();
            this.notifyListener();
            this.isDragging = false;
            this.touchEnabled = true;
        }

        return true;
    }

    /**
     * 计算直线p1-p2与直线p3-p4的交点
     */
    private static PointF intersectLines(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Each line is written as y = slope * x + offset, and the two equations are solved for x.
        // Example: the line through (0,0) and (2,2) has slope 1 and offset 0, and the line through
        // (0,2) and (2,0) has slope -1 and offset 2. That gives x = (2 - 0) / (1 + 1) = 1 and y =
        // 1.
        PointF result = new PointF();
        float slope1 = (p2.y - p1.y) / (p2.x - p1.x);
        float offset1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
        float slope2 = (p4.y - p3.y) / (p4.x - p3.x);
        float offset2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);
        result.x = (offset2 - offset1) / (slope1 - slope2);
        result.y = slope1 * result.x + offset1;
        return result;
    }

    /**
     * front is drawn flat outside the curl and reflected onto the lifted flap; back fills the area
     * the curl uncovers.
     */
    private void setBitmaps(Bitmap front, Bitmap back) {
        this.frontBitmap = front;
        this.backBitmap = back;
    }

    /**
     * 绘制卷曲页面效果
     * 实现页面卷曲动画的核心绘制逻辑，包括卷曲形状计算、前后页绘制、阴影效果等
     * 
     * @param canvas 用于绘制的画布
     */
    @Override
    public final void drawPage(Canvas canvas) {
        // Nothing is drawn, not even the background, unless both bitmaps exist and are not
        // recycled.
        if (this.frontBitmap != null && !this.frontBitmap.isRecycled() && this.backBitmap != null && !this.backBitmap.isRecycled()) {
            // 用背景色填充画布
            canvas.drawColor(this.backgroundColor);

            // 横向翻转时，将触摸点固定到页面上边缘或下边缘
            if (this.autoFlip) {
                // toRight means the top corner, so y 1 keeps the tip just inside the top edge;
                // otherwise the tip sits one pixel above the bottom. The change persists in
                // touchPoint.
                if (this.toRight) {
                    this.touchPoint.y = 1.0F;
                } else {
                    this.touchPoint.y = (float) this.pageHeight - 1.0F;
                }
            }

            // 计算触摸点与角落连线的中点
            this.midX = (this.touchPoint.x + (float) this.cornerX) / 2.0F;
            this.midY = (this.touchPoint.y + (float) this.cornerY) / 2.0F;

            // 计算顶部控制点、底部控制点和卷曲起始点
            this.ctrlTop.x = this.midX - ((float) this.cornerY - this.midY) * ((float) this.cornerY - this.midY) / ((float) this.cornerX - this.midX);
            this.ctrlTop.y = (float) this.cornerY;
            this.ctrlBottom.x = (float) this.cornerX;
            this.ctrlBottom.y = this.midY - ((float) this.cornerX - this.midX) * ((float) this.cornerX - this.midX) / ((float) this.cornerY - this.midY);
            this.bendStart.x = this.ctrlTop.x - ((float) this.cornerX - this.ctrlTop.x) / 2.0F;
            this.bendStart.y = (float) this.cornerY;

            // 检查卷曲起始点是否超出页面边界
            if (this.touchPoint.x > 0.0F && this.touchPoint.x < (float) this.pageWidth && (this.bendStart.x < 0.0F || this.bendStart.x > (float) this.pageWidth)) {
                // 调整触摸点以防止卷曲起始点超出页面边界
                if (this.bendStart.x < 0.0F) {
                    // A negative bendStart.x is mirrored to pageWidth - bendStart.x. From here on
                    // it exceeds pageWidth, so the factor pageWidth / bendStart.x below is under
                    // 1.
                    this.bendStart.x = (float) this.pageWidth - this.bendStart.x;
                }

                // The tip is pulled toward the corner along its own line by that factor. Example:
                // for a 1000x1600 page, corner (1000,0) and touch (100,900) give bendStart.x -350,
                // mirrored to 1350. delta 900 scales to about 667, so touch x becomes about 333
                // and touch y becomes 900*667/900, about 667.
                float delta = Math.abs((float) this.cornerX - this.touchPoint.x);
                float scaledDelta = (float) this.pageWidth * delta / this.bendStart.x;
                this.touchPoint.x = Math.abs((float) this.cornerX - scaledDelta);
                delta = Math.abs((float) this.cornerX - this.touchPoint.x) * Math.abs((float) this.cornerY - this.touchPoint.y) / delta;
                this.touchPoint.y = Math.abs((float) this.cornerY - delta);

                // 重新计算控制点坐标
                this.midX = (this.touchPoint.x + (float) this.cornerX) / 2.0F;
                this.midY = (this.touchPoint.y + (float) this.cornerY) / 2.0F;
                this.ctrlTop.x = this.midX - ((float) this.cornerY - this.midY) * ((float) this.cornerY - this.midY) / ((float) this.cornerX - this.midX);
                this.ctrlTop.y = (float) this.cornerY;
                this.ctrlBottom.x = (float) this.cornerX;
                this.ctrlBottom.y = this.midY - ((float) this.cornerX - this.midX) * ((float) this.cornerX - this.midX) / ((float) this.cornerY - this.midY);
                this.bendStart.x = this.ctrlTop.x - ((float) this.cornerX - this.ctrlTop.x) / 2.0F;
            }

            // 计算卷曲结束点
            this.bendEnd.x = (float) this.cornerX;
            // bendEnd lies on x = cornerX, beyond ctrlBottom by half its distance from the corner.
            // Example: ctrlBottom.y 500 gives bendEnd.y = 500 + 250 = 750.
            this.bendEnd.y = this.ctrlBottom.y - ((float) this.cornerY - this.ctrlBottom.y) / 2.0F;
            // 计算触摸点到角落的距离
            this.cornerDistance = (float) Math.hypot(this.touchPoint.x - (float) this.cornerX, this.touchPoint.y - (float) this.cornerY);
            // 计算曲线交点
            this.curveTop = intersectLines(this.touchPoint, this.ctrlTop, this.bendStart, this.bendEnd);
            this.curveBottom = intersectLines(this.touchPoint, this.ctrlBottom, this.bendStart, this.bendEnd);
            // 计算顶部和底部贝塞尔曲线的中点
            this.shadowTop.x = (this.bendStart.x + 2.0F * this.ctrlTop.x + this.curveTop.x) / 4.0F;
            this.shadowTop.y = (this.bendStart.y + 2.0F * this.ctrlTop.y + this.curveTop.y) / 4.0F;
            this.shadowBottom.x = (this.bendEnd.x + 2.0F * this.ctrlBottom.x + this.curveBottom.x) / 4.0F;
            this.shadowBottom.y = (this.bendEnd.y + 2.0F * this.ctrlBottom.y + this.curveBottom.y) / 4.0F;
            // 获取正面位图
            Bitmap front = this.frontBitmap;
            // 获取正面路径并构建页面正面的卷曲形状
            Path path = this.frontPath;
            if (front != null && !front.isRecycled()) {
                // frontPath outlines the lifted corner: the curve, the straight edges through the
                // touch point, the second curve, and then the corner itself.
                this.frontPath.reset();
                this.frontPath.moveTo(this.bendStart.x, this.bendStart.y);
                this.frontPath.quadTo(this.ctrlTop.x, this.ctrlTop.y, this.curveTop.x, this.curveTop.y);
                this.frontPath.lineTo(this.touchPoint.x, this.touchPoint.y);
                this.frontPath.lineTo(this.curveBottom.x, this.curveBottom.y);
                this.frontPath.quadTo(this.ctrlBottom.x, this.ctrlBottom.y, this.bendEnd.x, this.bendEnd.y);
                this.frontPath.lineTo((float) this.cornerX, (float) this.cornerY);
                this.frontPath.close();
                canvas.save();
                // XOR with the full-canvas clip keeps only the area outside frontPath, so the
                // front page is drawn flat everywhere except the lifted part.
                canvas.clipPath(path, Region.Op.XOR);
                canvas.drawBitmap(front, 0.0F, 0.0F, null);
                canvas.restore();
            }

            // 获取背面位图并绘制背面内容和背面阴影
            Bitmap back = this.backBitmap;
            if (back != null && !back.isRecycled()) {
                // This polygon runs from the bend line to the corner; intersected with frontPath,
                // it is the area where the back page shows.
                this.shadowPath.reset();
                this.shadowPath.moveTo(this.bendStart.x, this.bendStart.y);
                this.shadowPath.lineTo(this.shadowTop.x, this.shadowTop.y);
                this.shadowPath.lineTo(this.shadowBottom.x, this.shadowBottom.y);
                this.shadowPath.lineTo(this.bendEnd.x, this.bendEnd.y);
                this.shadowPath.lineTo((float) this.cornerX, (float) this.cornerY);
                this.shadowPath.close();
                // Rotating by this angle turns a vertical strip parallel to the fold line
                // ctrlTop-ctrlBottom. Example: ctrlTop.x 750 and ctrlBottom.y 500 on a 1000-wide
                // page give atan2(-250, 500), about -26.6 degrees. The fold shadow reuses this
                // angle.
                this.rotationDegrees = (float) Math.toDegrees(Math.atan2((double) (this.ctrlTop.x - (float) this.cornerX), (double) (this.ctrlBottom.y - (float) this.cornerY)));
                int shadowLeft;
                GradientDrawable backShadow;
                int shadowRight;
                // The strip is cornerDistance / 4 wide and starts at bendStart: to its right in
                // unrotated coordinates when toRight is true, to its left otherwise.
                if (this.toRight) {
                    shadowLeft = (int) this.bendStart.x;
                    shadowRight = (int) (this.bendStart.x + this.cornerDistance / 4.0F);
                    backShadow = this.backShadowLeft;
                } else {
                    shadowLeft = (int) (this.bendStart.x - this.cornerDistance / 4.0F);
                    shadowRight = (int) this.bendStart.x;
                    backShadow = this.backShadowRight;
                }

                canvas.save();
                canvas.clipPath(this.frontPath);
                canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);

                // A drawing exception is printed, and the shadow is still drawn.
                try {
                    canvas.drawBitmap(back, 0.0F, 0.0F, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                canvas.rotate(this.rotationDegrees, this.bendStart.x, this.bendStart.y);
                // The strip is diagonal long from bendStart, so after rotation it spans the bend
                // line across the page.
                backShadow.setBounds(shadowLeft, (int) this.bendStart.y, shadowRight, (int) (this.diagonal + this.bendStart.y));
                backShadow.draw(canvas);
                canvas.restore();
            }

            double angle;
            if (this.toRight) {
                // angle is the direction from ctrlTop to the touch point, with y flipped for the
                // bottom corner; pi/4 minus it places the 35.35-pixel offset from the tip. (tipX,
                // tipY) becomes the extra vertex of both edge-shadow clips.
                angle = Math.atan2((double) (this.ctrlTop.y - this.touchPoint.y), (double) (this.touchPoint.x - this.ctrlTop.x));
                angle = (Math.PI / 4.0) - angle;
            } else {
                angle = Math.atan2((double) (this.touchPoint.y - this.ctrlTop.y), (double) (this.touchPoint.x - this.ctrlTop.x));
                angle = (Math.PI / 4.0) - angle;
            }

            double offsetX = 35.35 * Math.cos(angle);
            double offsetY = Math.sin(angle) * 35.35;
            float tipX = (float) (offsetX + (double) this.touchPoint.x);
            float tipY;
            if (this.toRight) {
                tipY = (float) (offsetY + (double) this.touchPoint.y);
            } else {
                tipY = (float) ((double) this.touchPoint.y - offsetY);
            }

            this.shadowPath.reset();
            this.shadowPath.moveTo(tipX, tipY);
            this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            this.shadowPath.lineTo(this.ctrlTop.x, this.ctrlTop.y);
            this.shadowPath.lineTo(this.bendStart.x, this.bendStart.y);
            this.shadowPath.close();
            canvas.save();
            // The clip is outside the curl and inside the quadrilateral along the edge from the
            // touch point to ctrlTop, so this shadow falls on the flat page beside that edge.
            canvas.clipPath(this.frontPath, Region.Op.XOR);
            canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);
            int left;
            int right;
            GradientDrawable edgeShadow;
            if (this.toRight) {
                // The strip is 25 pixels wide at ctrlTop.x: to the right for the top corner, and
                // to the left with one pixel of overlap otherwise.
                left = (int) this.ctrlTop.x;
                right = (int) this.ctrlTop.x + 25;
                edgeShadow = this.edgeShadowRight;
            } else {
                left = (int) (this.ctrlTop.x - 25.0F);
                right = (int) this.ctrlTop.x + 1;
                edgeShadow = this.edgeShadowLeft;
            }

            // This rotates the strip, which extends diagonal pixels up from ctrlTop, onto the line
            // toward the touch point. Example: ctrlTop (750,0) and touch (600,200) give
            // atan2(-150, -200), about -143.1 degrees, which maps the upward direction to (-0.6,
            // 0.8), toward the touch point.
            float edgeDegrees = (float) Math.toDegrees(Math.atan2((double) (this.touchPoint.x - this.ctrlTop.x), (double) (this.ctrlTop.y - this.touchPoint.y)));
            canvas.rotate(edgeDegrees, this.ctrlTop.x, this.ctrlTop.y);
            edgeShadow.setBounds(left, (int) (this.ctrlTop.y - this.diagonal), right, (int) this.ctrlTop.y);
            edgeShadow.draw(canvas);
            canvas.restore();
            // shadowPath is rebuilt for the second edge, from the touch point to ctrlBottom.
            this.shadowPath.reset();
            this.shadowPath.moveTo(tipX, tipY);
            this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            this.shadowPath.lineTo(this.ctrlBottom.x, this.ctrlBottom.y);
            this.shadowPath.lineTo(this.bendEnd.x, this.bendEnd.y);
            this.shadowPath.close();
            canvas.save();
            canvas.clipPath(this.frontPath, Region.Op.XOR);
            canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);
            GradientDrawable sideShadow;
            int top;
            int bottom;
            if (this.toRight) {
                // Here the strip is 25 pixels tall at ctrlBottom.y: below it for the top corner,
                // and above it with one pixel of overlap otherwise.
                top = (int) this.ctrlBottom.y;
                bottom = (int) (this.ctrlBottom.y + 25.0F);
                sideShadow = this.edgeShadowBottom;
            } else {
                top = (int) (this.ctrlBottom.y - 25.0F);
                bottom = (int) (this.ctrlBottom.y + 1.0F);
                sideShadow = this.edgeShadowTop;
            }

            // This turns the horizontal strip ending at ctrlBottom toward the touch point.
            // Example: ctrlBottom (1000,500) and touch (600,200) give atan2(300, 400), about 36.9
            // degrees, which maps the leftward direction (-1, 0) to (-0.8, -0.6).
            float sideDegrees = (float) Math.toDegrees(Math.atan2((double) (this.ctrlBottom.y - this.touchPoint.y), (double) (this.ctrlBottom.x - this.touchPoint.x)));
            canvas.rotate(sideDegrees, this.ctrlBottom.x, this.ctrlBottom.y);
            // reach is the distance from the origin to ctrlBottom, with a negative y first moved
            // down by pageHeight. When it exceeds diagonal, the bounds become ctrlBottom.x - 25 -
            // reach to ctrlBottom.x + diagonal - reach instead of ending at ctrlBottom.x.
            float ctrlBottomY = this.ctrlBottom.y < 0.0F ? this.ctrlBottom.y - (float) this.pageHeight : this.ctrlBottom.y;
            int reach = (int) Math.hypot((double) this.ctrlBottom.x, (double) ctrlBottomY);
            if ((float) reach > this.diagonal) {
                sideShadow.setBounds((int) (this.ctrlBottom.x - 25.0F) - reach, top, (int) (this.ctrlBottom.x + this.diagonal) - reach, bottom);
            } else {
                sideShadow.setBounds((int) (this.ctrlBottom.x - this.diagonal), top, (int) this.ctrlBottom.x, bottom);
            }

            sideShadow.draw(canvas);
            canvas.restore();
            Bitmap folded = this.frontBitmap;
            if (folded != null && !folded.isRecycled()) {
                // The cast truncates each sum before the integer halving. Example: bendStart.x 625
                // and ctrlTop.x 750 give 1375/2 = 687 and a distance of 63; bendEnd.y 750 and
                // ctrlBottom.y 500 give 625 and a distance of 125. foldWidth is the smaller, 63.
                float foldWidth = Math.min(Math.abs((int) (this.bendStart.x + this.ctrlTop.x) / 2 - this.ctrlTop.x), Math.abs((int) (this.bendEnd.y + this.ctrlBottom.y) / 2 - this.ctrlBottom.y));
                this.shadowPath.reset();
                // This polygon, intersected with frontPath, covers the lifted flap between the
                // curve midpoints and the touch point.
                this.shadowPath.moveTo(this.shadowBottom.x, this.shadowBottom.y);
                this.shadowPath.lineTo(this.shadowTop.x, this.shadowTop.y);
                this.shadowPath.lineTo(this.curveTop.x, this.curveTop.y);
                this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
                this.shadowPath.lineTo(this.curveBottom.x, this.curveBottom.y);
                this.shadowPath.close();
                GradientDrawable foldShadow;
                int foldRight;
                int foldLeft;
                if (this.toRight) {
                    foldLeft = (int) (this.bendStart.x - 1.0F);
                    foldRight = (int) (foldWidth + this.bendStart.x + 1.0F);
                    foldShadow = this.foldShadowLeft;
                } else {
                    foldLeft = (int) (this.bendStart.x - foldWidth - 1.0F);
                    foldRight = (int) (this.bendStart.x + 1.0F);
                    foldShadow = this.foldShadowRight;
                }

                canvas.save();
                canvas.clipPath(this.frontPath);
                canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);
                // 以折线为轴构造反射矩阵，绘制翻起部分的背面
                float axisLength = (float) Math.hypot((double) ((float) this.cornerX - this.ctrlTop.x), (double) (this.ctrlBottom.y - (float) this.cornerY));
                float axisX = ((float) this.cornerX - this.ctrlTop.x) / axisLength;
                float axisY = (this.ctrlBottom.y - (float) this.cornerY) / axisLength;
                // Example: the axis (250, 500)/559, about (0.447, 0.894), gives entries 1 - 2*0.8
                // = -0.6, 2*0.447*0.894 = 0.8, and 1 - 2*0.2 = 0.6.
                this.colorMatrixValues[0] = 1.0F - 2.0F * axisY * axisY;
                this.colorMatrixValues[1] = 2.0F * axisX * axisY;
                this.colorMatrixValues[3] = this.colorMatrixValues[1];
                this.colorMatrixValues[4] = 1.0F - 2.0F * axisX * axisX;
                this.reflectMatrix.reset();
                this.reflectMatrix.setValues(this.colorMatrixValues);
                // (shiftX, shiftY) is the vector (curlRatio, 0) reflected by the same matrix. It
                // is added when ctrlTop is moved back from the origin, since preTranslate places
                // ctrlTop at the origin before the reflection.
                float shiftX = (1.0F - 2.0F * axisY * axisY) * this.curlRatio;
                float shiftY = axisY * (axisX * (2.0F * this.curlRatio));
                this.reflectMatrix.preTranslate(-this.ctrlTop.x, -this.ctrlTop.y);
                this.reflectMatrix.postTranslate(shiftX + this.ctrlTop.x, shiftY + this.ctrlTop.y);
                // The filter applies only to this bitmap draw and is cleared right after, so later
                // draws with paint are unfiltered.
                this.paint.setColorFilter(this.darkenFilter);
                canvas.drawBitmap(folded, this.reflectMatrix, this.paint);
                this.paint.setColorFilter(null);
                // The fold shadow reuses rotationDegrees, so it lies parallel to the fold line and
                // spans foldWidth plus two pixels from bendStart.
                canvas.rotate(this.rotationDegrees, this.bendStart.x, this.bendStart.y);
                foldShadow.setBounds(foldLeft, (int) this.bendStart.y, foldRight, (int) (this.bendStart.y + this.diagonal));
                foldShadow.draw(canvas);
                canvas.restore();
            }
        }

    }
    /**
     * 每帧更新动画的回调方法
     * 动画进行中时更新触摸点，动画结束后根据是否提交翻页决定最终状态
     */
    @Override
    public final void onFrameDrawn() {
        // computeScrollOffset returns true while the scroll runs and updates the current position.
        // Each frame copies that position into touchPoint, so the next drawPage redraws the curl
        // from there.
        if (this.isFinishing && this.flipScroller != null && this.flipScroller.computeScrollOffset()) {
            float currX = (float)this.flipScroller.getCurrX();
            float currY = (float)this.flipScroller.getCurrY();
            this.touchPoint.x = currX;
            this.touchPoint.y = currY;
            this.notifyListener();
        } else if (this.isFinishing) {
            this.finishFlip(this.commitFlip);
        }

    }

    /**
     * 开始自动翻页动画
     * 计算滚动距离和方向，启动自动翻页过程
     */
    private void startAutoFlip() {
        int baseDuration = this.scrollDistance;
        int dx;
        // With cornerX equal to pageWidth, committed NEXT and uncommitted PREVIOUS end the tip at
        // x = pageWidth - 1. The other two cases end it at -pageWidth + 1, ignoring int
        // truncation.
        if (this.cornerX > 0) {
            if (this.flipDirection == PageFlipDirection.PREVIOUS) {
                if (this.commitFlip) {
                    dx = -((int)((float)this.pageWidth + this.touchPoint.x - 1.0F));
                } else {
                    dx = (int)((float)this.pageWidth - this.touchPoint.x - 1.0F);
                }
            } else if (this.commitFlip) {
                dx = (int)((float)this.pageWidth - this.touchPoint.x - 1.0F);
            } else {
                dx = -((int)((float)this.pageWidth + this.touchPoint.x - 1.0F));
            }
        } else {
            // This branch is reached only when cornerX is 0; the tip then ends at x = 2*pageWidth
            // - 1.
            dx = (int)((float)this.pageWidth - this.touchPoint.x + (float)this.pageWidth - 1.0F);
        }

        int dy;
        // The tip ends one pixel inside the chosen edge: y = pageHeight - 1 for the bottom corner,
        // and y = 1 for the top.
        if (this.cornerY > 0) {
            dy = (int)((float)this.pageHeight - this.touchPoint.y - 1.0F);
        } else {
            dy = (int)(1.0F - this.touchPoint.y);
        }

        // 动画时长与水平滑动距离占页面宽度的比例成正比
        int duration = (int)((float)baseDuration * (1.0F * (float)Math.abs(dx)) / (float)this.pageWidth);
        // Scroller takes int start positions, so the fractional part of touchPoint is dropped.
        this.flipScroller.startScroll((int)this.touchPoint.x, (int)this.touchPoint.y, dx, dy, duration);
        this.isFinishing = true;
    }

    /**
     * 请求将页面翻转到指定方向
     * 通过回调接口检查是否允许翻转，然后设置翻转状态并启动自动翻转动画
     * 
     * @param direction 要翻转到的方向，可以是上一页或下一页
     */
    @Override
    protected final void setFlipState(int direction) {
        // CURRENT is ignored. With no listener the flip proceeds; otherwise the listener's
        // canFlipTo decides.
        if (direction != PageFlipDirection.CURRENT && (this.listener == null || this.listener.canFlipTo(direction))) {
            this.flipDirection = direction;
            if (direction == PageFlipDirection.PREVIOUS) {
                // A programmatic PREVIOUS flip starts at the top-left: touch (1,1) and
                // computeCorner(0) pick cornerY 0, so toRight is true. autoFlip is forced after
                // computeCorner, so drawPage pins y to 1.
                this.touchStartX = this.touchStartY = 0;
                this.touchPoint.x = 1.0F;
                this.touchPoint.y = 1.0F;
                this.computeCorner((float)this.touchStartY);
                this.autoFlip = true;
                this.setBitmaps(this.getPageBitmap(this.flipDirection), this.getPageBitmap(PageFlipDirection.CURRENT));
                this.startAutoFlip();
            } else if (direction == PageFlipDirection.NEXT) {
                // NEXT starts at the top-right corner (pageWidth, 1). commitFlip keeps its current
                // value; when it is false on a 1000-wide page, startAutoFlip gets dx -1999 and a
                // duration of 899 ms.
                this.touchStartX = this.pageWidth;
                this.touchStartY = 0;
                this.touchPoint.x = (float)this.pageWidth;
                this.touchPoint.y = 1.0F;
                this.computeCorner((float)this.touchStartY);
                this.autoFlip = true;
                this.setBitmaps(this.getPageBitmap(PageFlipDirection.CURRENT), this.getPageBitmap(this.flipDirection));
                this.startAutoFlip();
            }

            this.notifyListener();
        }
    }

    /**
     * 页面尺寸设置回调方法
     * 当控件尺寸发生变化时调用，重新计算对角线长度
     * 
     * @param width 新的页面宽度
     * @param height 新的页面高度
     */
    @Override
    public final void setPageSize(int width, int height) {
        // diagonal sets the length of the shadow strips in drawPage, so it is recomputed after the
        // base has updated pageWidth and pageHeight.
        super.setPageSize(width, height);
        this.diagonal = (float)Math.hypot((double)this.pageWidth, (double)this.pageHeight);
    }
}
