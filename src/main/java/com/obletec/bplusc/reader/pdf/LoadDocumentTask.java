/*
 * Opens the PDF in the background with the Foxit wrapper, then sends message 0 to the activity's
 * PDF handler. The background step sets up the wrapper, its decoders and font map, opens the file
 * with the activity's current password, and on success stores the page count and a new page number
 * bar on the activity; a password error sets passwordFlag to 1 instead.
 */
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

	LoadDocumentTask(PDFMainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		// Message 0 is sent whether loading succeeded or failed.
		activity.pdfHandler.sendEmptyMessage(0);
	}

	private Void loadDocument() {
		String filePath = activity.filePath;
		String password = PDFMainActivity.currentPassword;
		try {
			activity.wrapPDFFunc = new WrapPDFFunc();
			// The argument is 8 × 1024 × 1024.
			activity.wrapPDFFunc.InitFoxitFixedMemory(8388608);
			activity.wrapPDFFunc.LoadJbig2Decoder();
			activity.wrapPDFFunc.LoadJpeg2000Decoder();
			activity.wrapPDFFunc.LoadCNSFontCMap();
			activity.wrapPDFFunc.SetFontFileMap("/system/fonts/DroidSansFallback.ttf");
			activity.foxitDoc = activity.wrapPDFFunc.createFoxitDoc(filePath, password);
		} catch (passwordException e) {
			activity.passwordFlag = 1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The finally block runs even after an exception, so the count and bar are set only
			// when a document was created and GetDoc returns non-zero; otherwise both keep their
			// earlier values.
			if ((activity.foxitDoc != null) && (activity.foxitDoc.GetDoc() != 0)) {
				activity.pageCount = activity.foxitDoc.CountPages();

				activity.pageNumberBar = new PageNumberBar(activity.context,
						activity.pageCount);
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadDocument();
	}

	LoadDocumentTask(PDFMainActivity activity, byte unused) {
		this(activity);
	}
}
