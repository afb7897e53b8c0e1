/*
 * Contract between the file browser and its owner: the browser asks isImportable by file name,
 * then reports an import or a removal with the File itself.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

/**
 * 本地文件导入界面的文件操作
 */
interface FileScanListener {
    boolean isImportable(String fileName);

    void onImport(File file);

    void onRemove(File file);
}
