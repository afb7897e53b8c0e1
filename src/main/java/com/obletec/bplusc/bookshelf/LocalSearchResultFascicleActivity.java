/*
 * Lists every download row that shares the contentId of the item passed in the "DownloadData"
 * extra, in ascending chapter_id order, and shows them in a ListView added to the single_title
 * layout's activity_content frame. Clicks go to a FascicleItemClickListener that is given this
 * activity. onFascicleFileExists hands the chosen item to LocalBookShelfUtil, which opens the
 * reader.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evnoto.client.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.fasciclemanagement.FascicleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架搜索结果中的分册书：列出已下载的分册，点击打开（文件不存在时提示）
 */
public class LocalSearchResultFascicleActivity extends CMActivity {

    Context context;
    FascicleAdapter fascicleAdapter;
    private DownloadItem book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.single_title);
        book = (DownloadItem) getIntent().getSerializableExtra("DownloadData");
        // Starts empty so that a missing extra or a null query result still gives the adapter a
        // list. The screen then shows no rows and keeps its default title.
        List fascicles = new ArrayList();
        if (book != null) {
            // 分册即同一内容的各条下载记录，与FascicleDownloadView一样按章节排列
            List rows = DownloadFascicleDao.getInstance().queryDownloads("download.content_id = ? ",
                    new String[] {book.contentId}, "chapter_id", false);
            if (rows != null) {
                fascicles = rows;
            }
            setTitleBarText(book.contentName);
        }
        fascicleAdapter = new FascicleAdapter(this, fascicles);
        ListView listView = new ListView(this);
        listView.setAdapter(fascicleAdapter);
        listView.setOnItemClickListener(new FascicleItemClickListener(this));
        ((FrameLayout) findViewById(R.id.activity_content)).addView(listView);
    }

    /**
     * 分册文件存在：打开阅读
     */
    final void onFascicleFileExists(DownloadItem fascicle) {
        // Package-level and final, so listeners in this package can call it; a new
        // LocalBookShelfUtil is made on each call.
        new LocalBookShelfUtil(this).startDownloadReader(fascicle);
    }
}
