/*
 * Two preference keys with declared value types: a boolean defaulting to true, and a long.
 */
package com.valtabex.reader.common.core.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope(mode = 0)
public enum ConfigPreference implements Key {
    @Field(type = boolean.class, booleanValue = true)
    FIRST_LAUNCH,
    @Field(type = long.class)
    LAST_INTERSTITIAL_TIME
}
