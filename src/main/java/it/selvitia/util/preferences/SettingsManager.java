/*
 * Maps typed settings onto one SharedPreferences file and keeps them in step with it. Each Setting
 * registers itself by key in settingsByKey when constructed, so subclasses only declare setting
 * fields; initialize then loads every one, runs the version check and starts listening for outside
 * edits. setValue updates memory, raises the changed flag and notifies listeners, and saving
 * writes only while that flag is set.
 */
package it.selvitia.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.Log;

import app.DebugFlags;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility class to manage settings mapped to shared preferences, plus always storing the
 * application level create and last run versions.
 * <p>
 * Subclasses can override the
 * {@link SettingsManager#onVersionChanged(Context, int, int, int)} method, which is called when
 * the settings are initialized, to import or update data based on the stored versions.
 * </p>
 */
public abstract class SettingsManager implements OnSharedPreferenceChangeListener {

	/**
	 * Versioned setting listener.
	 */
    @SuppressWarnings("rawtypes")
    public interface SettingListener {

        /**
         * Notification that a managed setting changed its value.
         */
        void onEvent(final Setting setting);
    }

	/**
	 * Base of each managed value: readFrom loads value through the typed getters and writeTo puts
	 * it into an editor; a null default makes a missing key read as null.
	 */
	public abstract class Setting<T> {

        protected final String key;
        protected volatile T value;
        protected T defaultValue;

        protected Setting(String key) {
            this(key, null);
        }

        protected Setting(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            // Registration in the outer manager's map is what makes a setting loaded, saved and
            // watched; a second setting with the same key replaces the first in the map.
            settingsByKey.put(key, this);
        }

        public final T getValue() {
            return value;
        }

        public final void setValue(T value) {
            // The same reference or an equal value is a no-op, so no event fires and changed stays
            // as it was; a change to or from null counts as a change.
            if (value != this.value && (value == null || !value.equals(this.value))) {
                if (DebugFlags.DEBUG) {
                    Log.i(tag, "Setting: " + key + " = " + value);
                }
                this.value = value;
                // Only the in-memory value changes here; nothing reaches the file until save or
                // saveSettings runs.
                changed = true;
                for (final SettingsManager.SettingListener l : listeners) {
                    l.onEvent(this);
                }
            }
        }

        public final String getKey() {
            return key;
        }

        protected void onLoad(Context context) {
        }

        protected abstract void readFrom();

        protected abstract void writeTo(Editor editor);

        @Override
        public String toString() {
            return "SettingsItem{" +
                    "tag='" + key + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    public class BooleanSetting extends Setting<Boolean> {

        public BooleanSetting(String key) {
            super(key);
        }

        public BooleanSetting(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected void writeTo(Editor editor) {
            // Unboxing value is safe here because saveSettings calls writeTo only for non-null
            // values.
            editor.putBoolean(key, value);
        }

        @Override
        protected void readFrom() {
            value = getBoolean(key, defaultValue);
        }
    }

    public class IntegerSetting extends Setting<Integer> {

        public IntegerSetting(String key) {
            super(key);
        }

        public IntegerSetting(String key, Integer defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected void writeTo(Editor editor) {
            editor.putInt(key, value);
        }

        @Override
        protected void readFrom() {
            value = getInteger(key, defaultValue);
        }
    }

    public class StringSetting extends Setting<String> {

        public StringSetting(String key) {
            super(key);
        }

        public StringSetting(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected void writeTo(Editor editor) {
            editor.putString(key, value);
        }

        @Override
        protected void readFrom() {
            value = getString(key, defaultValue);
        }
    }

    public class LongSetting extends Setting<Long> {

        public LongSetting(String key, Long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected void writeTo(Editor editor) {
            editor.putLong(key, value);
        }

        @Override
        protected void readFrom() {
            value = getLong(key, defaultValue);
        }
    }

    public final String tag;

    /**
     * Holds every constructed Setting, including the two version settings below; HashMap iteration
     * order is not defined, so load and save order is arbitrary.
     */
    private final HashMap<String, Setting> settingsByKey = new HashMap<>();
    private final ArrayList<SettingListener> listeners = new ArrayList<>();
    protected final String prefsName;
    private Context context;
    private SharedPreferences preferences;

    /**
     * Set by any setValue that alters a value and cleared once saveSettings writes; readFrom does
     * not set it, so values loaded from the file are not written back.
     */
    private boolean changed;
    private boolean versionUpdated;

    /**
     * Both are ordinary IntegerSettings, so they are loaded, saved and observed with the rest; 0
     * is what a missing key reads as.
     */
    private IntegerSetting createVersion = new IntegerSetting("settings_create_version", 0);
    private IntegerSetting lastVersion = new IntegerSetting("settings_last_version", 0);

    /**
     * Constructor.
     */
    protected SettingsManager(String prefsName) {
        tag = "Settings-" + prefsName;
        this.prefsName = prefsName;
    }

	/**
	 * Subclass can override this method to be notified about the stored versions.
     * This method is called when initializing the settings data.
	 *
     * @param createVer    the create version
	 * @param prevVer   the previous version
	 * @param currentVer  the current version (i.e. the current app version)
	 */
	protected void onVersionChanged(Context context, int createVer, int prevVer, int currentVer) {
    }

    /**
     * Example: a fresh install at app version 12 calls onVersionChanged(0, 0, 12), then stores
     * create and last version 12; an upgrade from 10 with create version 5 calls
     * onVersionChanged(5, 10, 12) and raises only the last version.
     */
    private void checkVersionUpgrade() {
        final int appVersion = DebugFlags.getVersionCode(context);

        onVersionChanged(context, createVersion.getValue(), lastVersion.getValue(), appVersion);

        int lastVersion = this.lastVersion.getValue();
        if (createVersion.getValue() == 0) {
            if (DebugFlags.DEBUG) {
                Log.i(tag, "Setting the preferences create version to the current version: " +
                        appVersion);
            }
            createVersion.setValue(appVersion);
        }
        if (this.lastVersion.getValue() != appVersion) {
            if (DebugFlags.DEBUG) {
                Log.i(tag, "Updating the last run version to the current version: " + appVersion);
            }
            this.lastVersion.setValue(appVersion);
            // Tells callers this run is the first on a new app version, a first install included.
            versionUpdated = true;
        }
        // Persists the version settings, since setValue only marked them changed.
        save();
    }

    public final void onPause() {
        if (DebugFlags.DEBUG) {
            Log.d(tag, "onPause" + " " + this);
        }
        save();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (DebugFlags.DEBUG) {
            Log.d(tag, "onSharedPreferenceChanged: " + key);
        }
        Setting item = settingsByKey.get(key);
        if (item != null) {
            Object oldValue = item.value;
            // Re-reading the file catches edits made elsewhere; after this manager's own save the
            // value read back equals the one held, so listeners already told by setValue are not
            // told twice.
            item.readFrom();
            Object newValue = item.value;
            if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue))) {
                if (DebugFlags.DEBUG) {
                    Log.d(tag, "Changed: " + item);
                }
                for (final SettingListener l : listeners) {
                    l.onEvent(item);
                }
            }
        }
    }

    /**
     * Must run before any read or save, since preferences is assigned only here. Settings load
     * before the version check so onVersionChanged sees stored versions, and the change listener
     * is registered after the save inside checkVersionUpgrade.
     */
    public final void initialize(Context context) {
        if (DebugFlags.DEBUG) {
            Log.d(tag, "onCreate" + " " + this);
        }
        this.context = context;
        preferences = getSharedPreferences(context);
        for (Setting item : settingsByKey.values()) {
            item.onLoad(context);
            item.readFrom();
            if (DebugFlags.DEBUG) {
                Log.d(tag, "Loaded: " + item);
            }
        }
        checkVersionUpgrade();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

	public final void save() {
        saveSettings(true, false);
    }

	/**
	 * Saves managed settings if any of them changed.
     *
	 * @param apply  true to commit preferences asynchronously, false to do it synchronously
     *
	 * @param clear true to clear all preference before saving
	 */
	public final void saveSettings(boolean apply, boolean clear) {
		// Nothing is written, not even a clear, when no value changed since the last save.
		if (changed) {
			if (DebugFlags.DEBUG) {
				Log.i(tag, "Saving values");
			}

            Editor editor = preferences.edit();
            // Clearing drops every key in the file, managed or not, before the managed non-null
            // values are put back.
            if (clear) {
                editor.clear();
            }

            for (Setting item : settingsByKey.values()) {
                Object value = item.getValue();
                if (value != null) {
                    item.writeTo(editor);
                } else {
                    // A null value removes its key so a later read falls back to the default;
                    // after clear the key is already gone.
                    if (!clear) {
                        editor.remove(item.key);
                    }
                }
			}

            if (apply) {
                editor.apply();
            } else {
                editor.commit();
            }
            changed = false;
		}
	}

    public final boolean isVersionUpdated() {
        return versionUpdated;
    }

	public final void removeListener(SettingListener listener) {
		listeners.remove(listener);
	}

    protected SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final void addListener(SettingListener listener) {
		listeners.add(listener);
	}

    /**
     * Each getter checks contains first, so the fallback passed to the SharedPreferences call is
     * never returned; a value stored under another type throws ClassCastException, which yields
     * the default.
     */
    public final String getString(String key, String defaultValue) {
        try {
            return preferences.contains(key) ? preferences.getString(key, null) : defaultValue;
        } catch (Exception e) {
            // fall back to the default value on any read error
            return defaultValue;
        }
    }

    protected final Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            return preferences.contains(key) ?
                    preferences.getBoolean(key, false) : defaultValue;
        } catch (Exception e) {
            // fall back to the default value on any read error
            return defaultValue;
        }
    }

    protected final Integer getInteger(String key, Integer defaultValue) {
        try {
            return preferences.contains(key) ? preferences.getInt(key, 0) : defaultValue;
        } catch (Exception e) {
            // fall back to the default value on any read error
            return defaultValue;
        }
    }

    protected final Long getLong(String key, Long defaultValue) {
        try {
            return preferences.contains(key) ? preferences.getLong(key, 0) : defaultValue;
        } catch (Exception e) {
            // fall back to the default value on any read error
            return defaultValue;
        }
    }

	/**
	 * Reads a space-separated list: "3 14 7" becomes {3, 14, 7}, an empty string gives an empty
	 * array, a stored null gives null, and an unparsable item as in "3 x" gives the default.
	 */
	protected final int[] getIntArray(String key, int[] defaultValue) {
        try {
            if (!preferences.contains(key)) {
                return defaultValue;
            }
            String arrayStr = preferences.getString(key, null);
			if (arrayStr == null) {
				return null;
			}
			if (arrayStr.length() == 0) {
				// empty array
				return new int[0];
			}
			String[] ints = arrayStr.split(" ");
			int[] array = new int[ints.length];
			int k = 0;
			for (String intStr : ints) {
				array[k++] = Integer.valueOf(intStr);
			}

			return array;

		} catch (Exception e) {
			// fall back to the default value on any read or parse error
			return defaultValue;
		}
	}

	/**
	 * Inverse of getIntArray: {3, 14, 7} becomes "3 14 7", and an empty array becomes the empty
	 * string, which getIntArray reads back as an empty array.
	 */
	public String intArrayToString(int[] values) {
		String s = "";
		for (int v : values) {
			if (s.length() > 0) {
				s += " ";
			}
			s += v;
		}
		return s;
	}
}
