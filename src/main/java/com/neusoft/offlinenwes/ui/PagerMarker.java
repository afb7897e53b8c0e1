package com.neusoft.offlinenwes.ui;

// 标记接口
public interface PagerMarker {

}
