/*
 * Handles the results of fascicle requests for a FascicleDownloader, taking the result code from
 * arg1 and the request type from what. Type-24 results from an older batch are dropped by
 * comparing their batchId with the owner's. A first switch on the code either stops (login, error
 * toast, or finishing the batch) or goes on. Only codes 0, 2022 and 7187 reach the second switch,
 * which handles a fascicle list (23) or one subscription record (24) and starts the downloads once
 * every segment has answered.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.nativerequest.subscribeFascicle;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

import java.util.List;

final class BatchMessageHandler extends Handler
{
	final FascicleDownloader owner;

	BatchMessageHandler(FascicleDownloader downloader)
	{
		this.owner = downloader;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		int code = msg.arg1;
		// results of message 24 only count for the current batch
		if (msg.what != 24 || ((subscribeFascicle) msg
				.getData().getSerializable("reqInfo")).getBatchId() == owner.batchId)
		{
			switch (code)
			{
			case 2022:
				break;
			case 7071:
				LoginManager.loginWithCallback(owner.context, owner.fascicleCallback);
				return;
			// This breaks instead of returning, so after the batch finishes the second switch
			// still runs. A type-24 result with this code is still recorded and counted, and a
			// type-23 result shows an error toast there.
			case 7187:
				owner.onBatchFinished();
				LoginDialogs.showWarningDialog(owner.context);
				break;
			case -1:
			case -2:
				owner.onBatchFinished();
				ToastUtil.showToastWithDuration(owner.context,
						ErrorMessages.getErrorMessage(String.valueOf(code)), Toast.LENGTH_SHORT);
				return;
			case 0:
				break;
			default:
				owner.onBatchFinished();
				return;
			}

			switch (msg.what)
			{
			case 23:
			{
				// Codes 2022 and 7187 also arrive here and show the toast; only code 0 parses the
				// list.
				if (code != 0)
					ToastUtil.showToastWithDuration(owner.context,
							ErrorMessages.getErrorMessage(String.valueOf(code)), Toast.LENGTH_SHORT);
				else
				{
					ResponseData data = (ResponseData) msg.getData()
							.getSerializable("doc");
					List<?> docs = null;
					if (data != null)
					{
						docs = DownloadHelper.getInstance().parseFascicleList(data);
					}
					if (docs != null && owner.currentBook != null)
					{
						owner.splitFascicles(owner.currentBook.segments, docs);
						if (owner.completedItems != null && owner.completedItems.size() > 0)
						{
							owner.openFascicleList(owner.completedItems, owner.currentBook);
						}
						if (owner.waitingItems != null && owner.waitingItems.size() > 0)
						{
							owner.requestFascicleDownloads(owner.currentBook.contentId, owner.waitingItems);
						}
					}
				}
				break;
			}
			case 20:
				if (owner.controller != null)
				{
				}
				break;
			case 24:
			{
				owner.addFascicleRecord(msg.getData());
				// retryCount counts type-24 results. With 3 segments, the third result calls
				// startDownloads. The test is equality, so any later result does not finish again.
				// currentBook must not be null here.
				owner.retryCount++;
				if (owner.retryCount == owner.currentBook.segments.size())
				{
					owner.startDownloads(owner.items);
				}
				break;
			}
			}
		}

	}
}
