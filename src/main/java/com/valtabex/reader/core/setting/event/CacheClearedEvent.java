/*
 * Posted after a cache clear or delete; cacheSize is null unless a full clear finished.
 */
package com.valtabex.reader.core.setting.event;

import com.valtabex.reader.base.notify.Event;

public class CacheClearedEvent extends Event {
	public String cacheSize;
}
