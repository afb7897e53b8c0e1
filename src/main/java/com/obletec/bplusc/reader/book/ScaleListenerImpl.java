package com.obletec.bplusc.reader.book;

/**
 * 缩放监听类的实现类
 */
final class ScaleListenerImpl implements ScaleAnimationListener {

    /**
     * 所属的书籍条目视图
     */
    final BookItemView view;

    /**
     * 构造方法
     * @param item 所属的书籍条目视图
     */
    ScaleListenerImpl(BookItemView item) {
        view = item;
    }

}
