/*
 * Wraps one private SharedPreferences file for typed reads and writes under the key constants, and
 * keeps the logged-in UserProfile there as a JSON string. Gson with lower-case-underscore field
 * naming is built the same way on both the write and read paths, so stored JSON round-trips. A
 * separate static method keeps a random per-install id in its own preferences file and caches it
 * in a static field shared by all callers. Instance writes use apply, while the id uses commit.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.UUID;

import app.network.response.UserProfile;

/**
 * preferences manager
 */
public class PrefsManager {

	public static final String PREF_AUTH_TOKEN = "PREF_AUTH_TOKEN";
	public static final String PREF_FIREBASE_TOKEN = "PREF_DEVICEMODEL";

	public static final String PREF_DEVICEID = "PREF_DEVICEID";
	public static final String PREF_DEVICETOKEN = "PREF_DEVICETOKEN";
	public static final String PREF_DEVICEMODEL = "PREF_DEVICEMODEL";
	public static final String PREF_DEVICETYPE = "PREF_DEVICETYPE";
	public static final String PREF_APPVERSION = "PREF_APPVERSION";
	public static final String PREF_OSTYPE = "PREF_OSTYPE";
	public static final String PREF_OSVERSION = "PREF_OSVERSION";
	public static final String PREF_BIZID = "PREF_BIZID";
	public static final String PREF_TUTORIAL_LATEST_FINISHED_STEP = "PREF_TUTORIAL_LATEST_FINISHED_STEP";
	public static final String PREF_TUTORIAL_DAILY_QUEST_VALUE = "PREF_TUTORIAL_DAILY_QUEST_VALUE";
	public static final String PREF_TUTORIAL_MY_PAGE_VALUE = "PREF_TUTORIAL_MY_PAGE_VALUE";
	public static final String PREF_TUTORIAL_TRADE_STEP1_VALUE = "PREF_TUTORIAL_TRADE_STEP1_VALUE";
	public static final String PREF_TUTORIAL_TRADE_STEP2_VALUE = "PREF_TUTORIAL_TRADE_STEP2_VALUE";
	public static final String PREF_TUTORIAL_TRADE_STEP3_VALUE = "PREF_TUTORIAL_TRADE_STEP3_VALUE";
	public static final String PREF_SHOULD_SHOW_SUB_CALENDAR = "PREF_SHOULD_SHOW_SUB_CALENDAR";

	public static final String PREF_USERNAME = "PREF_USERNAME";
	public static final String PREF_ID = "PREF_ID";
	public static final String PREF_USER_PICTURE = "PREF_USER_PICTURE";

	/**
	 * Null until the first uuid call in this process, then reused by every later call.
	 */
	private static String cachedUuid;

	private SharedPreferences prefs;


	public PrefsManager(Context context) {
		prefs = context.getSharedPreferences("com.talralix.pickit", Context.MODE_PRIVATE);
	}


	/**
	 * Looks in memory, then on disk, then generates a new id. Synchronized so concurrent first
	 * calls cannot create two different ids. commit writes synchronously, so the id is on disk
	 * before it is returned.
	 */
	@SuppressLint("ApplySharedPref")
	synchronized public static String uuid(Context context) {
		if (cachedUuid == null) {
			SharedPreferences pref = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
			cachedUuid = pref.getString("PREF_UNIQUE_ID",null);
			if (cachedUuid == null) {
				cachedUuid = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("PREF_UNIQUE_ID",cachedUuid);
				editor.commit();
			}
		}
		return cachedUuid;
	}



	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}


	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}


	/**
	 * Returns null when nothing is stored, when the value is empty, or when parsing fails. A parse
	 * failure also clears the stored value, so later calls return null without retrying the bad
	 * JSON.
	 */
	public UserProfile getLoginUser() {
		String userInfoJson = prefs.getString("PREF_LOGIN_USER", null);
		if (userInfoJson == null || userInfoJson.length() < 1)
			return null;

		// The naming policy must match the one in setLoginUser, or field names will not line up
		// and fields come back with default values.
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		try {
			return gson.fromJson(userInfoJson, UserProfile.class);
		} catch (Exception e) {
			e.printStackTrace();
			setLoginUser(null);
			return null;
		}
	}


	/**
	 * Exposes the underlying preferences for operations these wrappers do not cover.
	 */
	public SharedPreferences getPrefsSettings() {
		return prefs;
	}


	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	/**
	 * An empty string means no step has been recorded.
	 */
	public String getTutorialLatestFinishedStep() {
		return getString(PREF_TUTORIAL_LATEST_FINISHED_STEP , "");
	}


	/**
	 * Returns 0 when no id is stored.
	 */
	public int getUserId() {
		return getInt(PREF_ID,0);
	}


	public String getUserName() {
		return getString(PREF_USERNAME,"");
	}

	public String getUserPicture() {
		return getString(PREF_USER_PICTURE, "");
	}


	/**
	 * apply updates the in-memory copy at once and writes to disk in the background, so a get
	 * right after sees the new value.
	 */
	public void putBoolean(String key, boolean val) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, val);
		editor.apply();
	}


	public void putInt(String key, int val) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		editor.apply();
	}


	public void putString(String key, String val) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.apply();
	}

	/**
	 * A null user clears the entry, since putting a null string removes the key. getLoginUser then
	 * returns null.
	 */
	public void setLoginUser(UserProfile user) {
		if (user == null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PREF_LOGIN_USER", null);
			editor.apply();
			return;
		}

		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PREF_LOGIN_USER", gson.toJson(user));
			editor.apply();

		} catch (Exception e) {
			e.printStackTrace();
			// A serialization failure also clears the entry rather than leaving an older profile
			// behind.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("PREF_LOGIN_USER", null);
			editor.apply();

		}
	}

}
