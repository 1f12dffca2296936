/*
 * Checks the base content store in two ways. First, key-value settings declared as annotated enum
 * constants return their defaults until written, and refuse writes of the wrong type. Second, a
 * database manager built through ContentModule exposes an ORMLite helper whose DAO saves, queries,
 * updates and deletes rows. manager() initialises the module with the Robolectric application
 * before creating the manager, and the DAO test reaches the helper through the field the manager
 * keeps.
 */
package com.valtabex.reader.base;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.content.kv.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.SQLException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentStoreTest {

    @Key.Scope
    public enum Settings implements Key {
        @Field(type = boolean.class, booleanValue = true)
        NIGHT_MODE,
        @Field(type = int.class, intValue = 80)
        PAGE_SIZE,
        @Field(type = String.class, stringValue = "male")
        GENDER
    }

    @DatabaseTable(tableName = "note")
    public static class Note {
        /**
         * The id is the primary key, so later saves, updates and deletes match rows by it.
         */
        @DatabaseField(id = true)
        String id;
        @DatabaseField
        String text;

        /**
         * ORMLite builds query results through this no-argument constructor.
         */
        Note() {
        }

        Note(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public static class NoteHelper extends OrmLiteSqliteOpenHelper {
        public NoteHelper(Context context, long id) {
            // The file name includes the data id, so each id passed in gets a database file of its
            // own.
            super(context, "notes_" + id + ".db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource source) {
            try {
                TableUtils.createTable(source, Note.class);
            } catch (SQLException e) {
                // onCreate cannot throw the checked SQLException, so table creation failures are
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        }
    }

    public static class NoteManager extends ContentManager<NoteHelper> {
        /**
         * Kept so that tests can reach the helper's DAOs after the module has created the manager.
         */
        NoteHelper helper;

        @Override
        protected NoteHelper createDatabase(Context context, long dataId) {
            helper = new NoteHelper(context, dataId);
            return helper;
        }
    }

    private NoteManager manager() {
        ContentModule module = ContentModule.getInstance();
        // The module is initialised with the Robolectric application before create is called on
        // it, on every call.
        module.init(RuntimeEnvironment.getApplication());
        return module.create(NoteManager.class);
    }

    @Test
    public void keyValuesFallBackToAnnotatedDefaultsAndKeepWrites() {
        NoteManager manager = manager();
        assertTrue(manager.getBoolean(Settings.NIGHT_MODE));
        assertEquals(80, manager.getInt(Settings.PAGE_SIZE));
        assertEquals("male", manager.getString(Settings.GENDER));

        manager.setInt(Settings.PAGE_SIZE, 20);
        manager.setBoolean(Settings.NIGHT_MODE, false);
        assertEquals(20, manager.getInt(Settings.PAGE_SIZE));
        assertFalse(manager.getBoolean(Settings.NIGHT_MODE));
    }

    @Test
    public void keyOfAnotherTypeIsRefused() {
        try {
            // PAGE_SIZE is declared as an int, so a String write must throw, with a message naming
            // the declared type.
            manager().setString(Settings.PAGE_SIZE, "20");
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("int"));
        }
    }

    @Test
    public void daoSavesQueriesUpdatesAndDeletes() throws SQLException {
        // The empty braces make an anonymous subclass that wraps the helper's DAO for Note.
        AbsDao<Note, String> dao = new AbsDao<Note, String>(manager().helper.getDao(Note.class)) {
        };
        assertTrue(dao.saveAll(Arrays.asList(new Note("a", "one"), new Note("b", "two"))));
        assertEquals("two", dao.query("b").text);

        // createOrUpdate on the existing id "b" reports true and replaces its text.
        assertTrue(dao.createOrUpdate(new Note("b", "three")));
        assertEquals("three", dao.query("b").text);
        // A plain save of an id that is already stored ("a") reports false.
        assertFalse(dao.save(new Note("a", "again")));

        // The delete matches by id alone, so the null text does not matter.
        assertTrue(dao.delete(new Note("a", null)));
        assertNull(dao.query("a"));
        dao.deleteAll();
        assertEquals(0, dao.queryAll().size());
    }
}
