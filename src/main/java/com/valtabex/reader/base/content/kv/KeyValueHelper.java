/*
 * Stores typed settings in Android SharedPreferences, with each entry named by an enum constant
 * that implements Key. Every accessor first reads the constant's Field annotation by reflection,
 * cached per constant, to check the declared type and take the default. It then uses one
 * SharedPreferences file per enum class, cached per class and chosen by the enum's Scope and, for
 * private scope, the data id. Setters write with apply; getters fall back to the annotation
 * default, or to the Java default when the constant has no Field.
 */
package com.valtabex.reader.base.content.kv;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 键值对存储
 *
 * <p>存储每个键值的默认类型、默认值以及读取方式使用注解的形式定义。</p>
 * <pre>
 *
 *     public enum UserSettings implements Key{
 *         &#064;Field(type = String.class, stringValue = "doman1")
 *         DOMAIN,
 *         &#064;Field(type = boolean.class, booleanValue = true)
 *         ENABLE_NIGHT_MODE,
 *         &#064;Field(type = int.class, intValue = 80)
 *         PAGE_PER_COUNT,
 *         &#064;Field(type = float.class, floatValue = 100.1f)
 *         CACHE_MULTIPLIER,
 *     }
 * </pre>
 *
 */
public class KeyValueHelper {

    private static final String TAG = "KeyValueStorage";

    /**
     * Used for the package name and to open preference files.
     */
    private Context mContext;
    /**
     * Appended to the file name of private-scope enums, so each data id gets its own files while
     * public-scope files are shared.
     */
    private long mDataId;
    /**
     * One preferences handle per enum class, so all constants of one enum share a file.
     */
    private Map<Class<? extends Enum>, SharedPreferences> mPreferences;
    /**
     * Per-constant annotation cache filled by getDefaultValue. A constant without Field is stored
     * as null, which reads as a miss, so its reflection lookup repeats on every call.
     */
    private Map<Enum<? extends Key>, Key.Field> fieldCache;

    private KeyValueHelper(Context context, long dataId) {
        mPreferences = new HashMap<>();
        fieldCache = new HashMap<Enum<? extends Key>, Key.Field>();
        mContext = context;
        mDataId = dataId;
    }

    /**
     * Each call returns a new helper with empty caches.
     */
    public static KeyValueHelper createKeyValueHelper(Context context, long dataId) {
        return new KeyValueHelper(context, dataId);
    }

    /**
     * 关闭
     *
     * <p>清空底层缓存与内部缓存</p>
     */
    public void close() {
        // Stored values are not deleted; only the cached lookups are dropped, and the next access
        // rebuilds them.
        fieldCache.clear();
        mPreferences.clear();
    }

    /**
     * 设置字符串Set类型键值对
     *
     * @param key 键值
     * @param value 值
     */
    public void setStringSet(Enum<? extends Key> key, Set<String> value) {
        // When the constant has no Field the value is dropped: nothing is written and nothing is
        // thrown. A declared type other than String[] throws before any write. apply returns at
        // once and writes to disk in the background.
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            if (config.type() != String[].class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need String[].class"
                );
            }

            SharedPreferences.Editor editor = getPreference(key).edit();
            editor.putStringSet(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 获取字符串Set类型键值对
     *
     * <p>1.系统本地键值对缓存不可用时，返回默认值<p/>
     * <p>2.注解类型不匹配，抛出RuntimeException<p/>
     * <p>3.如果注册健值对默认值不存在时，返回Java对象默认值<p/>
     *
     * @param key 键值
     * @return Set<String> 结果
     */
    public Set<String> getStringSet(Enum<? extends Key> key) {
         // The preference file is looked up before the type check, so it is opened even when the
         // call then throws.
         SharedPreferences sp = getPreference(key);

        String[] strings = null;
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            strings = config.stringSetValue();
            if (config.type() != String[].class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need String[].class"
                );
            }
        }
        // The default is copied into a new HashSet, and it is empty when there is no Field.
        // Example: stringSetValue {"a","b"} with nothing stored returns a set holding a and b.
        Set<String> result = new HashSet<>();
        if (strings != null) {
            result.addAll(Arrays.asList(strings));
        }
        // The stored set is returned when the key exists; otherwise the freshly built default set
        // is returned.
        return sp != null ? sp.getStringSet(key.name(), result): result;
    }

    /**
     * 设置字符串类型键值对
     *
     * @param key 键值
     * @param value 值
     */
    public void setString(Enum<? extends Key> key, String value) {
        // Same rule as setStringSet: an unannotated constant is ignored, and a type other than
        // String.class throws.
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            if (config.type() != String.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need String.class"
                );
            }

            SharedPreferences.Editor editor = getPreference(key).edit();
            editor.putString(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 获取字符串类型键值对
     *
     * <p>1.系统本地键值对缓存不可用时，返回默认值<p/>
     * <p>2.注解类型不匹配，抛出RuntimeException<p/>
     * <p>3.如果注册健值对默认值不存在时，返回Java对象默认值<p/>
     *
     * @param key 键值
     * @return String 结果
     */
    public String getString(Enum<? extends Key> key) {
        SharedPreferences sp = getPreference(key);

        // Stays null when the constant has no Field, so an unannotated key that was never set
        // reads as null rather than as the annotation's empty-string default.
        String defaultValue = null;
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            defaultValue = config.stringValue();
            if (config.type() != String.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need String.class"
                );
            }
        }
        return sp != null ? sp.getString(key.name(), defaultValue) : defaultValue;
    }

    /**
     * 设置float类型键值对
     *
     * @param key 键值
     * @param value 值
     */
    public void setFloat(Enum<? extends Key> key, float value) {
        // Only exactly float.class passes; Float.class is a different Class object and throws.
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            if (config.type() != float.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need float.class"
                );
            }

            SharedPreferences.Editor editor = getPreference(key).edit();
            editor.putFloat(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 获取float类型键值对
     *
     * <p>1.系统本地键值对缓存不可用时，返回默认值<p/>
     * <p>2.注解类型不匹配，抛出RuntimeException<p/>
     * <p>3.如果注册健值对默认值不存在时，返回Java对象默认值<p/>
     *
     * @param key 键值
     * @return float 结果
     */
    public float getFloat(Enum<? extends Key> key) {
        SharedPreferences sp = getPreference(key);

        // 0f without a Field; otherwise floatValue, e.g. 100.1f for a key annotated floatValue =
        // 100.1f with nothing stored yet.
        float defaultValue = 0f;
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            defaultValue = config.floatValue();
            if (config.type() != float.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need float.class"
                );
            }
        }
        return sp != null ? sp.getFloat(key.name(), defaultValue) : defaultValue;
    }

    /**
     * 设置boolean类型键值对
     *
     * @param key 键值
     * @param value 值
     */
    public void setBoolean(Enum<? extends Key> key, boolean value) {
        // A written false is still stored, so a later read returns false even when the default is
        // true.
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            if (config.type() != boolean.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need boolean.class"
                );
            }

            SharedPreferences.Editor editor = getPreference(key).edit();
            editor.putBoolean(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 获取boolean类型键值对
     *
     * <p>1.系统本地键值对缓存不可用时，返回默认值<p/>
     * <p>2.注解类型不匹配，抛出RuntimeException<p/>
     * <p>3.如果注册健值对默认值不存在时，返回Java对象默认值<p/>
     *
     * @param key 键值
     * @return boolean 结果
     */
    public boolean getBoolean(Enum<? extends Key> key) {
        SharedPreferences sp = getPreference(key);

        // false without a Field, matching Java's boolean default.
        boolean defaultValue = false;
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            defaultValue = config.booleanValue();
            if (config.type() != boolean.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need boolean.class"
                );
            }
        }
        return sp != null ? sp.getBoolean(key.name(), defaultValue) : defaultValue;
    }

    /**
     * 设置long类型键值对
     *
     * @param key 键值
     * @param value 值
     */
    public void setLong(Enum<? extends Key> key, long value) {
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            // Requires long.class exactly; int.class or Long.class throws.
            if (config.type() != long.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need long.class"
                );
            }

            SharedPreferences.Editor editor = getPreference(key).edit();
            editor.putLong(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 获取long类型键值对
     *
     * <p>1.系统本地键值对缓存不可用时，返回默认值<p/>
     * <p>2.注解类型不匹配，抛出RuntimeException<p/>
     * <p>3.如果注册健值对默认值不存在时，返回Java对象默认值<p/>
     *
     * @param key 键值
     * @return long 结果
     */
    public long getLong(Enum<? extends Key> key) {
        SharedPreferences sp = getPreference(key);

        // 0L without a Field; otherwise longValue.
        long defaultValue = 0L;
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            defaultValue = config.longValue();
            if (config.type() != long.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need long.class"
                );
            }
        }
        return sp != null ? sp.getLong(key.name(), defaultValue) : defaultValue;
    }

    /**
     * 设置int类型键值对
     *
     * @param key 键值
     * @param value 值
     */
    public void setInt(Enum<? extends Key> key, int value) {
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            // Same ignore-or-throw rule as the other setters, with int.class required.
            if (config.type() != int.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need int.class"
                );
            }
            SharedPreferences.Editor editor = getPreference(key).edit();
            editor.putInt(key.name(), value);
            editor.apply();
        }
    }

    /**
     * 获取int类型键值对
     *
     * <p>1.系统本地键值对缓存不可用时，返回默认值<p/>
     * <p>2.注解类型不匹配，抛出RuntimeException<p/>
     * <p>3.如果注册健值对默认值不存在时，返回Java对象默认值<p/>
     *
     * @param key 键值
     * @return int 结果
     */
    public int getInt(Enum<? extends Key> key) {
        SharedPreferences sp = getPreference(key);

        // 0 without a Field; e.g. intValue = 80 with nothing stored returns 80.
        int defaultValue = 0;
        Key.Field config = getDefaultValue(key);
        if (config != null) {
            defaultValue = config.intValue();
            if (config.type() != int.class) {
                throw new RuntimeException(
                        "defaultType is " + config.type().getSimpleName() + ", but need int.class"
                );
            }
        }
        return sp != null ? sp.getInt(key.name(), defaultValue) : defaultValue;
    }

    /**
     * Looks up the constant as a public field named key.name() on its class and caches that
     * field's Field annotation; a missing field is rethrown as an unchecked RuntimeException.
     */
    private Key.Field getDefaultValue(Enum<? extends Key> key) {
        Key.Field result = fieldCache.get(key);
        if (result == null) {
            Class<? extends Enum> clazz = key.getClass();
            try {
                Field field = clazz.getField(key.name());
                result = field.getAnnotation(Key.Field.class);
                fieldCache.put(key, result);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    private SharedPreferences getPreference(Enum<? extends Key> key) {
        Class<? extends Enum> clazz = key.getClass();
        SharedPreferences result = mPreferences.get(clazz);
        if (result == null) {
            // Example: an enum UserSettings in an app whose package name is pkg, with data id 42,
            // maps to pkg_UserSettings for public scope and to pkg_UserSettings_42 otherwise.
            String name = mContext.getPackageName() + "_" + clazz.getSimpleName();
            Key.Scope scope = clazz.getAnnotation(Key.Scope.class);
            // getAnnotation returns null when the enum lacks Scope, so unannotated enums are
            // treated as private.
            if (scope != null && scope.mode() == Key.MODE_PUBLIC) {
                // Both scopes open the file with Android's MODE_PRIVATE flag; Key's MODE_PUBLIC
                // only decides whether the data id is left out of the name.
                result = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            } else {
                name += "_" + mDataId;
                result = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
            // Cached per enum class until close, so later calls for any constant of this enum
            // reuse this handle.
            mPreferences.put(clazz, result);
        }
        return result;
    }
}
