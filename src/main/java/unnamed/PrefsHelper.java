package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefsHelper {

    /** The default SharedPreferences' value for the key when it has the default's type, else the default. */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return defaultValue.getClass().isInstance(value) ? value : defaultValue;
    }
}
