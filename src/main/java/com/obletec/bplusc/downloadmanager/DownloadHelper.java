/*
 * Download utilities shared by the download screens. It resolves cached image paths, formats byte
 * counts as megabytes, builds progress bars and computes percentages. It also converts bookshelf
 * entries to DownloadItems, parses fascicle list responses, and packs DownloadItems into Bundles
 * for DownloadContentController or DownloadPresenter. All methods except getInstance are static.
 * The three image directory fields are set only by the private constructor, so getInstance must
 * have run before getCachedImagePath, or the path prefixes are null.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.form.BookshelfEntry;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.PluginInfo2;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DownloadHelper {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static DownloadHelper INSTANCE = null;

    /**
     * 私有的构造函数，不许new实例
     */
    private DownloadHelper() {
    	imageDir = StorageUtil.sdcardRoot + "com.evnoto.client/.Images/";
    	imageCacheDir = "/data/data/com.evnoto.client"+"/com.evnoto.client/.Images/";
    	imageBackupDir = "/data/data/com.evnoto.client/bak_image/";
    }

    /**
     * 获取唯一实例
     */
    public static DownloadHelper getInstance() {
        if (INSTANCE == null) {
        	INSTANCE = new DownloadHelper();
        }
        return INSTANCE;
    }
    /**
     * These are static but assigned in the constructor, so they hold null until the singleton
     * exists.
     */
    private static String imageDir;
    private static String imageCacheDir;
    private static String imageBackupDir;
    /**
     * 获取图片文件在缓存中的完整路径
     * @param url
     * @return
     */
    public static String getCachedImagePath(String url) {
        if(!StringUtil.isEmpty(url)){
        	if (url.startsWith("http://")) {
		    	String cachedImage = imageDir + StorageUtil.getImageFileName(url);
		    	String cacheedImage2 = imageCacheDir + StorageUtil.getImageFileName(url);
		    	String cachedBackupImage = imageBackupDir + StorageUtil.getImageFileName(url);
	        	if (FileUtil.fileExists(cachedImage)) {
	        		return cachedImage;
	        	} else if (FileUtil.fileExists(cacheedImage2)) {
	        		return cacheedImage2;
	        	} else if (FileUtil.fileExists(cachedBackupImage)) {
	        		return cachedBackupImage;
	        	} else {
	        		return null;
	        	}
        	} else {
        		if (FileUtil.fileExists(url)) {
	        		return url;
	        	} else {
	        		return null;
	        	}
        	}
        }
        return null;
    }
    /**
     * For example, 1048576 and 3145728 give "1M/3M".
     */
    public static String formatSizeRange(int minSize, int maxSize) {
        return DownloadHelper.formatMegabytes(minSize) + "M/" + DownloadHelper.formatMegabytes(maxSize) + "M";
    }

    /**
     * Divides by 1048576 and truncates to two decimals without rounding. 1572864 gives "1.5". An
     * exact value such as 1.0 drops its ".0" and gives "1". 1052000 is about 1.0033, which is cut
     * to "1.00" and reparsed as "1.0", so the truncating path can keep a trailing ".0". 480 bytes
     * ends as "0.0", and 0 gives "0".
     */
    public static String formatMegabytes(int size) {
    	// plain notation: a small size such as 480 bytes is 0.00045..., not 4.5776367E-4
    	String megabytes = new java.math.BigDecimal(String.valueOf(size/1024f/1024)).toPlainString();
    	int suffexIndex = megabytes.indexOf(".");
    	boolean zeroStrip = megabytes.substring(suffexIndex+1).length() > 2;
    	if (zeroStrip) {
	    	megabytes = megabytes.substring(0, suffexIndex+3);
	    	megabytes = String.valueOf(Double.valueOf(megabytes));
    	} else if (megabytes.endsWith("0")) {
    		megabytes = megabytes.substring(0, suffexIndex);
    	}
        return megabytes;
    }
    
    /**
	 * @Description: 构造自定义的进度条控件，返回ProgressBar
	 * @param context
	 * @param height
	 * 			  进度条的高度
	 * @param width
	 *            进度条的长度
	 * @param drawable
	 *            指定到进度条的显示效果
	 * @return ProgressBar
	 */
	public static ProgressBar createProgressBar(Context context, int width,
			int height, Drawable drawable) {
		// Arguments go width then height, the order the layout params take them. The params are
		// RelativeLayout ones, so the bar is meant for a RelativeLayout parent. The top margin is
		// a quarter of a font-size dimension.
		ProgressBar bar = new ProgressBar(context);
		FieldUtil.setFieldValue(bar, "mOnlyIndeterminate",
				false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		Resources res = context.getResources();
		lp.topMargin = (int)res.getDimension(R.dimen.download_manage_state_button_font_size)/4;
		bar.setLayoutParams(lp);
		bar.setIndeterminate(false);
		bar.setProgressDrawable(drawable);
		bar.setMinimumHeight(height);
		return bar;
	}
	
	/**
	 * Rounds down: 512 of 2048 gives 25, and 1 of 3 gives 33. If totalSize is 0, a positive
	 * progress gives Infinity, which the int cast turns into Integer.MAX_VALUE. A progress of 0
	 * gives NaN, which becomes 0.
	 */
	public static int calcPercent(double progress, double totalSize) {
		return (int)Math.floor((progress/totalSize*100d));
	}
	
	/**
	 * The item's author field is sent as "url" and the whole item as "downloadData". A null item
	 * sends an empty Bundle, and the presenter gets no view.
	 */
	public static void startDownloadWithCallback(DownloadItem downloadItem, DownloadAction downloadAction) {
        // 发起服务获取下载信息
        DownloadPresenter downloadPresenter = new DownloadPresenter(null, downloadAction);
        Bundle bd = new Bundle();
        if (downloadItem != null) {
            bd.putString("url", downloadItem.author);
            // 数据扩展
            bd.putSerializable("downloadData", downloadItem);
        }
        downloadPresenter.sendRequest(bd);
	}
	
	/**
	 * If contentType is null, nothing happens, and if it is non-null it
	 * must parse as an int. For "1", a clone with chapterId cleared is sent and the caller's item
	 * stays unchanged; if cloning fails, the original is sent with its chapterId. Type 7 only issues
	 * a request. Types 2 and 5 force DownloadType 3.
	 */
	public static void downloadWithHandler(Context context, DownloadItem original, Handler handler, int downloadType) {
		// The clone keeps the caller's record unchanged when chapterId is cleared. Because the
		// clone is reassigned to downloadItem, every later read, md5 and contentType included,
		// comes from the clone.
		DownloadItem downloadItem = original;
		List<DownloadItem> datas = new ArrayList<DownloadItem>();
		if (downloadItem.contentType != null) {
				if (downloadItem.contentType.equals("1")) {
					try {
						downloadItem = (DownloadItem) original.clone();
						downloadItem.chapterId = null;
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				// datas always holds exactly one item, the one whose md5 is sent as "imageUrl".
				datas.add(downloadItem);
				Bundle bundle = new Bundle();
				bundle.putSerializable("datas", (Serializable) datas);
				bundle.putInt("DownloadType", downloadType);
				bundle.putString("imageUrl", downloadItem.md5);
				int type = Integer.parseInt(downloadItem.contentType);
				bundle.putBoolean("is_have_ordered", false);
				bundle.putBoolean("is_have_dialog", false);
				bundle.putString("contentType", downloadItem.contentType);
				switch (type) {
				case 7:
					// Type 7 goes through startRequest, so the handler is not used for it.
					DownloadContentController.getInstance(context).startRequest(bundle);
					return;
				case 2:
				case 5:
					bundle.putInt("DownloadType", 3);
					break;

				default:
					break;
				}			
				// handler may be null, as ConfirmDownloadClickListener passes it.
				DownloadContentController.getInstance(context).startDownload(bundle, handler);
		}
	}
	
	/**
	 * Follows the same flow as downloadWithHandler, including the chapterId clone for type "1" and
	 * the startRequest route for type 7. It omits is_have_dialog, always passes a null handler,
	 * and stores userBehaviour one lower, so 1 becomes 0.
	 */
	public static void downloadWithBehaviour(Context context, DownloadItem original, int downloadType, int userBehaviour) {
		DownloadItem downloadItem = original;
		List<DownloadItem> datas = new ArrayList<DownloadItem>();
		if (downloadItem.contentType != null) {
				if (downloadItem.contentType.equals("1")) {
					try {
						downloadItem = (DownloadItem) original.clone();
						downloadItem.chapterId = null;
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				datas.add(downloadItem);
				Bundle bundle = new Bundle();
				bundle.putSerializable("datas", (Serializable) datas);
				bundle.putInt("DownloadType", downloadType);
				bundle.putString("imageUrl", downloadItem.md5);
				bundle.putInt("user_behaviour", userBehaviour - 1);
				int type = Integer.parseInt(downloadItem.contentType);
				bundle.putBoolean("is_have_ordered", false);
				bundle.putString("contentType", downloadItem.contentType);
				switch (type) {
				case 7:
					DownloadContentController.getInstance(context).startRequest(bundle);
					return;
				case 2:
				case 5:
					bundle.putInt("DownloadType", 3);
					break;

				default:
					break;
				}
				DownloadContentController.getInstance(context).startDownload(bundle, null);
		}
	}
	
    /**
     * 根据登录类型获取下载类型
     * 
     * @param context
     */
    public static int getLoginDownloadType(Context context) {
	// Login types 2 and 5 both take the next SmsSender.incrementCounter value; the getInstance
	// call before it has its result discarded. Any other type, or a null LoginModel, gives 0.
	int downloadType = 0;
	if (LoginModel.getInstance(context) != null && LoginModel.getInstance(context).getLoginType() == 2) {
		SmsSender.getInstance();
	    downloadType = SmsSender.incrementCounter();
	} else if (LoginModel.getInstance(context) != null && LoginModel.getInstance(context).getLoginType() == 5) {
		SmsSender.getInstance();
	    downloadType = SmsSender.incrementCounter();
	}
	return downloadType;
    }
    
    /**
     * BookshelfEntry to DownloadItem
     * 
     * @param entry
     * @return
     */
    public static DownloadItem toDownloadRecord(BookshelfEntry entry) {
		// Fields are copied across under different names as they stand: language to imageUri,
		// format to chapterId, chargeMode to errorCode, serialNo to bookDesc, encryptKey to
		// shelfFolderId and sortIndex to isUpdate. chargeMode must hold an integer string, or
		// parseInt throws.
		DownloadItem downloadItem = new DownloadItem();

		downloadItem.chapterIndex = entry.chapterIndex;
		downloadItem.imageUri = entry.language;

		StringBuilder itemTitle = new StringBuilder();
		itemTitle.append(entry.contentName);
		// The entry title is appended only for types 2, 5 and 6. For example, contentName "A",
		// title "B", type "2" and episode "3" give "AB(3)".
		if ("2".equals(entry.contentType) 
				|| "5".equals(entry.contentType)
				|| "6".equals(entry.contentType) ) {
	        if (entry.title != null && !entry.title.equals("")) {
	            itemTitle.append(entry.title);
	        }
		}
        if (entry.episode != null && !entry.episode.equals("")) {
            itemTitle.append("(").append(entry.episode).append(")");
        }
        downloadItem.fileName = itemTitle.toString();
		downloadItem.chapterId = entry.format;
		downloadItem.title = entry.title;
		downloadItem.errorCode = Integer.parseInt(entry.chargeMode);
		downloadItem.contentId = entry.contentId;
		downloadItem.contentName = entry.contentName;
		downloadItem.contentType = entry.contentType;
		downloadItem.bookDesc = entry.serialNo;
		downloadItem.status = DownloadState.DOWNLOAD_PAUSE
				.ordinal();
		downloadItem.ordered = false;
		// A non-empty bookId adds one paused DownloadRecord segment; otherwise segments gets
		// nothing from this method.
		if (entry.bookId != null && !entry.bookId.equals("")) {
    	    DownloadRecord downloadRecord = new DownloadRecord();
            downloadRecord.bookId = entry.bookId;
            downloadRecord.status = DownloadState.DOWNLOAD_PAUSE
                    .ordinal();
            downloadItem.segments.add(downloadRecord);
        }
		downloadItem.filePath = entry.filePath;
		downloadItem.localPath = entry.localPath;
		
		// sortIndex and fileSize are parsed only when present and must be numeric when they are.
		if (entry.sortIndex != null && !entry.sortIndex.equals("")) {
		    downloadItem.isUpdate = Integer.parseInt(entry.sortIndex);
        }
		if (entry.fileSize != null) {
		    downloadItem.fileSize = Long.valueOf(entry.fileSize);
        }
		downloadItem.shelfFolderId = entry.encryptKey;
		
		return downloadItem;

	}
    
    /**
     * Returns null when totalRecordCount is 0, when the FascicleInfo nodes are missing, or when
     * anything fails before the loop. fascicleID, productID and feeDescription are required per
     * entry. A missing isOrdered leaves hasDownloadUrl false.
     */
    public static List parseFascicleList(ResponseData responseData) {
        // 解析下载数据
        List fascicleList = null;
        try {
            List<ResponseNode> responseNodeList = responseData
                    .getNodes("Response.GetFascicleListRsp");
            ResponseNode responseNode = responseNodeList.get(0);
            String totalRecordCountStr = responseNode.getChildren(
                    "totalRecordCount").get(0).getValue();
            int totalRecordCount = Integer.parseInt(totalRecordCountStr);

            if (0 == totalRecordCount) {
                return null;
            }
            responseNodeList = responseData
                    .getNodes("Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
            if (null == responseNodeList) {
                return null;
            }
            fascicleList = new ArrayList();
            // The loop bound is the reported count, not the node list size. With fewer nodes than
            // the count, get throws and the inner catch stops at the entries already parsed.
            for (int i = 0; i < totalRecordCount; i++) {
                try {
                    responseNode = responseNodeList.get(i);
                    String fascicleID = responseNode
                            .getChildren("fascicleID").get(0).getValue();
                    String productID = responseNode.getChildren(
                            "productID").get(0).getValue();
                    String feeDescription = responseNode.getChildren(
                            "feeDescription").get(0).getValue();
                    
                    boolean isOrdered = false;
                    try {
                        String isOrderedStr = responseNode.getChildren(
                                "isOrdered").get(0).getValue();
                        isOrdered = Boolean.parseBoolean(isOrderedStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    PluginInfo2 pluginInfo = new PluginInfo2();
                    pluginInfo.pluginId = fascicleID;
                    pluginInfo.productId = productID;
                    pluginInfo.feeDescription = feeDescription;
                    pluginInfo.hasDownloadUrl = isOrdered;
                    // Name and size share one try, so a missing fascicleName also leaves mebSize
                    // unset. The entry is still added.
                    try {
                        String fascicleName = responseNode.getChildren("fascicleName").get(0).getValue();
                        pluginInfo.pluginName = fascicleName;
                        String mebSize = responseNode.getChildren("mebSize").get(0).getValue();
                        pluginInfo.mebSize = mebSize;
                    } catch (Exception e) {
                    }
                    fascicleList.add(pluginInfo);
                } catch (Exception e) {
                    // 解析失败时返回已解析的部分
                    e.printStackTrace();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return fascicleList;
    }

}
