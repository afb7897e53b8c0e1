/*
 * Listens for the client-update download broadcasts and drives the upgrade activity's progress UI
 * from them. Each broadcast carries a DownloadItem, and updates with status 1 are ignored. Any
 * other update copies its timing and size data into UpgradeDialog fields, recomputes the
 * percentage and refreshes the bar and both text views. It then acts on the status: it installs
 * and finishes on status 3, or deletes the file, swaps dialog 1 for dialog 4 and sends an install
 * acknowledgement on statuses 4, 6, 7 and 8.
 */
package com.obletec.bplusc.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.R;

final class DownloadProgressReceiver extends BroadcastReceiver {
    final UpgradeDialog dialog;

    DownloadProgressReceiver( UpgradeDialog dialog ) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onReceive( Context context, Intent intent ) {
        // Only this action is handled; any other action delivered to the receiver is ignored.
        if ( intent.getAction().equals( "CLIENT_UPDATE_BROADCASTcom.evnoto.client" ) ) {
            // With no size view there is nothing to update, so the broadcast is dropped before its
            // extras are read.
            if ( dialog.downLoadSizeTextView == null ) {
                return;
            } else {
                Bundle extras = intent.getExtras();
                // The extras must hold a DownloadItem under downloadData; a missing item makes the
                // status check below throw.
                DownloadItem downloadItem = (DownloadItem) extras.getSerializable( "downloadData" );

                // Status 1 updates skip every field, progress and text change.
                if ( downloadItem.status != 1 ) {
                    // downloadPath is the file that every delete below removes.
                    dialog.downloadPath = downloadItem.localPath;
                    dialog.startTime = Long.toString( downloadItem.endTime );
                    dialog.endTime = Long.toString( downloadItem.createTime );
                    dialog.fileSize = Integer.toString( downloadItem.progress );
                    dialog.elapsedTime = downloadItem.totalBytes;

                    // totalSize carries the total size in bytes as decimal text. Null or empty
                    // gives 0, which forces 0% below; non-numeric text throws out of onReceive.
                    long max = ( downloadItem.totalSize == null || "".equals( downloadItem.totalSize ) ) ? 0 : Long.parseLong( downloadItem.totalSize );
                    // progress is used as the bytes downloaded so far and is compared against
                    // totalSize for the percentage.
                    long downloaded = downloadItem.progress;

                    // 字节换算为MB
                    double downloadedM = Double.valueOf( String.valueOf( downloaded ) ) / 1.048576E06;
                    double maxM = Double.valueOf( String.valueOf( max ) ) / 1.048576E06;

                    double downloadedDoubleTmp = UpgradeDialog.roundToTwoDecimals( downloadedM );
                    double maxDoubleTmp = UpgradeDialog.roundToTwoDecimals( maxM );

                    // Either value being zero keeps the percent at 0 and avoids dividing by a zero
                    // total.
                    if ( downloaded == 0 || max == 0 ) {
                        dialog.downloadPercent = 0;
                    } else {
                        // Multiplying before dividing keeps precision and the long holds the
                        // product; integer division truncates, e.g. 5242880 of 20971520 bytes
                        // gives 524288000 / 20971520 = 25.
                        dialog.downloadPercent = (int) (downloaded * 100 / max);
                    }

                    if ( dialog.downloadPercent <= 100 ) {
                        // Without a progress bar the file is deleted, dialog 1 removed, the store
                        // position reset and the activity finished with RESULT_CANCEL; the text
                        // updates and the status switch below still run afterwards.
                        if ( dialog.downLoadProgressBar == null ) {

                            // 下载停止，删除本地数据
                            HttpUtils.deleteFile( dialog.downloadPath );

                            dialog.removeDialog( 1 );
                            UpgradeDialog.resetStorePosition(dialog);
                            UpgradeDialog.finishWithResult(dialog, UpgradeDialog.RESULT_CANCEL);
                        } else {
                            dialog.downLoadProgressBar.setProgress( dialog.downloadPercent );
                        }
                    }

                    // A value above 100 means downloaded exceeds totalSize; dialog 1 is replaced
                    // by dialog 4 but the activity keeps running.
                    if ( dialog.downloadPercent > 100 ) {

                        // 进度异常，删除本地数据
                        HttpUtils.deleteFile( dialog.downloadPath );

                        dialog.removeDialog( 1 );
                        dialog.showDialog( 4 );
                    }

                    StringBuffer temp = new StringBuffer();
                    // The label reads like "5.0M/20.0M   ", with the rounded megabyte values and
                    // trailing spaces.
                    temp.append( downloadedDoubleTmp ).append( "M/" ).append( maxDoubleTmp ).append( "M   " );
                    dialog.downLoadSizeTextView.setText( temp.toString() );

                    dialog.downLoadPercentTextView.setText( dialog.downloadPercent + "%" );

                    // The status decides the follow-up once the UI is updated; a status not listed
                    // changes nothing more.
                    switch ( downloadItem.status ) {
                        case 1:

                            // 删除本地数据
                            HttpUtils.deleteFile( dialog.downloadPath );
                            break;
                        case 3:
                            //下载成功
                            String downloadFilePath = downloadItem.localPath;

                            // With a path the APK install is started, dialog 1 removed, the result
                            // set and the activity finished; without one only a debug trace is
                            // logged and the activity stays.
                            if ( downloadFilePath != null ) {
                                ErrorMessages.installApk( dialog, downloadFilePath );
                                dialog.removeDialog( 1 );
                                dialog.setResult( UpgradeDialog.RESULT_FAILED );
                                UpgradeDialog.isActive = false;
                                dialog.finish();
                                UpgradeDialog.resetStorePosition(dialog);
                            } else {
                                String desCode = StatusCodes.code03 + (StatusCodes.baseCode + 7016);
                                String strLog = "UpgradeDialog.DownloadContentController.STATUS_COMPLETED entered : downloadFilePath" + downloadFilePath;
                                TrackLogHelper.getInstance().logDebug( context, new CallInfo( "Service", desCode ), strLog );
                            }

                            // The acknowledgement is sent in both branches, built from the same
                            // item fields that were copied into the dialog above.
                            UpgradeDialog.sendInstallSoftAck( dialog, "0", "1", "0", null, ErrorMessages.lastMessage,
                                    Long.toString( downloadItem.endTime ), Long.toString( downloadItem.createTime ),
                                    Integer.toString( downloadItem.progress ), downloadItem.totalBytes );

                            // isLocalUpdate makes the whole app exit through LocalMainActivity,
                            // whichever branch ran above.
                            if ( dialog.isLocalUpdate ) {
                                LocalMainActivity.getInstance().exitApp();
                            }

                            break;
                        // Deletes the file and swaps dialog 1 for dialog 4; unlike 6 and 7 it
                        // shows no toast and leaves the store position alone.
                        case 4:

                            // 删除本地数据
                            HttpUtils.deleteFile( dialog.downloadPath );

                            dialog.removeDialog( 1 );
                            dialog.showDialog( 4 );
                            UpgradeDialog.sendInstallSoftAck( dialog, "1", "1", null, "99", ErrorMessages.lastMessage,
                                    Long.toString( downloadItem.endTime ), Long.toString( downloadItem.createTime ),
                                    Integer.toString( downloadItem.progress ), downloadItem.totalBytes );
                            break;
                        // Cases 6 and 7 differ only in the acknowledgement codes, and 6 also
                        // writes a debug log line.
                        case 6:
                            // 空间不足，删除本地数据
                            HttpUtils.deleteFile( dialog.downloadPath );

                            ToastUtil.showToastWithDuration( dialog, dialog.getString( R.string.no_free_space_alert ), Toast.LENGTH_SHORT );
                            dialog.removeDialog( 1 );
                            dialog.showDialog( 4 );
                            UpgradeDialog.resetStorePosition(dialog);
                            UpgradeDialog.sendInstallSoftAck( dialog, "0", "1", "2", null, ErrorMessages.lastMessage,
                                    Long.toString( downloadItem.endTime ), Long.toString( downloadItem.createTime ),
                                    Integer.toString( downloadItem.progress ), downloadItem.totalBytes );
                            Logger.debug( "InstallSoftAck", "no spcace for download file!" );
                            break;
                        case 7:
                            //空间不足，删除本地数据
                            HttpUtils.deleteFile( dialog.downloadPath );

                            ToastUtil.showToastWithDuration( dialog, dialog.getString( R.string.no_free_space_alert ), Toast.LENGTH_SHORT );
                            dialog.removeDialog( 1 );
                            dialog.showDialog( 4 );
                            UpgradeDialog.resetStorePosition(dialog);
                            UpgradeDialog.sendInstallSoftAck( dialog, "1", "1", null, "3", ErrorMessages.lastMessage,
                                    Long.toString( downloadItem.endTime ), Long.toString( downloadItem.createTime ),
                                    Integer.toString( downloadItem.progress ), downloadItem.totalBytes );
                            break;
                        // Same steps as 4, plus a debug log; the store position is not reset.
                        case 8:
                            //平台异常，删除本地数据
                            HttpUtils.deleteFile( dialog.downloadPath );

                            dialog.removeDialog( 1 );
                            dialog.showDialog( 4 );
                            UpgradeDialog.sendInstallSoftAck( dialog, "1", "1", null, "2", ErrorMessages.lastMessage,
                                    Long.toString( downloadItem.endTime ), Long.toString( downloadItem.createTime ),
                                    Integer.toString( downloadItem.progress ), downloadItem.totalBytes );
                            Logger.debug( "InstallSoftAck", "plantform exception ack!" );
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
