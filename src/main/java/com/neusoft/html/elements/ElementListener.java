/*
 * Callback that receives the image elements and background images ElementFactory relays while
 * elements are built.
 */
package com.neusoft.html.elements;

import com.neusoft.html.elements.block.ImageElement;
import com.neusoft.html.elements.support.style.BackgroundImage;

public interface ElementListener {

    void addElement(ImageElement img);

    void addBackground(BackgroundImage bg);
}
