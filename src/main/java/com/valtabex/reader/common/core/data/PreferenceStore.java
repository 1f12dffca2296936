/*
 * Binds ContentManager to the OrmLite SQLite open helper type; its createDatabase hook builds no
 * helper and returns null.
 */
package com.valtabex.reader.common.core.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;

public class PreferenceStore extends ContentManager<OrmLiteSqliteOpenHelper>{
    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context application, long readerId) {
        return null;
    }
}
