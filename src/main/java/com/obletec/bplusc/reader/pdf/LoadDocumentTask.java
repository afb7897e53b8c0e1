package com.obletec.bplusc.reader.pdf;

import android.os.AsyncTask;

import com.obletec.bplusc.reader.pdf.toolbar.PageNumberBar;
import com.foxit.service.WrapPDFFunc;
import com.foxitsample.exception.passwordException;

/**
 *加载文档，用于获取总页数，初始化jar包的资源
 */

final class LoadDocumentTask extends AsyncTask<Object, Object, Object> {
	private final PDFMainActivity activity;

	private LoadDocumentTask(PDFMainActivity paramPDFMainActivity) {
		this.activity = paramPDFMainActivity;
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		super.onPostExecute((Void) paramObject);
		// Message 0 is sent whether or not loading worked. The receiver has to check loadError and
		// pdfDoc.
		activity.loadHandler.sendEmptyMessage(0);
	}

	private Void loadDocument() {
		String str1 = activity.filePath;
		String str2 = PDFMainActivity.password;
		try {
			activity.pdfFunc = new WrapPDFFunc();
			// 8388608 bytes is 8 MiB.
			activity.pdfFunc.InitFoxitFixedMemory(8388608);
			activity.pdfFunc.LoadJbig2Decoder();
			activity.pdfFunc.LoadJpeg2000Decoder();
			activity.pdfFunc.LoadCNSFontCMap();
			activity.pdfFunc.SetFontFileMap("/system/fonts/DroidSansFallback.ttf");
			activity.pdfDoc = activity.pdfFunc.createFoxitDoc(str1, str2);
		} catch (passwordException localpasswordException) {
			// Only a password failure sets loadError. Other exceptions leave it as it was.
			activity.loadError = 1;
			localpasswordException.printStackTrace();
		} catch (Exception localException) {
			localException.printStackTrace();

		} finally {
			// This runs even after an exception. Page count and bar are set only when a document
			// handle is non-zero.
			if ((activity.pdfDoc != null) && (activity.pdfDoc.GetDoc() != 0)) {
				activity.pageCount = activity.pdfDoc.CountPages();

				activity.pageNumberBar = new PageNumberBar(activity.appContext,
						activity.pageCount);
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return loadDocument();
	}

	/**
	 * The byte argument is ignored.
	 */
	LoadDocumentTask(PDFMainActivity paramPDFMainActivity, byte paramByte) {
		this(paramPDFMainActivity);
	}
}
