/*
 * Row model of ranking_home_item, copied from a remote RankingList.RankingGroupBook and tagged
 * with a rank type. RankingItemDao filters on that rank type. The row id comes from the remote
 * entry and serves as the primary key.
 */
package com.valtabex.reader.core.index.data.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.core.index.remote.RankingList;

import java.io.Serializable;

/**
 * 排行榜项目数据
 */
@DatabaseTable(tableName = RankingItem.TABLE)
public class RankingItem implements Serializable {

    static final String TABLE = "ranking_home_item";

    static final String FIELD_ID = "id";
    static final String FIELD_TITLE = "title";
    static final String FIELD_COVER = "cover";
    static final String FIELD_COLLAPSE = "collapse";
    /**
     * These three column names are camelCase, unlike the other snake_case columns, so raw SQL must
     * spell them exactly.
     */
    static final String FIELD_MONTH_RANK = "monthRank";
    static final String FIELD_TOTAL_RANK = "totalRank";
    static final String FIELD_SHORT_TITLE = "shortTitle";
    /**
     * Holds one of the RANK_TYPE values, e.g. RANK_TYPE_EPUB is 3.
     */
    static final String FIELD_RANK_TYPE = "rank_type";

    public static final int RANK_TYPE_MALE = 1;
    public static final int RANK_TYPE_FEMALE = 2;
    public static final int RANK_TYPE_EPUB = 3;
    public static final int RANK_TYPE_PICTURE = 4;

    /**
     * Primary key: an id appearing under two rank types can occupy only one row, carrying
     * whichever rankType was last saved.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    public String id;

    @DatabaseField(columnName = FIELD_TITLE)
    public String title;

    @DatabaseField(columnName = FIELD_COVER)
    public String cover;

    @DatabaseField(columnName = FIELD_COLLAPSE)
    public boolean collapse;

    @DatabaseField(columnName = FIELD_MONTH_RANK)
    public String monthRank;

    @DatabaseField(columnName = FIELD_TOTAL_RANK)
    public String totalRank;

    @DatabaseField(columnName = FIELD_SHORT_TITLE)
    public String shortTitle;

    @DatabaseField(columnName = FIELD_RANK_TYPE)
    public int rankType;

    public RankingItem() {
    }

    /**
     * Copies every remote field unchanged and adds the rank type given by the caller.
     */
    public RankingItem(RankingList.RankingGroupBook groupBook, int rankType) {
        this.id = groupBook.id;
        this.title = groupBook.title;
        this.cover = groupBook.cover;
        this.collapse = groupBook.collapse;
        this.monthRank = groupBook.monthRank;
        this.totalRank = groupBook.totalRank;
        this.shortTitle = groupBook.shortTitle;
        this.rankType = rankType;
    }
}
