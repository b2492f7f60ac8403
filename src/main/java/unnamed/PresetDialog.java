/*
 * setup must run once before show, since it sets the content view and the store, listener and
 * views that refresh and savePreset use. show rebuilds the saved-preset rows from the store every
 * time, so the list matches storage whenever the dialog opens. A save reads the five band levels
 * through EqualizerPrefs, so the service binder must be connected by then.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import equalizer.eq.bass.booster.equalizer.pro.R;

/**
 * Saves the current five band levels under a name, and lists the saved presets (not the built-ins),
 * each with a button that removes it. The listener hears 1 after a save and 0 after a removal.
 */
public class PresetDialog extends Dialog {
    private PresetStore presetStore;
    private OnPresetSelectedListener listener;
    private EditText nameEdit;
    private LinearLayout presetList;

    public PresetDialog(Context context) {
        super(context);
    }

    public void setup(Context context, PresetStore store, OnPresetSelectedListener presetListener) {
        presetStore = store;
        listener = presetListener;
        setContentView(R.layout.eq_dialog_preset);
        nameEdit = findViewById(R.id.preset_name);
        presetList = findViewById(R.id.preset_list);
        findViewById(R.id.preset_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreset();
            }
        });
    }

    public void refresh() {
        presetList.removeAllViews();
        List<PresetTab> presets = presetStore.getPresets();
        // Starts past the built-ins, so position is the index in getPresets(): the first saved
        // preset is position 10, which PresetStore.remove maps back to JSON index 0.
        for (int i = PresetStore.BUILT_IN_COUNT; i < presets.size(); i++) {
            final int position = i;
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText(presets.get(i).getName());
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button remove = new Button(getContext());
            remove.setText(R.string.delete);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presetStore.remove(position);
                    // Rebuilding the rows renumbers the positions the click handlers captured;
                    // without it a second removal would use stale positions and hit the wrong
                    // preset.
                    refresh();
                    listener.onPresetsUpdated(0);
                }
            });
            row.addView(remove);
            presetList.addView(row);
        }
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }

    private void savePreset() {
        String name = nameEdit.getText().toString().trim();
        // A blank or all-space name leaves the dialog open with a toast; duplicate names are not
        // checked and are stored as separate presets.
        if (name.isEmpty()) {
            Toast.makeText(getContext(), R.string.toast_preset_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        int[] levels = new int[5];
        for (int band = 0; band < levels.length; band++) {
            levels[band] = EqualizerPrefs.getBandLevel(band);
        }
        presetStore.save(name, levels);
        nameEdit.setText("");
        dismiss();
        listener.onPresetsUpdated(1);
    }
}
