/*
 * Hosts a FascicleDownloadView built from the DownloadItem passed in the launching intent under
 * "DownloadData", and forwards each lifecycle callback and the menu action to that view. The
 * catalog action closes any open BookChapterList and starts a new one, passing the item's
 * non-empty fields as extras. downloadData is read in onCreate and used again by the catalog
 * action, so the intent has to carry it.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.BookChapterList;

public class FascicleActivity extends CMActivity {
    private FascicleDownloadView fascicleView;

    private DownloadItem downloadData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadData = (DownloadItem) getIntent()
                .getSerializableExtra("DownloadData");
        fascicleView = new FascicleDownloadView(this,downloadData);
        setContentView(fascicleView);
        // The title bar shows downloadData.contentName, which is also passed as BOOK_NAME_TAG below.
        setTitleBarText(downloadData.contentName);
        try {
            // The flag is looked up by reflection; if the field does not exist or cannot be read,
            // the exception is swallowed and the window keeps its current flags.
            int flag_needs_menu_key = WindowManager.LayoutParams.class.getField(
                    "FLAG_NEEDS_MENU_KEY").getInt(null);
            getWindow().addFlags(flag_needs_menu_key);
        } catch (NoSuchFieldException e) {
            // no op.
        } catch (IllegalAccessException e) {
            // no op.
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override lets the view react first, then passes the same callback to the
        // base activity.
        fascicleView.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        fascicleView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        fascicleView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fascicleView.onDestroy();
        super.onDestroy();
    }

@Override
    public void onMenuClickListener() {
        fascicleView.openMenu();
    }

@Override
public void onCatalogClickListener() {
	// Any BookChapterList that is already open is finished first, so the launch below always
	// starts a fresh catalog.
	if(BookChapterList.getInstance() != null){
		BookChapterList.getInstance().finish();
	}
			// Each extra below is added only when its source text is non-empty, so the catalog has
			// to cope with missing keys.
			Intent catalog = new Intent(FascicleActivity.this,BookChapterList.class);   
			
			//传递参数
			if(downloadData.contentId != null && downloadData.contentId.length()>0)
				catalog.putExtra("CONTENT_ID_TAG", downloadData.contentId);
			if(downloadData.contentType != null && downloadData.contentType.length()>0)
				catalog.putExtra("CONTENT_TYPE_TAG", downloadData.contentType);
			if(downloadData.contentName != null && downloadData.contentName.length()>0)
				catalog.putExtra("BOOK_NAME_TAG", downloadData.contentName);
			// The errorCode value, converted to text, is what goes out as the charge mode.
			if(String.valueOf(downloadData.errorCode) != null && String.valueOf(downloadData.errorCode).length()>0)
				catalog.putExtra("CHARGE_MODE_TAG", String.valueOf(downloadData.errorCode));
			if(downloadData.md5 != null && downloadData.md5.length()>0)
				catalog.putExtra("BIG_LOGO_TAG", downloadData.md5);
			String authorName = null;
			String fileName = downloadData.fileName;
			// The author is the text inside the last parenthesised pair in fileName:
			// "Book(Someone).txt" gives "Someone". With no "(", or with the last ")" before it,
			// authorName stays null and no extra is sent.
			int authorNameBegin = fileName.lastIndexOf("(");
			int authorNameEnd = fileName.lastIndexOf(")");
			if(authorNameBegin != -1 && authorNameEnd > authorNameBegin)
				authorName = fileName.substring(authorNameBegin + 1, authorNameEnd);
			
			if(authorName != null && authorName.length()>0)  //作者名
				catalog.putExtra("authorName", authorName);

			if(downloadData.bookDesc != null && downloadData.bookDesc.length() > 0)
				catalog.putExtra("description", downloadData.bookDesc);
				
			catalog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(catalog);
}
}
