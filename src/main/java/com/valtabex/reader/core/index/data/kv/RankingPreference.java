/*
 * Declares the ranking preference keys. There is a long last-update time for the ranking list as a
 * whole, and one for each hot, praise and search ranking by gender. There is also a String id for
 * each of those rankings, and each id key carries a default through its annotation.
 */
package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum RankingPreference implements Key {
    @Field(type = long.class) RANKING_LAST_TIMESTAMP, // 排行榜最近更新时间
    @Field(type = long.class) RANKING_HOT_MALE_LAST_TIMESTAMP, // 最热男生最近更新时间
    @Field(type = long.class) RANKING_PRAISE_MALE_LAST_TIMESTAMP, // 好评男生最近更新时间
    @Field(type = long.class) RANKING_SEARCH_MALE_LAST_TIMESTAMP, // 搜索男生最近更新时间
    @Field(type = long.class) RANKING_HOT_FEMALE_LAST_TIMESTAMP, // 最热女生最近更新时间
    @Field(type = long.class) RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, // 好评女生最近更新时间
    @Field(type = long.class) RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, // 搜索女生最近更新时间
    /**
     * The stringValue in each annotation below is the value this key has before anything is stored
     * under it.
     */
    @Field(type = String.class, stringValue = "54d42d92321052167dfb75e3") RANKING_ID_HOT_MALE, // 最热男生的id
    @Field(type = String.class, stringValue = "5a6844aafc84c2b8efaa6b6e") RANKING_ID_PRAISE_MALE, // 好评男生的id
    @Field(type = String.class, stringValue = "5a6844f8fc84c2b8efaa8bc5") RANKING_ID_SEARCH_MALE, // 搜索男生的id
    @Field(type = String.class, stringValue = "54d43437d47d13ff21cad58b") RANKING_ID_HOT_FEMALE, // 最热女生的id
    @Field(type = String.class, stringValue = "5a684551fc84c2b8efaab179") RANKING_ID_PRAISE_FEMALE, // 好评女生的id
    @Field(type = String.class, stringValue = "5a684515fc84c2b8efaa9875") RANKING_ID_SEARCH_FEMALE // 搜索女生的id
}
