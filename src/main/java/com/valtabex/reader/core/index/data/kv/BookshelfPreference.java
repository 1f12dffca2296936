/*
 * Declares the typed preference keys for the bookshelf: an int display mode, three boolean
 * first-run injection flags and a long timestamp.
 */
package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum BookshelfPreference implements Key {
    @Field(type = int.class) DISPLAY_MODE,
    @Field(type = boolean.class) INIT_INJECT_DATA,
    @Field(type = boolean.class) INIT_INJECT_MALE,
    @Field(type = boolean.class) INIT_INJECT_FEMALE,
    @Field(type = long.class) LAST_TIMESTAMP // 书架列表最近更新时间
}
