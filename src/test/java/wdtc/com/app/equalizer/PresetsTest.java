/*
 * Tests saving the current curve as a named preset and deleting it through the edit dialog. Before
 * each test band 0 is dragged to progress 27, which is +12 dB, so the curve matches no built-in
 * preset and the save button is offered. saveAs() fills in the dialog that the save button opens
 * and waits 300 ms for delayed work. The ten built-in presets fill tabs 0 to 9, so a saved one
 * lands at tab 10.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import equalizer.eq.bass.booster.equalizer.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.EqualizerFragment;

/** Saving the curve as a preset, and removing a saved one. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
    private AppHost host;

    @Before
    public void startWithCustomCurve() {
        host = AppHost.start();
        SeekBar bar = host.fragment().seekBars[0];
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // 27 - 15 = +12 dB, the value the saved preset's first band must hold after a restart.
        bar.setProgress(27);
        listener.onStopTrackingTouch(bar);
        AppHost.idleFor(300);
    }

    private Dialog saveAs(String name) {
        host.fragment().saveButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.preset_name)).setText(name);
        // The dialog is returned so a test can check that it stayed open after a refused save.
        dialog.findViewById(R.id.preset_save).performClick();
        AppHost.idleFor(300);
        return dialog;
    }

    private static String tabText(EqualizerFragment screen, int position) {
        return screen.tabLayout.getTabAt(position).getText().toString();
    }

    @Test
    public void savedPresetGetsSelectedTabAndSurvivesRestart() {
        saveAs("Mine");
        EqualizerFragment screen = host.fragment();
        assertEquals("Mine", tabText(screen, screen.tabLayout.getSelectedTabPosition()));
        assertEquals(View.VISIBLE, screen.ivEdit.getVisibility());

        // Stopping and starting the host rebuilds the screen and the service, so the preset must
        // come from storage.
        host.stop();
        host = AppHost.start();
        screen = host.fragment();
        assertEquals(11, screen.tabLayout.getTabCount());
        assertEquals("Mine", tabText(screen, 10));
        assertEquals("Mine", tabText(screen, screen.tabLayout.getSelectedTabPosition()));
        // Band values are kept in decibels: progress 27 is stored as 12.
        assertEquals(12, screen.presets.get(10).getBand1());
    }

    @Test
    public void emptyNameIsRefused() {
        // A name of only spaces counts as empty: the toast shows, the dialog stays open and the
        // list keeps its ten presets.
        Dialog dialog = saveAs("  ");
        assertEquals(host.activity().getString(R.string.toast_preset_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(10, host.fragment().presetManager.getPresets().size());
    }

    @Test
    public void removingSavedPresetDropsItsTabAndShowsUserCurve() {
        saveAs("Mine");
        EqualizerFragment screen = host.fragment();
        screen.ivEdit.performClick();
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.preset_list);
        // The edit list shows only saved presets, so Mine is its single row, and child 1 of that
        // row is its delete control.
        assertEquals(1, list.getChildCount());
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        AppHost.idleFor(300);

        assertEquals(0, list.getChildCount());
        // The count stays at 11 because the curve, no longer a preset, brings back the User tab at
        // the end.
        assertEquals(11, screen.tabLayout.getTabCount());
        for (int i = 0; i < 10; i++) {
            assertFalse("Mine".equals(tabText(screen, i)));
        }
        assertEquals("User", tabText(screen, screen.tabLayout.getSelectedTabPosition()));
        assertEquals(View.VISIBLE, screen.saveButton.getVisibility());
    }
}
