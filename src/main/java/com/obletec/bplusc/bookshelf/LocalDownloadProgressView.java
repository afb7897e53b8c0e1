/*
 * Draws a download-state overlay on top of an ImageView's own content. setProgressAndState clamps
 * the progress, stores the state text, clears the value text and schedules a redraw. onDraw then
 * works out the sizes from the current view size and picks what to draw. At progress 1 it adds
 * nothing. The pause or waiting string shows its matching drawable. A null or empty state draws a
 * themed background, a ring, a pie for the part still left and a centered downloading label.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

public class LocalDownloadProgressView extends ImageView {
    private final int defaultSize = 80;    // 默认的尺寸
    /**
     * center starts as this same Point object, so the writes to center in onDraw also change
     * origin.
     */
    private final Point origin = new Point(0, 0);    // 坐标原点
    private Point center = origin;        // 圆环的圆心坐标
    /**
     * onDraw overwrites this each frame with 21% of the view width.
     */
    private int radius = 80;        // 内饼的半径，单位：PX
    /**
     * onDraw recomputes this each frame as 10.7% of radius.
     */
    private float ringWidth = 4.5F;    // 圆环的宽度（外圆半径与内饼半径之差），单位：PX
    private float progress;     // 百分比，[0~1]
    private String valueText;       // 进度数值
    private String stateText;       // 进度状态
    /**
     * Starts from a dimension resource, but onDraw resets both sizes to 10% of the view width
     * before drawing.
     */
    private float valueTextSize;    // 字体大小，单位：px
    private float stateTextSize;    // 字体大小，单位：px
    private Paint paint = new Paint();      // 画笔
    private Paint valuePaint;    // 进度数值的画笔
    private Paint statePaint;    // 进度状态的画笔
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public LocalDownloadProgressView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public LocalDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // Both dimensions come back in pixels, so they can go straight to setTextSize.
        valueTextSize = this.context.getResources().getDimension(R.dimen.download_progress_value_text_textsize);
        stateTextSize = this.context.getResources().getDimension(R.dimen.download_progress_state_text_textsize);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(Color.WHITE);
        statePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        statePaint.setTextSize(stateTextSize);
        statePaint.setColor(Color.WHITE);
        // Replaces the Paint made by the field initializer; onDraw sets its style and color before
        // each use.
        paint = new Paint();
    }

    /**
     * 设置百分比与提示文字
     *
     * @param progress
     */
    public final void setProgressAndState(float progress, final String stateText) {
        // Clamped below, so 1.3 is stored as 1.0 and -0.2 as 0.0.
        this.progress = progress;
        // Clearing this means the lower value-text block in onDraw finds no text after any call to
        // this method.
        this.valueText = "";      // 此处不传递下载进度数值
        this.stateText = stateText;
        if (this.progress < 0) {
            this.progress = 0.0f;
        } else if (this.progress > 1) {
            this.progress = 1.0f;
        }
        // postInvalidate only queues a redraw, so this method can also be called from a thread
        // other than the UI thread.
        postInvalidate();        // 通知重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        // Worked example for a 200px-wide view: radius = (int) 42.0 = 42, ringWidth = 4.494, and
        // both text sizes become 20px.
        radius = (int) (0.21f * viewWidth);
        ringWidth = 0.107f * radius;
        center.x = (int) (this.getWidth() / 2.0f);
        // Moves the circle 25px above the vertical middle, which leaves room for the label drawn
        // beneath it.
        center.y = (int) (this.getHeight() / 2.0f) - 25;

        stateTextSize = 0.10f * viewWidth;
        valueTextSize = 0.10f * viewWidth;
        statePaint.setTextSize(stateTextSize);
        valuePaint.setTextSize(valueTextSize);

        float tempProgress = progress;

        // If any drawing step throws, the rest of this frame is skipped and only a log line is
        // written.
        try {
            // 如果进度为1, 则什么都不画
            if (!(tempProgress >= 1)) {
                // Only the pause and waiting strings draw anything here; any other non-empty state
                // adds nothing over the base image.
                if (null != stateText && stateText.length() > 0) {
                    if (getResources().getString(R.string.download_state_pause).equals(stateText)) {
                        // If the scaled decode returns null, the else branch decodes the drawable
                        // at its resource size instead.
                        Bitmap bitmap = BitmapUtil.decodeResourceScaled(
                                R.drawable.download_pause, InstanceHolder.instance.getScreenWidth(),
                                InstanceHolder.instance.getScreenHeight());
                        if (null != bitmap) {
                            // These factors stretch the decoded bitmap to exactly the screen width
                            // and height, whatever size decodeResourceScaled returned.
                            float scaleWidth = (float) (InstanceHolder.instance.getScreenWidth()) /
                                    bitmap.getWidth();
                            float scaleHeight = (float) (InstanceHolder.instance.getScreenHeight()) /
                                    bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            // Drawn at the view's top-left corner at screen size, not fitted to
                            // the view bounds.
                            canvas.drawBitmap(resizeBmp, 0, 0, null);
                        } else {
                            canvas.drawBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.download_pause), 0, 0, null);
                        }
                    } else if (getResources().getString(R.string.download_state_waiting)
                            .equals(stateText)) {
                        // Same decode, scale-to-screen and fallback steps as the pause branch,
                        // using the waiting drawable.
                        Bitmap bitmap = BitmapUtil.decodeResourceScaled(
                                R.drawable.download_wait, InstanceHolder.instance.getScreenWidth(),
                                InstanceHolder.instance.getScreenHeight());
                        if (null != bitmap) {
                            float scaleWidth = (float) (InstanceHolder.instance.getScreenWidth()) /
                                    bitmap.getWidth();
                            float scaleHeight = (float) (InstanceHolder.instance.getScreenHeight()) /
                                    bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            canvas.drawBitmap(resizeBmp, 0, 0, null);
                        } else {
                            canvas.drawBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.download_wait), 0, 0, null);
                        }
                    }
                } else {
                    // The background fill happens only in this no-state branch.
                    canvas.drawColor(ThemeResources.getThemeColor(R.color.bookshelf_download_bg));

                    // 画外面的圆环
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(ThemeResources.getThemeColor(R.color.bookshelf_download_1));
                    // A filled disc ringWidth larger than the pie; the part of it the pie leaves
                    // uncovered shows the progress made.
                    canvas.drawCircle(center.x, center.y, radius + ringWidth, paint);

                    // 画内饼
                    paint.setStyle(Paint.Style.FILL);
                    // The pie covers the part not yet downloaded. At progress 0.25 the sweep is
                    // -round(270) = -270, so it runs 270 degrees counterclockwise from the top.
                    // The 90-degree gap clockwise from the top shows the ring color. At progress 0
                    // the sweep is -360, a full disc.
                    paint.setColor(ThemeResources.getThemeColor(R.color.bookshelf_download_2));
                    // 计算Arc的范围
                    RectF arcRect = new RectF(center.x - radius, center.y - radius,
                            center.x + radius, center.y + radius);
                    // 根据百分比画内饼
                    canvas.drawArc(arcRect, -90,//从顶部开始
                            -(Math.round(360.0f * (1.0f - progress))),//逆时针扇形
                            true, paint);

                    // 要显示的文本
                    String textString = getResources().getString(R.string.download_state_downloading);
                    // 文本的尺寸范围
                    Rect boundsRect = new Rect(0, 0, viewWidth, viewHeight);
                    // 定义字体度量
                    Paint.FontMetricsInt fontMetrics = statePaint.getFontMetricsInt();
                    // 图片可绘制区域的垂直中心 减去 字体垂直中心 得到 字符起始坐标
                    int baseLine = boundsRect.top + (boundsRect.bottom - boundsRect.top
                            - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top * 4;
                    // 设置文本方向(居中)
                    statePaint.setTextAlign(Paint.Align.CENTER);
                    // 绘制文本
                    canvas.drawText(textString, boundsRect.centerX(), baseLine - 10, statePaint);
                }

                // 要显示的文本
                if (null != valueText && valueText.length() > 0) {
                    // 文本的尺寸范围
                    Rect boundsRect = new Rect(0, viewHeight * 3 / 4, viewWidth, viewHeight);
                    // 定义字体度量
                    Paint.FontMetricsInt fontMetrics = valuePaint.getFontMetricsInt();
                    // 图片可绘制区域的垂直中心 减去 字体垂直中心 得到 字符起始坐标
                    int baseLine = boundsRect.top + (boundsRect.bottom - boundsRect.top
                            - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                    // 设置文本方向(居中)
                    valuePaint.setTextAlign(Paint.Align.CENTER);
                    // 绘制文本
                    canvas.drawText(valueText, boundsRect.centerX(), baseLine, valuePaint);
                }
            }
        } catch (Exception e) {
            // Logs only the exception text; the view stays as far as it was drawn before the
            // failure.
            Logger.error("xr", "[LocalDownloadProgressView] drawDownloadState Exception = " + e.toString());
        }
    }
}
