package com.obletec.bplusc.database.form;

import java.io.Serializable;
import java.util.List;

/**
 * 下载项: 一本书(或插件、报纸等)的下载记录, 对应download表的一行
 */
public class DownloadItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public String viewKey;

    public long addTime;

    public String imagePath;

    public String author;

    public String authorName;

    public boolean autoRetry;

    public boolean bSkipOffline;

    public boolean batchHasMore;

    public String bigLogo;

    public String bookId;

    public String bookType;

    public String totalSize;

    public String localPath;

    public String contentType;

    public int chapterIndex;

    public int chapterNum;

    public String contentName;

    public boolean hasOccurredPause;

    public String contentId;

    public String coverImagePath;

    public String coverKey;

    public String coverPath;

    public String coverUrl;

    public long createTime;

    public boolean deleted;

    public String description;

    public String displayName;

    public int downloadStatus;

    public String downloadType;

    public String downloadUrl;

    public boolean downloading;

    public int drmType;

    public boolean ordered;

    public String shelfFolderId;

    public boolean encrypted;

    public long endTime;

    public int errorCode;

    public String bookmarkId;

    public String extInfo;

    public String extraInfo;

    public String fasciculeStatus;

    public String fileName;

    public String filePath;

    public long fileSize;

    public boolean finished;

    public boolean firstOfBatch;

    public String folderId;

    public String chapterId;

    public boolean hidden;

    public int iPageSeq;

    public String iconUrl;

    public String imageUrl;

    public String imageUri;

    public int lastReadPosition;

    public boolean locked;

    public String md5;

    public boolean migrated;

    public String mimeType;

    public boolean noSpace;

    public boolean notifyProgress;

    public int pageNumber;

    public boolean paused;

    public String percent;

    public String pluginId;

    public int pluginType;

    public int position;

    public String presentFlag;

    public String presetFlag;

    public int isSteal;

    public int progress;

    public String recordType;

    public String remark;

    public String remoteId;

    public String nameInitial;

    public String sDownloadCount;

    public String sOfflineVersion;

    public List<DownloadRecord> segments = new java.util.ArrayList<DownloadRecord>();

    public boolean selected;

    public boolean sendNotice;

    public String bookDesc;

    public String sizeText;

    public boolean skipNotify;

    public String smallCoverUrl;

    public int isUpdate;

    public String source;

    public String speed;

    public boolean startOfBatch;

    public long startTime;

    public int state;

    public int status;

    public boolean storageFull;

    public String summary;

    public String tag;

    public com.obletec.bplusc.httpservice.request.DownloadAction taskInfo;

    public String thumbnail;

    public String title;

    public long totalBytes;

    public String transactionId;

    public int typeIndex;

    public boolean vip;

    public boolean visible;

    public boolean wifiOnly;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
