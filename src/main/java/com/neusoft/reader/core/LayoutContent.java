/*
 * Declares laid-out content: its length, dirty and colour-dirty flags, offset transformation in
 * either direction, image and background image lists, an extra title, and clearing.
 */
package com.neusoft.reader.core;

import java.util.List;

public interface LayoutContent {
    int getContentLength();

    void setIsDirty(boolean isDirty);

    void setIsColorDirty(boolean isDirty);

    boolean isColorDirty();

    int transformOffset(int originOffset, boolean transformTolayout);

    boolean hasPageImage();

    List getImageList();

    List getBackgroundImageList();

    String getExtraTitle();

    void clear();
}
