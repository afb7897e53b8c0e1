package com.neusoft.html.view.gestrue;

public interface GestrueViewObserver {
}
