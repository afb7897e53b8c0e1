package com.obletec.bplusc.view;

/**
 * 点击菜单的回调接口
 * 
 * 
 */
public interface MenuClickListener {
    /**
     * 管理回调
     */
    void onMenuClickListener();

    /**
     * 停止回调
     */
    void onCancleClickListener();

    /**
     * 书店布局回调
     */
    void onBookStoreClickListener();

    /**
     * 天气布局回调
     */
    void onWeatherClickListener();

    /**
     * wlan注册按钮的回调
     */
    void onWlanRegistClickListener();

    /**
     * 设置按钮的回调
     */
    void onSettingClickListener();
    
    /**
     * 目录布局的回调
     */
    void onCatalogClickListener();
    
    /**
     * 搜索布局的回调
     */
    void onSearchClickListener();
    
    /**
     * 后退
     */
    void onBackClickListener();
    
    /**
     * 听书
     */
    void onListeningClickListener();
}
