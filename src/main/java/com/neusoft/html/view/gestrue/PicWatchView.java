package com.neusoft.html.view.gestrue;

public class PicWatchView {
}
