/*
 * Reconciles a cached boot-logo record with the server's answer and with finished downloads. A
 * message with what 130 carries the server's BootLogoBean, which is kept in manager.bootLogo, used
 * to prune, refresh or download each of the two images, and written back to AppPrefs under
 * "boot_logo_bean_" plus the enterprise id. A message with what 1 carries a downloaded image's URL
 * under "image_uri" and copies the matching half of manager.bootLogo into that record. The second
 * path depends on the first having set manager.bootLogo, so a download result that arrives before
 * any server answer changes nothing.
 */
package com.obletec.bplusc.bootlogo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

/**
 * <p>
 * Title: BootLogoHandler
 * </p>
 */

final class BootLogoHandler extends Handler {
    /**
     * Owner that created this handler; its bootLogo field is the state shared between the two
     * message branches.
     */
    final BootLogoManager manager;

    BootLogoHandler(final BootLogoManager outer) {
        super();
        manager = outer;
    }

    /**
     * Runs on the Looper this handler was bound to when it was created, so the two branches are
     * handled one message at a time and never interleave.
     */
    @Override
    public final void handleMessage(final Message msg) {

        // Boot logo request success.
        if (msg.what == 130 && msg.obj != null) {

            // 查询启动图请求成功
            manager.bootLogo = (BootLogoBean) msg.obj;
            // The server answer is already saved on the manager at this point, so a later what 1
            // message can tell which half a downloaded URL belongs to; any exception below is
            // printed and swallowed, and writes already made to AppPrefs stay in place.
            try {

                // 启动图返回的有效数据
                BootLogoBean logo = manager.bootLogo;
                if (logo != null) {
                    // 如果第1张图片URL为空，则将本地缓存变为第2张图片为准
                    if (StringUtil.isEmpty(logo.getImageUrl())) {
                        // When the server has no first image, the first-image fields of the cached
                        // record are cleared and saved, so the server's empty value wins; the
                        // second-image fields are left as they were.
                        BootLogoBean myBoot = (BootLogoBean) AppPrefs.getObject("boot_logo_bean_"
                                + ErrorMessages.enterpriseId);
                        if (myBoot != null) {
                            // 修改本地缓存，URL改为空
                            myBoot.setImageUrl(null);
                            myBoot.setLinkUrl(null);
                            myBoot.setUpdateTime(null);
                            AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, myBoot);
                        }
                    }

                    // 如果第2张图片URL为空，则将本地缓存变为第1张图片为准
                    if (StringUtil.isEmpty(logo.getSecondImageUrl())) {
                        // Same pruning for the second image, which also clears extraInfo because
                        // that field travels with the second image throughout this handler.
                        BootLogoBean myBoot = (BootLogoBean) AppPrefs.getObject("boot_logo_bean_"
                                + ErrorMessages.enterpriseId);
                        if (myBoot != null) {
                            // 修改本地缓存，URL改为空
                            myBoot.setSecondImageUrl(null);
                            myBoot.setSecondLinkUrl(null);
                            myBoot.setSecondUpdateTime(null);
                            myBoot.setExtraInfo(null);
                            AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, myBoot);
                        }
                    }
                    // 读取本地缓存
                    Object obj = AppPrefs.getObject("boot_logo_bean_" + ErrorMessages.enterpriseId);

                    // 之前有图片缓存
                    if (obj != null) {
                        // 第1张图片
                        BootLogoBean bean = (BootLogoBean) obj;
                        // No cached first image: if the server has one and its file is already on
                        // disk, only the record is updated; otherwise a download is started and
                        // the record is left for the what 1 branch to write.
                        if (StringUtil.isEmpty(bean.getImageUrl())) {

                            // 服务器端也是空（以服务端的为准，即无图片）
                            if (StringUtil.isEmpty(logo.getImageUrl())) {
                                // 不处理
                            }
                            // 服务器返回的图片
                            else {
                                // 已缓存则更新本地配置，否则下载
                                if (manager.isImageCached(logo.getImageUrl())) {
                                    bean.setImageUrl(logo.getImageUrl());
                                    bean.setLinkUrl(logo.getLinkUrl());
                                    bean.setUpdateTime(logo.getUpdateTime());
                                    AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                                }
                                else {
                                    manager.downloadImage(logo.getImageUrl());
                                }
                            }
                        }
                        else {
                            // 本地缓存的图片文件不存在时重新下载
                            String path = manager.getLocalPath(bean.getImageUrl());
                            // A recorded image whose file has gone missing is downloaded again;
                            // the record itself is not changed here.
                            if (!FileUtil.fileExists(path)) {
                                manager.downloadImage(bean.getImageUrl());
                            }

                            // 服务器端图片地址不为空
                            if (!StringUtil.isEmpty(logo.getImageUrl())) {
                                // The first image is replaced only when the server timestamp is
                                // strictly later; equal timestamps, or either one missing or not
                                // in yyyy-MM-dd HH:mm:ss form, give false and keep the cached
                                // entry. For example, cached 10:00:00 and server 10:05:00 on the
                                // same day lead to an update or a download.
                                if (manager.isEarlierThan(bean.getUpdateTime(), logo.getUpdateTime())) {
                                    // 已缓存，直接更新时间、URL等字符串。
                                    if (manager.isImageCached(logo.getImageUrl())) {
                                        bean.setImageUrl(logo.getImageUrl());
                                        bean.setLinkUrl(logo.getLinkUrl());
                                        bean.setUpdateTime(logo.getUpdateTime());
                                        AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                                    }
                                    else {
                                        // 服务器端图片较新
                                        // 则下载图片
                                        manager.downloadImage(logo.getImageUrl());
                                    }
                                }
                            }

                        }
                        // 第2张图片
                        if (StringUtil.isEmpty(bean.getSecondImageUrl())) {

                            // 服务器端也是空（以服务端的为准，即无图片2）
                            if (StringUtil.isEmpty(logo.getSecondImageUrl())) {
                                // 不处理
                            }
                            // 服务器返回的图片
                            else {
                                // 已缓存则更新本地配置，否则下载
                                if (manager.isImageCached(logo.getSecondImageUrl())) {
                                    bean.setSecondImageUrl(logo.getSecondImageUrl());
                                    bean.setSecondLinkUrl(logo.getSecondLinkUrl());
                                    bean.setSecondUpdateTime(logo.getSecondUpdateTime());
                                    bean.setExtraInfo(logo.getExtraInfo());
                                    AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                                }
                                else {
                                    manager.downloadImage(logo.getSecondImageUrl());
                                }
                            }
                        }
                        else {
                            // 本地缓存的图片文件不存在时重新下载
                            String path = manager.getLocalPath(bean.getSecondImageUrl());
                            if (!FileUtil.fileExists(path)) {
                                manager.downloadImage(bean.getSecondImageUrl());
                            }

                            // 服务器端图片地址不为空
                            if (!StringUtil.isEmpty(logo.getSecondImageUrl())) {
                                // The second image uses the same strictly-later timestamp test as
                                // the first.
                                if (manager.isEarlierThan(bean.getSecondUpdateTime(), logo.getSecondUpdateTime())) {
                                    // Unlike the first image, which checks whether the new URL's
                                    // file is on disk, the second image compares URLs: an
                                    // unchanged URL only refreshes link, time and extraInfo, and a
                                    // changed one starts a download whose result is handled by the
                                    // what 1 branch.
                                    if (bean.getSecondImageUrl().equals(logo.getSecondImageUrl())) {
                                        // 新老一样，直接更新时间。
                                        bean.setSecondImageUrl(logo.getSecondImageUrl());
                                        bean.setSecondLinkUrl(logo.getSecondLinkUrl());
                                        bean.setSecondUpdateTime(logo.getSecondUpdateTime());
                                        bean.setExtraInfo(logo.getExtraInfo());
                                        AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                                    }
                                    else {
                                        // 新老不一样，且服务器端图片较新
                                        // 则下载图片
                                        manager.downloadImage(logo.getSecondImageUrl());
                                    }
                                }
                            }

                        }
                    }
                    // 首次请求
                    else {
                        // 第1张图片
                        if (!StringUtil.isEmpty(logo.getImageUrl())) {
                            // No cached record yet. The download is requested first, then the file
                            // is checked; the record is written here only if the file is already
                            // present (downloadImage skips files that exist), otherwise writing is
                            // left to the what 1 branch.
                            manager.downloadImage(logo.getImageUrl());

                            String fileName = StorageUtil.getImageFileName(logo.getImageUrl());
                            if (FileUtil.fileExists(StorageUtil.getImagesDir() + fileName)) {
                                BootLogoBean bean = new BootLogoBean();
                                bean.setImageUrl(logo.getImageUrl());
                                bean.setLinkUrl(logo.getLinkUrl());
                                bean.setUpdateTime(logo.getUpdateTime());
                                AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                            }
                        }

                        // 第2张图片
                        if (!StringUtil.isEmpty(logo.getSecondImageUrl())) {
                            manager.downloadImage(logo.getSecondImageUrl());

                            String fileName = StorageUtil.getImageFileName(logo.getSecondImageUrl());
                            if (FileUtil.fileExists(StorageUtil.getImagesDir() + fileName)) {
                                BootLogoBean bean;

                                // 原来没有缓存
                                Object beanObj = AppPrefs.getObject("boot_logo_bean_" + ErrorMessages.enterpriseId);
                                // The record is read again here because the first-image step above
                                // may just have written one; reusing it keeps those first-image
                                // fields instead of replacing them with an empty bean.
                                if (beanObj == null) {
                                    bean = new BootLogoBean();
                                }

                                // 原来有缓存
                                else {
                                    bean = (BootLogoBean) beanObj;
                                }

                                bean.setSecondImageUrl(logo.getSecondImageUrl());
                                bean.setSecondLinkUrl(logo.getSecondLinkUrl());
                                bean.setSecondUpdateTime(logo.getSecondUpdateTime());
                                bean.setExtraInfo(logo.getExtraInfo());
                                AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 下载图片
        if (msg.what == 1) {

            // 保存本地配置
            Bundle data = msg.getData();
            // url stays null when the message has no data bundle, and the empty check below then
            // ignores the message.
            String url = null;
            if (data != null) {
                url = data.getString("image_uri");
            }

            if (!StringUtil.isEmpty(url)) {
                // 取出本地配置
                BootLogoBean bean;

                // The existing record is updated in place, or a new one is started, so the half
                // not named by url keeps its cached values.
                Object beanObj = AppPrefs.getObject("boot_logo_bean_" + ErrorMessages.enterpriseId);
                if (beanObj == null) {
                    bean = new BootLogoBean();
                }
                else {
                    bean = (BootLogoBean) beanObj;
                }

                // 图片1
                if (manager.bootLogo != null) {
                    // The downloaded URL is matched against both halves of the last server answer;
                    // if both halves share that URL, both are copied and the record is saved
                    // twice. A URL matching neither half leaves the record untouched.
                    if (!StringUtil.isEmpty(manager.bootLogo.getImageUrl()) && url.equals(manager.bootLogo.getImageUrl())) {
                        bean.setImageUrl(manager.bootLogo.getImageUrl());
                        bean.setLinkUrl(manager.bootLogo.getLinkUrl());
                        bean.setUpdateTime(manager.bootLogo.getUpdateTime());
                        AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                    }
                    // 图片2
                    if (!StringUtil.isEmpty(manager.bootLogo.getSecondImageUrl()) && url.equals(manager.bootLogo.getSecondImageUrl())) {
                        bean.setSecondImageUrl(manager.bootLogo.getSecondImageUrl());
                        bean.setSecondLinkUrl(manager.bootLogo.getSecondLinkUrl());
                        bean.setSecondUpdateTime(manager.bootLogo.getSecondUpdateTime());
                        bean.setExtraInfo(manager.bootLogo.getExtraInfo());
                        AppPrefs.putObject("boot_logo_bean_" + ErrorMessages.enterpriseId, bean);
                    }
                }

            }
        }
    }
}
