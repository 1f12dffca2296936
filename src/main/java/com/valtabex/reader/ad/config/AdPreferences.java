/*
 * Stores and reads int, long, String and boolean values in one private SharedPreferences file
 * named AD_LOCALE_SP, through static helpers. Every helper looks up the file again through
 * CommonUtil.context, so that context must be set before any call. Writes use apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a get right after a
 * put already sees the new value. Separate helpers turn an ArrayList into a Base64 string of its
 * Java serialized form, and turn such a string back into a List, so a list can be kept in a single
 * string preference.
 */
package com.valtabex.reader.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valtabex.reader.base.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AdPreferences {

	/**
	 * Every typed put/get here uses this one file, so equal keys for different types would
	 * collide.
	 */
	private static final String PREFS_NAME = "AD_LOCALE_SP";

	//================================================================================
	// Store/Retrieve int values
	//================================================================================

	public static void putInt(String key, int value) {
		// If the key already holds a value of another type, Android's getInt on it later throws
		// ClassCastException; the same holds for the other typed getters.
		CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
	public static int getInt(String key, int defValue) {
		return CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	//================================================================================
	// Store/Retrieve long values
	//================================================================================

	public static void putLong(String key, long value) {
		CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
	}
	public static long getLong(String key, long defValue) {
		return CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	//================================================================================
	// Store/Retrieve string values
	//================================================================================

	public static void putString(String key, String value) {
		CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
	public static String getString(String key, String defValue) {
		// defValue is returned only when the key is absent, so a stored empty string comes back as
		// empty, not as defValue.
		return CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	//================================================================================
	// Store/Retrieve boolean values
	//================================================================================

	public static void putBoolean(String key, boolean value) {
		// Does the same as the one-line puts above, written out as separate steps.
		SharedPreferences sharedPreferences = CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	public static boolean getBoolean(String key, boolean defValue) {
		return CommonUtil.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	/**
	 * Clears all values of the given preference file.
	 *
	 * @param preferenceFilename
	 */
	public static void clearPreferences(String preferenceFilename){
		// Clears the file named by the argument, which need not be AD_LOCALE_SP; apply() makes
		// later reads of that file return defaults at once.
		Context context = CommonUtil.context;
		context.getSharedPreferences(preferenceFilename, Context.MODE_PRIVATE).edit().clear().apply();
	}

	/**
	 * Every element must implement Serializable, or writeObject throws NotSerializableException.
	 * Base64.DEFAULT inserts line breaks into long output, so the string can contain newlines.
	 */
	public static String serializeList(ArrayList mList) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream so = new ObjectOutputStream(bo);
		so.writeObject(mList);
		String listString = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
		so.close();
		return listString;
	}

	/**
	 * Reverses serializeList: Base64-decodes, then reads one object. It throws if the input is not
	 * valid Base64 or a valid serialized stream, and a null argument fails on getBytes(). The cast
	 * throws ClassCastException if the stream held something other than a List.
	 */
	public static List deserializeList(String serializedList) throws IOException, ClassNotFoundException {
		byte[] b = Base64.decode(serializedList.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		ObjectInputStream si = new ObjectInputStream(bi);
		List list = (List) si.readObject();
		si.close();
		return list;
	}
}
