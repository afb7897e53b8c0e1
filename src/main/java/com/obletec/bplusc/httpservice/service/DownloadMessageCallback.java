/*
 * Handles messages on the download service's work handler. Each message carries a downloadContent
 * request under the "download" key, and the request's item becomes the service's currentForm.
 * Depending on the action, the item is saved through databaseManager, an ack is sent, and a
 * progress broadcast goes out with the item in "downloadData". Items not marked visible are parked
 * in the service's pendingQueue and sent as a list with the next visible one. Message 999999
 * instead broadcasts a pause-all, and the visible, hidden and needsCleanup fields decide batching
 * and when the service stops itself.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.util.ArrayList;

/**
 * Keeps no state of its own; every download message overwrites the service's currentForm, which
 * the rest of the handling reads and updates.
 */
final class DownloadMessageCallback implements Handler.Callback
{
    final DownloadContentService service;
    
    DownloadMessageCallback(DownloadContentService downloadService)
    {
        service = downloadService;
    }
    
    @Override
    public final boolean handleMessage(Message message)
    {
        // Ends up true only when a download message runs to the end; the early exits return false
        // and the 999999 case leaves it false, while both delete actions return true directly.
        boolean bResult = false;
        Bundle bundle = new Bundle();        
        switch(message.what)
        {
           // Every what other than 999999 is treated as a download request. A missing bundle or
           // request returns false, and a null item returns false after currentForm has already
           // been set to null.
           default:
        	   if(message.getData()==null)
                {
                    return false;             
                }    
            	
                downloadContent  request= (downloadContent)(message.getData().getSerializable("download"));
                if(null == request)
                {
                	return false;                
                }
                // reflash data
                service.currentForm = request.getmDownloadData();
                if(service.currentForm == null )
                {
                	return false;                
                }
                 
                service.currentForm.ordered = true;
                
                DownloadAction action = request.getRequestMsgType();
            
                // The item's status is a DownloadState ordinal; a value outside the enum's range
                // throws ArrayIndexOutOfBoundsException here.
                DownloadState state =  DownloadState.values()[service.currentForm.status];                
                switch(action)
                {
                // Start and plugin actions only put the item into the broadcast bundle; saving
                // happens after the switch.
                case DOWNLOAD_START:
                case DOWNLOAD_PLUGIN:
                    service.currentForm.ordered = true;
                    bundle.putSerializable("downloadData", service.currentForm);
                    break;                
                case DOWNLOAD_PAUSE:
                case DOWNLOAD_PLUGIN_PAUSE:
                    Logger.error("sunyu_11", "at ServiceCallback data total is " + service.currentForm.totalSize);
                    // For a pause, an item with segments first copies the stored row's
                    // chapterIndex for the same content and chapter before being saved with its
                    // fascicles; listeners are then notified whether or not it has segments.
                    if(service.currentForm.segments != null && service.currentForm.segments.size() > 0)
                    {
                    	DownloadItem fasciclesdownload = service.databaseManager.getDownloadByContentAndChapter(service.currentForm.contentId, service.currentForm.chapterId);
                        if (fasciclesdownload != null) {
                            service.currentForm.chapterIndex = fasciclesdownload.chapterIndex;
                            Logger.error("sunyu_3", "update download fascicle ID");
                        }
                        
                        service.currentForm.ordered = true;
                        service.databaseManager.updateDownloadWithFascicles(service.currentForm);
                    } 
                    
                    DownloadContentService.notifyDownloadFinished(service, service.currentForm);
                    bundle.putSerializable("downloadData", service.currentForm);
                    break;

                // For pause-all, only items carrying sDownloadCount are handled; without one the
                // message returns false. With one, it follows the same segment update and
                // notification as a single pause.
                case DOWNLOAD_ALL_PAUSE:
                    if(action !=  DownloadAction.DOWNLOAD_UPDATE)
                    {
                        if(service.currentForm.sDownloadCount == null)
                        {
                            return false;
                        }
                        if(service.currentForm.segments != null && service.currentForm.segments.size() > 0)
                        {
                        	DownloadItem fasciclesdownload = service.databaseManager.getDownloadByContentAndChapter(service.currentForm.contentId, service.currentForm.chapterId);
                            if (fasciclesdownload != null) {
                                service.currentForm.chapterIndex = fasciclesdownload.chapterIndex;
                                Logger.error("sunyu_3", "update download fascicle ID");
                            }
                            
                            service.currentForm.ordered = true;
                            service.databaseManager.updateDownloadWithFascicles(service.currentForm);
                        } 
                        
                        DownloadContentService.notifyDownloadFinished(service, service.currentForm);
                        bundle.putSerializable("downloadData", service.currentForm);
                    }
                    break;
                    
                // Plugin deletion removes only the file and returns: no database change, ack or
                // broadcast.
                case DOWNLOAD_PLUGIN_DELETE:
                	String sPath = service.currentForm.filePath;
                	HttpUtils.deleteFile(sPath);
                	
                	return true;
                	
                // Deletion removes the stored rows and the local file, and sends an ack. It
                // returns before the save, broadcast and stop steps below, so a deleted item is
                // never broadcast or queued.
                case DOWNLOAD_DELETE:
                	String dnsanData_id = service.currentForm.contentId;
                    int chapterid = service.currentForm.chapterIndex;                
                    service.databaseManager.deleteFasciclesAndDownload(dnsanData_id, chapterid);
                    
                    String localpath = service.currentForm.filePath;
                    HttpUtils.deleteFile(localpath);
                    Logger.error("sunyu_6", "downloadService delete local db and file, localPath is "+ localpath);
                    Logger.error("sunyu_6", "downloadService delete local db and file, data id is "+ chapterid);
                    DownloadContentService.sendDownloadAck(service, action, state);
                    return true;

               
                case DOWNLOAD_UPDATE:
                case DOWNLOAD_START_FASCICLE:
                    bundle.putSerializable("downloadData", service.currentForm);
                    break;
               	default:
               	    break;
                }

                // Every action except update saves the item here. Plugin actions are skipped,
                // fascicle starts are saved with their fascicles, and every other action is saved
                // as a plain download.
                if(action != DownloadAction.DOWNLOAD_UPDATE)
                {
                    if(action != DownloadAction.DOWNLOAD_PLUGIN && action != DownloadAction.DOWNLOAD_PLUGIN_PAUSE)
                    {
                        if(action == DownloadAction.DOWNLOAD_START_FASCICLE)
                        {
        					DownloadItem item =service.databaseManager.getDownloadByContentAndChapter(service.currentForm.contentId, service.currentForm.chapterId);
        				
                        	if(item != null)
                        	{
        						// 先去数据库拿到相应的数据的ID，然后手动赋值给data。
        						service.currentForm.chapterIndex = item.chapterIndex;
        						Logger.error("sunyu_3", "update download fascicle ID");
        					}

                            service.currentForm.ordered = true;
                            service.databaseManager.updateDownloadWithFascicles(service.currentForm);
                        } else
                        {
                            String dnsanData_id = service.currentForm.contentId;
                                
                            // The stored row supplies chapterIndex. For a finished download that
                            // has both a stored row and a bookmark catalogue, a page count of
                            // exactly 1 forces iPageSeq to 1; for example, pageCount 5 leaves
                            // iPageSeq unchanged.
                            DownloadItem downloadcache = service.databaseManager.getDownloadByContentAndChapter(dnsanData_id, service.currentForm.chapterId);

                        	CatalogDetail catalogDetail = null;
                            if(state == DownloadState.DOWNLOAD_FINISH)
                            {
                                //  拿到已经下载好的目录
                                String selection = "content_id=?";
                                String[] selectionArgs = new String[] { service.currentForm.contentId };
                                catalogDetail = ShelfBookmarkDao.getInstance().queryBookmark(selection, selectionArgs);
                                if (catalogDetail != null && downloadcache != null) {
                                    int pagecount = catalogDetail.pageCount;
                                    if (pagecount == 1)
                                        service.currentForm.iPageSeq = 1;
                                }                            
                            }
                            
                            if(downloadcache != null)
                            {
                                service.currentForm.chapterIndex = downloadcache.chapterIndex;
                            }

                            service.currentForm.ordered = true;
                            service.databaseManager.updateDownload(service.currentForm);
                        }
                    }

                    // A finished download notifies the UI in addition to the progress broadcast
                    // further down.
                    if(state == DownloadState.DOWNLOAD_FINISH)
                    {
                        Logger.error("sunyu_3", "download finish notify UI");                     
                        DownloadContentService.notifyDownloadFinished(service, service.currentForm);
                    }
                } else
                if(state == DownloadState.DOWNLOAD_FINISH)
                {
                    // An update that finishes saves nothing and only deletes _update.cfg under the
                    // external storage path's Books directory.
                    HttpUtils.deleteFile(StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/_update.cfg");
                }
                
                // The ack uses the original action; only the broadcast action changes to
                // DOWNLOAD_START_NEWSPAPER for content type 7.
                DownloadContentService.sendDownloadAck(service, action, state);
                if("7".equals(service.currentForm.contentType))
                {
                    action = DownloadAction.DOWNLOAD_START_NEWSPAPER;
                }
                
                Logger.error("sunyu_8", (new StringBuilder()).append("download status is ").append(service.currentForm.status).append(" download chapterName is ").append(service.currentForm.title).toString());
                                
                // Items not yet marked visible are queued and sent together with the next visible one
                if(service.currentForm.visible)
                {
                    // A visible item flushes the queue. A copy goes into the bundle as
                    // downloadDataList and the queue is emptied before broadcasting, so each
                    // parked item is sent once.
                    if(service.pendingQueue != null && service.pendingQueue.size() != 0)
                    {
                        ArrayList dnsanData_arraylist = (ArrayList)service.pendingQueue.clone();
                        service.pendingQueue.clear();
                        bundle.putSerializable("downloadDataList", dnsanData_arraylist);
                    }
                    DownloadContentService.broadcastProgress(service, bundle, action);
                } else
                {
                    // A hidden item is parked without a broadcast and then marked visible, so the
                    // same object broadcasts at once if it is handled again.
                    service.pendingQueue.add(service.currentForm);
                    service.currentForm.visible = true;
                }
                  
                // The service stops itself only when the receiver's batch flag is set and this
                // item is marked hidden; hidden is cleared first.
                if(DownloadContentService.needsCleanup && service.currentForm.hidden)
                {
                    Logger.v("qinyy", "noTaskInDownloadQueue, will stop app");
                    service.currentForm.hidden = false;
                    service.stopSelf();
                    ErrorMessages.clear();
                }

                bResult = true;
                break;
            
            // Puts message.what itself under "pauseAll" and broadcasts DOWNLOAD_ALL_PAUSE; bResult
            // stays false.
            case 999999: 
            	bundle.putInt("pauseAll",  message.what);
                DownloadContentService.broadcastProgress(service, bundle, DownloadAction.DOWNLOAD_ALL_PAUSE);
        		break;		
        }    
       
        return bResult;
    }
}
