/*
 * Opens the file behind a tapped row of DownloadFileList. The row's map gives a File under
 * "filePath", and its extension picks the opener. The list activity itself is the Context for
 * every toast, viewer call and intent.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evnoto.client.R;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * 打开下载目录中的文件：PDF、Office 用对应的阅读器，其他用本地书阅读器
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadFileList list;

    FileItemClickListener(DownloadFileList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map fileInfo = (Map) this.list.fileItems.get(position);
        File file = (File) fileInfo.get("filePath");
        // A row whose map has no File under "filePath" returns without any feedback.
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        String ext = BookFileUtils.getFileExtension(path);
        // A zero-length file shows a toast and is not opened, as on the shelf.
        if (file.length() == 0) {
            ToastUtil.showToastResource(this.list, R.string.open_empty_file, Toast.LENGTH_LONG);
        } else if ("pdf".equals(ext)) {
            BookFileUtils.openPdf(this.list, path);
        } else if (isOffice(ext)) {
            BookFileUtils.openDocument(this.list, path);
        } else {
            // Anything that is neither PDF nor a listed Office extension goes to LocalBookReader,
            // marked as a local file import and carrying its absolute path.
            Intent intent = new Intent(this.list, LocalBookReader.class);
            intent.putExtra(LocalBookReader.fromKey, LocalBookReader.localFileImportAction);
            intent.putExtra(LocalBookReader.filePathKey, path);
            this.list.startActivity(intent);
        }
    }

    /**
     * Exact, case-sensitive match against BookFileUtils.officeExtensions; a null ext never
     * matches.
     */
    private static boolean isOffice(String ext) {
        for (int i = 0; i < BookFileUtils.officeExtensions.length; i++) {
            if (BookFileUtils.officeExtensions[i].equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
