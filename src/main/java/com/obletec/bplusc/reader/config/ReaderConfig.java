/*
 * A single lazily created instance, synchronized so concurrent first calls still make one.
 * reload() only raises the shared ReaderSettingFlags.needReload flag.
 */
package com.obletec.bplusc.reader.config;

import com.obletec.bplusc.util.ReaderSettingFlags;

/**
 * 阅读器配置：阅读相关设置改变后 reload，阅读器在下次显示时重新读取设置
 */
public final class ReaderConfig {
    private static ReaderConfig instance;

    private ReaderConfig() {
    }

    public static synchronized ReaderConfig getInstance() {
        if (instance == null) {
            instance = new ReaderConfig();
        }
        return instance;
    }

    public void reload() {
        ReaderSettingFlags.needReload = true;
    }
}
