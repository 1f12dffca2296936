/*
 * Setting keys whose @Field annotations give each key its value type and default value.
 */
package com.valtabex.reader.core.setting.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum SettingPreference implements Key {

    /**
     * 闹钟开关
     */
    @Field(type = boolean.class, booleanValue = true)
    ALARM_ENABLED,

    /**
     * 语言
     */
    @Field(type = int.class)
    LANGUAGE,

    /**
     * 性别
     */
    @Field(type = int.class, doubleValue = -1)
    GENDER,

    @Field(type = boolean.class, booleanValue = false)
    CLEAN_SOURCE_176,
}
