/*
 * Receives the snapped progress and resulting space size from SpaceSettingLayout's seek listeners,
 * with one method per spacing kind.
 */
package com.obletec.bplusc.reader.book;

public interface SpaceChangeListener {

    void onLineSpaceChanged(int progress, float spaceSize);


    void onParagraphSpaceChanged(int progress, float spaceSize);


    void onVerticalSpaceChanged(int progress, float spaceSize);


    void onHorizontalSpaceChanged(int progress, float spaceSize);
}
