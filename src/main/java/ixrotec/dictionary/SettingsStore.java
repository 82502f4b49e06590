/*
 * Static helpers over the app's default SharedPreferences, plus fixed table-name lookups keyed by
 * scope. Each getter returns the caller's default when reading fails, for example when a key holds
 * a value of another type. Each setter writes synchronously with commit(). String arrays are
 * stored as one newline-joined string. Scope 0 selects English names and any other value selects
 * Persian names.
 */
package ixrotec.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class SettingsStore {
    /**
     * Only index 0 exists, so getHistoryTableName accepts index 0 alone. The value serves as the
     * preference key that holds that scope's search history.
     */
    private final static String[] PERSIAN_HISTORY_TABLES = {"PersianHistory"};
    private final static String[] ENGLISH_HISTORY_TABLES = {"EnglishHistory"};
    /**
     * Alternative locations of the same compressed database file.
     */
    public static final String[] DOWNLOAD_URLS = new String[]{"http://download.mirror-one.example/afarsi/download/aFarsi-v2.0.db.gz", "http://afarsi.mirror-two.example/download/aFarsi-v2.0.db.gz", "http://www.mirror-two.example/afarsi/download/aFarsi-v2.0.db.gz"};
    /**
     * Parallel to PERSIAN_TABLES: the same index names the matching table in each language. Index
     * 0 is the table DictionarySearch resolves word ids against.
     */
    private final static String[] ENGLISH_TABLES = {"English", "EnglishPronunciation", "EnglishTag", "EnglishPersian", "EnglishPersianTag", "EnglishPersianExample", "EnglishPersianIdiom"};
    private final static String[] PERSIAN_TABLES = {"Persian", "PersianPronunciation", "PersianTag", "PersianEnglish", "PersianEnglishTag", "PersianEnglishExample", "PersianEnglishIdiom"};

    public static float getFloatPref(final Context context, final String name, final float defaultValue) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float value = defaultValue;

        try {
            value = sp.getFloat(name, defaultValue);
        } catch (final Exception e) {
        }

        return value;
    }

    public static int getIntPref(final Context context, final String name, final int defaultValue) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int value = defaultValue;

        try {
            value = sp.getInt(name, defaultValue);
        } catch (final Exception e) {
        }

        return value;
    }

    public static String getHistoryTableName(final int scope, final int index) {
        if (scope == 0) {
            return ENGLISH_HISTORY_TABLES[index];
        } else {
            return PERSIAN_HISTORY_TABLES[index];
        }
    }

    public static String getStringPref(final Context context, final String name, final String defaultValue) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String value = defaultValue;

        try {
            value = sp.getString(name, defaultValue);
        } catch (final Exception e) {
        }

        return value;
    }

    /**
     * A null array writes nothing and leaves the old value. Entries that contain a newline come
     * back split into more entries when read.
     */
    public static void putStringArrayPref(final Context context, final String name, final String[] values) {
        if (values != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, TextUtils.join("\n", values)).commit();
        }
    }

    public static String[] getStringArrayPref(final Context context, final String name) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String[] value = null;

        try {
            // A missing key makes getString return null and split throw; the catch turns that into
            // a null result, not an empty array.
            value = sp.getString(name, null).split("\n");
        } catch (final Exception e) {
        }

        return value;
    }

    /**
     * An index outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public static String getTableName(final int scope, final int index) {
        if (scope == 0) {
            return ENGLISH_TABLES[index];
        } else {
            return PERSIAN_TABLES[index];
        }
    }

    public static void putFloatPref(final Context context, final String name, final float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(name, value).commit();
    }

    public static void putIntPref(final Context context, final String name, final int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(name, value).commit();
    }

    public static void putStringPref(final Context context, final String name, final String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, value).commit();
    }
}
