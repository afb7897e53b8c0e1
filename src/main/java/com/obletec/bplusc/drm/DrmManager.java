/*
 * Fetches a content item's DRM ticket through TicketService and writes it to a file named by the
 * content id in DrmCache's directory, then returns that path. An existing non-empty file counts as
 * cached. A cached file still lets a fetch with a non-zero result code succeed, and it is never
 * overwritten.
 */
package com.obletec.bplusc.drm;

import java.io.File;
import java.io.FileOutputStream;

import com.obletec.bplusc.service.event.ServiceEventListener;
import com.obletec.bplusc.ticket.DrmCache;
import com.obletec.bplusc.ticket.TicketService;
import com.obletec.bplusc.util.Logger;

/**
 * 获取内容的DRM票据并存入票据缓存
 */
public final class DrmManager {

    private static final String TAG = "DrmManager";

    /** 票据获取失败时通知监听者的事件码 */
    public static final int EVENT_DRM_FAILED = 101;

    /**
     * Lazily created singleton; getInstance is synchronized, so only one instance is ever built.
     */
    private static DrmManager instance;

    private DrmManager() {
    }

    public static synchronized DrmManager getInstance() {
        if (instance == null) {
            instance = new DrmManager();
        }
        return instance;
    }

    /**
     * @param contentId 内容ID
     * @param listener  票据获取失败时收到 EVENT_DRM_FAILED
     * @param blocking  true时失败后重试(不可在主线程调用), false时只请求一次
     * @param notify    失败时是否通知监听者
     * @return 票据文件路径, 失败时返回null
     */
    public String requestDrm(String contentId, ServiceEventListener listener, boolean blocking, boolean notify) {
        TicketService service = TicketService.getInstance();
        byte[] ticket = blocking ? service.fetchBlocking(contentId) : service.fetchNonBlocking(contentId);
        // Fails on a null or empty ticket, or on a non-zero result code when no file is cached.
        // Because && binds first, a non-zero code with a cached file still returns the path.
        if (ticket == null || ticket.length == 0 || service.getResultCode() != 0 && !isCached(contentId)) {
            Logger.error(TAG, "no ticket for " + contentId + ", result " + service.getResultCode());
            if (notify && listener != null) {
                listener.onServiceEvent(EVENT_DRM_FAILED);
            }
            return null;
        }
        String path = DrmCache.getCacheDir() + contentId;
        if (!isCached(contentId)) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                out.write(ticket);
            } catch (Exception e) {
                Logger.error(TAG, "save ticket failed: " + e.toString());
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return path;
    }

    private static boolean isCached(String contentId) {
        File file = new File(DrmCache.getCacheDir() + contentId);
        // A zero-length file counts as not cached, so the ticket is fetched and written again on
        // the next request.
        return file.exists() && file.length() > 0;
    }
}
