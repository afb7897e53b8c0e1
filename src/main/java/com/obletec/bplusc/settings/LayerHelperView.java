package com.obletec.bplusc.settings;

import android.content.Context;
import android.view.View;

/**
 * 专用于PersonalLayout的帮助布局
 *
 */
final class LayerHelperView extends View {
    
    /** 封装类 */
    final PersonalLayout owner;
    
    /**
     * 构造方法
     * @param context 上下文
     * @param owner 封装类
     */
    LayerHelperView(final PersonalLayout owner, final Context context) {
        super(context);
        this.owner = owner;
    }
}
