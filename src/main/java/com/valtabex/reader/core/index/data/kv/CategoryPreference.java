/*
 * Declares one long preference key that holds the category list's last update time.
 */
package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum CategoryPreference implements Key {
    @Field(type = long.class) LAST_TIMESTAMP // 最近更新时间
}
