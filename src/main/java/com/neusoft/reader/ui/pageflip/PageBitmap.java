/*
 * Holds one page image as an RGB_565 bitmap, sized from the given PageBitmapCache and filled white
 * when created, along with a dirty flag and an arbitrary tag that callers set.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 单个页面视图位图容器
 * 该类用于管理单个页面位图，提供位图的创建、获取和标记脏状态功能。
 * 使用配置类PageBitmapCache提供的页面宽度和高度信息。
 */
public final class PageBitmap {
    /**
     * 位图缓存配置对象，包含页面的宽度和高度信息
     * 用于创建该页面的位图
     */
    final PageBitmapCache config;
    
    /**
     * 页面位图对象，实际存储页面视图内容的图像数据
     */
    Bitmap bitmap;
    
    /**
     * 页面视图脏标记
     */
    boolean dirty;
    
    /**
     * 页面标签对象，可存储与该页面相关的任意对象
     */
    Object tag;

    /**
     * 构造函数，完成页面视图位图的创建
     * 使用传入的PageBitmapCache配置创建RGB_565格式的位图
     * 初始化时将位图填充为白色背景
     * 初始脏标记为false
     * 
     * @param cache PageBitmapCache对象，包含页面宽高配置信息
     */
    public PageBitmap(PageBitmapCache cache) {
        this.config = cache;
        // A new page starts with dirty false, even though it holds only the white fill.
        this.dirty = false;

        // Both OutOfMemoryError and other exceptions are only printed, so construction never
        // fails. If allocation throws, bitmap stays null and getBitmap returns null, so callers
        // must check for it.
        try {
            // 创建RGB_565格式的位图，宽度和高度由配置对象确定
            // RGB_565每像素使用2字节，不含透明通道
            this.bitmap = Bitmap.createBitmap(cache.width, cache.height, Bitmap.Config.RGB_565);
            // 创建Canvas对象用于绘制操作
            Canvas canvas = new Canvas(this.bitmap);
            // 使用白色初始化整个页面背景
            canvas.drawColor(-1);
        } catch (OutOfMemoryError e) {
            // 捕获内存不足异常，通常在创建大尺寸位图时可能发生
            e.printStackTrace();
        } catch (Exception e) {
            // 捕获其他异常，如参数错误
            e.printStackTrace();
        }
    }

    /**
     * 设置页面视图的标签对象
     * 
     * @param tag 要设置的标签对象
     */
    public final void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取当前设置的页面视图标签对象
     * 
     * @return 标签对象，如果未设置则返回null
     */
    public final Object getTag() {
        return this.tag;
    }

    /**
     * 设置页面视图的脏标记状态
     * 
     * @param dirty 脏标记状态，true表示页面视图为脏（需重新渲染），false表示页面视图为干净
     */
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * 获取当前的页面视图位图对象
     * 
     * @return 当前的页面位图对象
     */
    public final Bitmap getBitmap() {
        // Returns the field itself, which is null when creation failed in the constructor.
        return this.bitmap;
    }
}
