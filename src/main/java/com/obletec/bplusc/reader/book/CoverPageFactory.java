/*
 * Turns a cover image file into an ImagePage that sits before a chapter. The file must exist and
 * must decode to a Bitmap, and the page carries the id of the chapter that follows. A null path, a
 * missing file or an image that will not decode gives null, so callers must handle having no
 * cover.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.reader.page.ImagePage;

import java.io.File;

/**
 * 封面页：书的封面图片作为第一章之前的一页
 */
final class CoverPageFactory {

    private static CoverPageFactory instance;

    /**
     * The instance is made on the first call and returned on every later one.
     */
    static CoverPageFactory getInstance() {
        if (instance == null) {
            instance = new CoverPageFactory();
        }
        return instance;
    }

    /**
     * @param imagePath 封面图片文件
     * @param nextChapterId 封面之后的章节
     * @return 封面页，图片不存在或无法解码时为null
     */
    ImagePage createCoverPage(String imagePath, String nextChapterId) {
        if (imagePath == null || !new File(imagePath).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        ImagePage page = new ImagePage(imagePath);
        page.setBitmap(bitmap);
        page.setChapterId(nextChapterId);
        return page;
    }
}
