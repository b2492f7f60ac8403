/*
 * Drives the equalizer screen through its own widgets and listeners, then checks what reaches the
 * bound service's effects, the audio manager, the stored preferences and the notification. Each
 * test gets a freshly started host from start(), so the screen, service and audio state begin at
 * whatever AppHost.start() sets up. Bar changes go through drag(), which fires the same start,
 * progress and stop listener calls a touch would and then lets 300 ms of main-looper time pass.
 * Dial turns go through AppHost.turn, and key presses go straight to the activity.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import equalizer.eq.bass.booster.equalizer.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowToast;

import unnamed.EqualizerFragment;
import wdtc.com.app.equalizer.service.MusicService;

/** The equalizer screen's jobs, each from MainActivity with MusicService bound. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerScreenTest {
    /**
     * Set anew before each test by start(), so no state is carried between tests through these
     * fields.
     */
    private AppHost host;
    private EqualizerFragment screen;
    private AudioManager audioManager;

    @Before
    public void start() {
        host = AppHost.start();
        screen = host.fragment();
        // Taken from the application context so the assertions read the stream volumes that the
        // screen's controls are expected to change.
        audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /** A user's drag of a bar to the given progress. */
    private void drag(SeekBar bar, int progress) {
        // The listener comes from the shadow because SeekBar has no public getter; wrapping
        // setProgress in the start and stop calls reproduces a touch, since setProgress alone
        // reports the change as not from the user.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        // 300 ms lets delayed work that the screen posts after a drag run before the caller
        // asserts.
        AppHost.idleFor(300);
    }

    private String selectedTab() {
        // Text of the tab now selected, compared by the tests against preset names and "User".
        return screen.tabLayout.getTabAt(screen.tabLayout.getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void bandBarSetsEqualizerBandAndLabelAndShowsUserTab() {
        // Progress counts decibels from -15: 20 - 15 = +5 dB, which the equalizer holds as 500
        // millibels and the label shows as "+5".
        drag(screen.seekBars[2], 20);

        assertEquals(500, host.service().equalizer.getBandLevel((short) 2));
        assertEquals("+5", screen.tvEqValues[2].getText().toString());
        // The curve matches no preset, so the "User" tab is selected and the save button is
        // offered.
        assertEquals("User", selectedTab());
        assertEquals(View.VISIBLE, screen.saveButton.getVisibility());
    }

    @Test
    public void curveMatchingPresetSelectsItsTab() {
        int[] rock = {5, 3, -1, 3, 5};
        for (int band = 0; band < 5; band++) {
            // Each band is set to the Rock gain plus the 15 offset, so -1 dB becomes progress 14.
            drag(screen.seekBars[band], rock[band] + 15);
        }

        // Once the curve equals a preset, its tab is selected, save is hidden and no "User" tab is
        // left at the end of the strip.
        assertEquals("Rock", selectedTab());
        assertEquals(View.INVISIBLE, screen.saveButton.getVisibility());
        assertFalse("User".equals(screen.tabLayout.getTabAt(screen.tabLayout.getTabCount() - 1).getText().toString()));
    }

    @Test
    public void presetTabSetsBarsEqualizerAndNotification() {
        // Tab 5 is Heavy Metal; the idle lets the selection reach the service and the
        // notification.
        screen.tabLayout.getTabAt(5).select();
        AppHost.idle();

        int[] heavyMetal = {4, 1, 9, 3, 0};
        for (int band = 0; band < 5; band++) {
            // Bars show gain + 15 and the equalizer holds gain × 100 millibels, so 9 dB is
            // progress 24 and 900 mB.
            assertEquals(heavyMetal[band] + 15, screen.seekBars[band].getProgress());
            assertEquals(heavyMetal[band] * 100, host.service().equalizer.getBandLevel((short) band));
        }
        assertTrue(AppHost.notificationText().startsWith("Equalizer:Heavy Metal\n"));
    }

    @Test
    public void dialsSetBassAndVirtualizerStrengthAndShowTip() {
        View dial = screen.bassRotatView;
        // The top of the dial is 180 of its 315 degrees: 571 of 1000, tip 8 of 15.
        AppHost.turn(dial, dial.getWidth() / 2f, 0);
        assertEquals(571, host.service().bassBoost.getRoundedStrength());
        assertEquals("8", screen.tvVolumeValue.getText().toString());
        // The tip title names the control that was moved last.
        assertEquals(screen.megaBassVolumeTitle, screen.tvTipTitle.getText().toString());

        // Past the end of the sweep the dial stays at 315: full strength, tip 15.
        dial = screen.virtualizerRotatView;
        AppHost.turn(dial, dial.getWidth() * 0.9f, dial.getHeight() * 0.99f);
        assertEquals(1000, host.service().virtualizer.getRoundedStrength());
        assertEquals("15", screen.tvVolumeValue.getText().toString());
        assertEquals(View.VISIBLE, screen.tipLayout.getVisibility());
        // The tip hides itself after about two seconds; 2100 ms of idle lets that delayed hide
        // run.
        AppHost.idleFor(2100);
        assertEquals(View.GONE, screen.tipLayout.getVisibility());
    }

    @Test
    public void barsSetBassAndVirtualizerStrengthAndShowTip() {
        drag(screen.seekBarBass, 700);
        assertEquals(700, host.service().bassBoost.getRoundedStrength());
        // Tip values follow strength × 15 / 1000, truncated: 700 gives 10.5, shown as 10, and 400
        // gives 6.
        assertEquals("10", screen.tvVolumeValue.getText().toString());

        drag(screen.seekBar3d, 400);
        assertEquals(400, host.service().virtualizer.getRoundedStrength());
        assertEquals("6", screen.tvVolumeValue.getText().toString());
        assertEquals(screen.threeDVolumeTitle, screen.tvTipTitle.getText().toString());
    }

    @Test
    public void balanceBarSetsMusicVolumeAndActiveModeKey() {
        // Outdoor mode is chosen first so the balance bar's volume is stored under that mode's
        // key.
        screen.outdoorLayout.performClick();
        drag(screen.seekBarBalance, 9);

        // The bar's range is the music stream's maximum as read by MusicService, so each progress
        // step is one volume step.
        assertEquals(MusicService.maxMusicVolume, screen.seekBarBalance.getMax());
        assertEquals(9, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9, (int) MusicService.outdoorMusicVolume);
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(host.activity())
                .getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", -1));
        assertEquals("9", screen.tvVolumeValue.getText().toString());
    }

    @Test
    public void volumeKeysStepMusicVolumeAndShowTip() {
        int before = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Each key press moves the music stream by a single step and shows the new volume in the
        // tip.
        host.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(before + 1, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(before + 1), screen.tvVolumeValue.getText().toString());
        assertEquals(View.VISIBLE, screen.tipLayout.getVisibility());

        host.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(before, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The balance bar follows key changes as well as its own drags.
        assertEquals(before, screen.seekBarBalance.getProgress());
    }

    @Test
    public void switchOffReleasesEffectsAndDisablesControlsAndOnRestores() {
        // Switching off must release every effect, leaving Robolectric's list of live audio
        // effects empty, and disable the bars and dials.
        host.activity().eqSwitch.performClick();
        AppHost.idle();
        assertNull(host.service().equalizer);
        assertNull(host.service().bassBoost);
        assertNull(host.service().virtualizer);
        assertTrue(ShadowAudioEffect.getAudioEffects().isEmpty());
        assertFalse(screen.seekBars[0].isEnabled());
        assertFalse(screen.bassRotatView.isEnabled());

        // A second click turns the equalizer back on and re-enables the controls.
        host.activity().eqSwitch.performClick();
        AppHost.idle();
        assertTrue(host.service().equalizerOn);
        assertTrue(screen.seekBars[0].isEnabled());
        assertTrue(screen.seekBar3d.isEnabled());
    }

    @Test
    public void questionIconShowsTip() {
        // The question icon shows the eq_tip string as a toast.
        screen.ivQuestion.performClick();
        assertEquals(host.activity().getString(R.string.eq_tip), ShadowToast.getTextOfLatestToast());
    }
}
