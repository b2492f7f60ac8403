/*
 * Tests the volume-mode buttons on the equalizer screen and VolumeActivity, the per-mode settings
 * screen, by comparing each audio stream against a percentage of its maximum. STREAMS and the
 * percent arrays run in parallel, in the order music, voice call, system, ring, alarm,
 * notification. Screen tests use the host made in start(), while settings tests build
 * VolumeActivity on its own with a volume_mode extra, where 2 is outdoor and 3 is meeting. Stored
 * values are read back from the default shared preferences under each mode's keys.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import equalizer.eq.bass.booster.equalizer.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.EqualizerFragment;
import wdtc.com.app.equalizer.activity.VolumeActivity;
import wdtc.com.app.equalizer.service.MusicService;

/** The six volume modes, and a mode's own volume settings screen. */
@RunWith(RobolectricTestRunner.class)
public class VolumeModesTest {
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL,
            AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
            AudioManager.STREAM_NOTIFICATION};
    /**
     * Outdoor mode's share of each stream's maximum, in the order of STREAMS.
     */
    private static final int[] OUTDOOR_PERCENT = {85, 75, 70, 70, 70, 70};

    private AppHost host;
    private AudioManager audioManager;
    private SharedPreferences preferences;

    @Before
    public void start() {
        host = AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void assertStreamsAt(int[] percent) {
        for (int i = 0; i < STREAMS.length; i++) {
            // Truncating integer division must match the set volume exactly: a maximum of 15 at
            // 85% gives 12, not 12.75.
            assertEquals(audioManager.getStreamMaxVolume(STREAMS[i]) * percent[i] / 100,
                    audioManager.getStreamVolume(STREAMS[i]));
        }
    }

    private static int iconOf(ImageView view) {
        // The resource a view's drawable was made from, which tells lit icons from plain ones.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void outdoorTapSetsStreamsLightsIconAndOffersSettings() {
        EqualizerFragment screen = host.fragment();
        screen.outdoorLayout.performClick();
        AppHost.idle();

        assertStreamsAt(OUTDOOR_PERCENT);
        // The chosen mode's icon lights while the music icon keeps its plain drawable.
        assertEquals(R.drawable.eq_equalizer_sceen_icon_on, iconOf(screen.ivScreen));
        assertEquals(R.drawable.eq_equalizer_music_icon, iconOf(screen.ivMusic));
        TextView message = host.activity().findViewById(com.google.android.material.R.id.snackbar_text);
        // A snackbar names the mode, and its action opens that mode's settings screen.
        assertTrue(message.getText().toString().endsWith(host.activity().getString(R.string.ourdors_mode)));

        host.activity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(host.activity()).getNextStartedActivityForResult();
        assertEquals(VolumeActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(2, opened.intent.getIntExtra("volume_mode", -1));
        // The settings screen is opened for a result with mode 2 and request code 1002.
        assertEquals(1002, opened.requestCode);
    }

    @Test
    public void secondTapCancelsAllModes() {
        EqualizerFragment screen = host.fragment();
        screen.outdoorLayout.performClick();
        screen.outdoorLayout.performClick();

        // Tapping the chosen mode again clears it in both the screen and the service and sets
        // every stream to half.
        assertEquals(-1, screen.selectedMode);
        assertStreamsAt(new int[]{50, 50, 50, 50, 50, 50});
        assertEquals(R.drawable.eq_equalizer_sceen_icon, iconOf(screen.ivScreen));
        assertEquals(-1, host.service().getVolumeMode());
    }

    @Test
    public void modeInForceIsRestoredOnReopen() {
        host.fragment().meetingLayout.performClick();
        host.stop();
        // Music is zeroed while the app is stopped, so its return to 15% shows the mode was
        // applied again on reopen.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        host = AppHost.start();
        EqualizerFragment screen = host.fragment();
        assertEquals(3, screen.selectedMode);
        assertEquals(R.drawable.eq_equalizer_huiyi_icon_on, iconOf(screen.ivMeeting));
        assertStreamsAt(new int[]{15, 20, 0, 20, 0, 0});
    }

    @Test
    public void modeSettingsScreenTurnsResetsAndReturns() {
        host.fragment().outdoorLayout.performClick();
        VolumeActivity settings = Robolectric.buildActivity(VolumeActivity.class,
                new Intent(host.activity(), VolumeActivity.class).putExtra("volume_mode", 2)).setup().get();
        AppHost.idleFor(100);
        int max = MusicService.maxMusicVolume;
        // Degree is volume / max × 269 + 46, with 46 degrees the start of a 269-degree sweep; a
        // maximum of 15 gives 12 / 15 × 269 + 46 = 261.2.
        float outdoorMusicDegree = (float) (max * 85 / 100) / max * 269 + 46;
        assertEquals(settings.getString(R.string.outdoor), settings.titleText.getText().toString());
        assertEquals(outdoorMusicDegree, settings.musicRotat.getDegree(), 0.01f);

        // The top of the dial is 180 degrees, (180 - 46) / 269 of the stream's maximum.
        AppHost.turn(settings.musicRotat, settings.musicRotat.getWidth() / 2f, 0);
        // With a maximum of 15: 134 / 269 × 15 = 7.47, truncated to 7.
        int turned = (int) ((180 - 46) / 269f * max);
        assertEquals(turned, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Turning the dial both sets the stream and saves the value under the outdoor music key.
        assertEquals(turned, preferences.getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", -1));

        // Reset puts the mode's defaults back on the streams, on the dial and in the stored keys.
        settings.resetText.performClick();
        assertStreamsAt(OUTDOOR_PERCENT);
        assertEquals(outdoorMusicDegree, settings.musicRotat.getDegree(), 0.01f);
        assertEquals(max * 85 / 100, preferences.getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", -1));
        assertEquals(MusicService.maxNotificationVolume * 70 / 100,
                preferences.getInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", -1));

        settings.backButton.performClick();
        // Back returns RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void meetingResetSavesTheNotificationVolumeItSets() {
        VolumeActivity settings = Robolectric.buildActivity(VolumeActivity.class,
                new Intent().putExtra("volume_mode", 3)).setup().get();
        // Resetting meeting mode must store the notification volume it has just set.
        settings.resetText.performClick();
        assertEquals(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION),
                preferences.getInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", -1));
    }

    @Test
    public void settingsScreenWithoutModeToastsAndCloses() {
        VolumeActivity settings = Robolectric.buildActivity(VolumeActivity.class).setup().get();
        // Without a volume_mode extra the screen shows this toast and finishes at once.
        assertEquals("please select a volume eq_equalizer_mode!", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }
}
