/*
 * Carries the asset text from SettingManager, or null when reading fails.
 */
package com.valtabex.reader.core.setting.event;

import com.valtabex.reader.base.notify.Event;

public class AssetTextEvent extends Event {
	public String text;
}
