/*
 * Declares one callback per title bar button, from back and settings to menu, catalog and cancel,
 * for the screen hosting the bar to implement.
 */
package com.obletec.bplusc.view;

/**
 * 标题栏按钮事件：CMTitleBar 的各按钮把点击转给所在界面（context）
 */
public interface TitleBarActionListener {

    void onBackClickListener();

    void onSettingClickListener();

    void onWeatherClickListener();

    void onListeningClickListener();

    void onBookStoreClickListener();

    void onSearchClickListener();

    void onMenuClickListener();

    void onCatalogClickListener();

    void onWlanRegistClickListener();

    void onCancleClickListener();
}
