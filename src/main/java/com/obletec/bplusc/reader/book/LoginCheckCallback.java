package com.obletec.bplusc.reader.book;

/**
 * 检查网络与登录状态，通过后加载书籍或支付信息
 */
interface LoginCheckCallback {

    /**
     * @return 已登录且网络可用时返回true；需要登录时返回false，登录完成后再加载
     */
    boolean checkAndLoadBook();

    /**
     * @return 已登录且网络可用时返回true；需要登录时返回false，登录完成后再加载支付信息
     */
    boolean checkAndLoadPay();
}
