/*
 * getPresets returns a fresh list on each call: the ten built-ins, then every saved entry decoded
 * in stored order, so a saved preset's position is its JSON index plus BUILT_IN_COUNT. save
 * appends and remove deletes by that position, each reading the stored array, changing it and
 * writing it back with commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The ten built-in presets at positions 0..9, then the saved ones, which are kept in the default
 * SharedPreferences as a JSON array of [name, level1, .. level5].
 */
public class PresetStore {
    public static final int BUILT_IN_COUNT = 10;
    private static final String KEY = "saved_presets";

    /**
     * The same PresetTab objects go into every list getPresets returns, and getLevels hands out
     * their arrays, so a caller writing into those arrays changes the built-ins.
     */
    private static final PresetTab[] BUILT_IN = {
            new PresetTab("Normal", 3, 0, 0, 0, 3),
            new PresetTab("Classical", 5, 3, -2, 4, 4),
            new PresetTab("Dance", 6, 0, 2, 4, 1),
            new PresetTab("Flat", 0, 0, 0, 0, 0),
            new PresetTab("Folk", 3, 0, 0, 2, -1),
            new PresetTab("Heavy Metal", 4, 1, 9, 3, 0),
            new PresetTab("Hip Hop", 5, 3, 0, 1, 3),
            new PresetTab("Jazz", 4, 2, -2, 2, 5),
            new PresetTab("Pop", -1, 2, 5, 1, -2),
            new PresetTab("Rock", 5, 3, -1, 3, 5)};

    private final SharedPreferences preferences;

    public PresetStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public List<PresetTab> getPresets() {
        List<PresetTab> presets = new ArrayList<>();
        for (PresetTab preset : BUILT_IN) {
            presets.add(preset);
        }
        JSONArray saved = readSaved();
        for (int i = 0; i < saved.length(); i++) {
            JSONArray entry = saved.optJSONArray(i);
            // The level count follows the entry, not a fixed five: ["Mine",1,2,3,4,5] gives five
            // levels, and optInt yields 0 for any element that is not a number.
            int[] levels = new int[entry.length() - 1];
            for (int band = 0; band < levels.length; band++) {
                levels[band] = entry.optInt(band + 1);
            }
            presets.add(new PresetTab(entry.optString(0), levels));
        }
        return presets;
    }

    public void save(String name, int[] levels) {
        JSONArray entry = new JSONArray().put(name);
        for (int level : levels) {
            entry.put(level);
        }
        writeSaved(readSaved().put(entry));
    }

    /** Removes the preset at the given position of getPresets(); built-ins stay. */
    public void remove(int position) {
        JSONArray saved = readSaved();
        saved.remove(position - BUILT_IN_COUNT);
        writeSaved(saved);
    }

    private JSONArray readSaved() {
        try {
            // A missing key reads as "[]" and unparsable text as an empty array, so no saved
            // presets show and the next save or remove overwrites the stored text.
            return new JSONArray(preferences.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void writeSaved(JSONArray saved) {
        preferences.edit().putString(KEY, saved.toString()).commit();
    }
}
