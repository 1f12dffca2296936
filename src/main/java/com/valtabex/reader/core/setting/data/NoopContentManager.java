/*
 * Content manager whose createDatabase supplies no helper, returning null for any context and uid.
 */
package com.valtabex.reader.core.setting.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;

public class NoopContentManager extends ContentManager<OrmLiteSqliteOpenHelper> {

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return null;
    }
}
