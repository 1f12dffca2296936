/*
 * Declares a long last-update time key and an int index key for search.
 */
package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum SearchPreference implements Key {
    @Field(type = long.class) LAST_TIMESTAMP, // 最近更新时间
    @Field(type = int.class) INDEX
}
