/*
 * Carries the formatted total cache size measured by SettingManager.loadCacheSize.
 */
package com.valtabex.reader.core.setting.event;

import com.valtabex.reader.base.notify.Event;

public class CacheSizeEvent extends Event {
    public String cacheSize;
}
