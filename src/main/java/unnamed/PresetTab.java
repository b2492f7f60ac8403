/*
 * Keeps the name and the levels array exactly as given; getLevels returns that same array, and
 * each getBandN reads index N-1, so a preset built with fewer than five levels throws from the
 * higher getters.
 */
package unnamed;

/** One equalizer preset: a name and five band levels in dB (-15..15). */
public class PresetTab {
    private final String name;
    private final int[] levels;

    public PresetTab(String name, int... levels) {
        this.name = name;
        this.levels = levels;
    }

    public String getName() {
        return name;
    }

    public int[] getLevels() {
        return levels;
    }

    public int getBand1() {
        return levels[0];
    }

    public int getBand2() {
        return levels[1];
    }

    public int getBand3() {
        return levels[2];
    }

    public int getBand4() {
        return levels[3];
    }

    public int getBand5() {
        return levels[4];
    }
}
