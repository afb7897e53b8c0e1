/*
 * Copies the pinyin.dat asset to a fixed file path in 4 KB chunks, creating the parent folder
 * first and overwriting any existing file.
 */
package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.Context;

/**
 * 把assets中的pinyin.dat复制到应用数据目录/pinyin/pinyin.dat
 */
public class PinyinDataInstaller {

    private static final String TARGET = "/data/data/com.evnoto.client/pinyin/pinyin.dat";

    public void install() {
        // Without a context there are no assets to read, so install does nothing.
        Context context = ErrorMessages.getContext();
        if (context == null) {
            return;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File file = new File(TARGET);
            // The parent folder must exist before FileOutputStream can create the file.
            file.getParentFile().mkdirs();
            in = context.getAssets().open("pinyin.dat");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and a partly written file may remain.
            Logger.error("PinyinDataInstaller", "install: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
