package com.obletec.bplusc.reader.book;

/**
 * 缩放监听接口
 */
public interface ScaleAnimationListener {

}
