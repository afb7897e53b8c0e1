/*
 * Handles only messages whose what is 1. It stores the image_path string from the message data on
 * the manager and, when that path is present, unzips the file into the manager's templateDir.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.ZipUtils;

final class TemplateManagerHandler extends Handler {
    
    final TemplateManager manager;
    
    TemplateManagerHandler(final TemplateManager templateManager) {
        
        super();
        this.manager = templateManager;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        
        if (msg.what == 1) {
            if (msg.what == 1) {
                // imagePath is overwritten even when the bundle lacks the key, which leaves it
                // null and skips the unzip.
                manager.imagePath = msg.getData().getString("image_path");
                if (manager.imagePath != null) {
                    // 解压下载的图片到模板目录
                    ZipUtils.unzipFile(manager.imagePath, manager.templateDir, true);
                }
            }
        }
    }
}
