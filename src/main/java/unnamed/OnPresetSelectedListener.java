package unnamed;

/** Told when the saved presets change: 1 after a save, 0 after a removal. */
public interface OnPresetSelectedListener {
    void onPresetsUpdated(int addOrRemove);
}
