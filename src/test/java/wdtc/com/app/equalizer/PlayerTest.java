/*
 * Checks the player buttons, the track line and the level meters on a started screen by driving
 * Robolectric's audio manager, broadcasts and visualizer shadows. Whether music is active decides
 * what the buttons do: with none playing each opens the music player, and while music plays each
 * sends a media key pair. Track and play-state changes arrive as broadcasts, so each send is
 * followed by an idle that lets the registered receivers run. The meters are fed by the visualizer
 * the listener registry holds, so that instance must exist once the screen has started.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import equalizer.eq.bass.booster.equalizer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.List;

import unnamed.DataListenerRegistry;
import unnamed.EqualizerFragment;
import wdtc.com.app.equalizer.service.MusicService;

/** Player buttons, the now-playing line and the level meters. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the audio manager, used to fake music activity and to read the dispatched media
     * keys.
     */
    private ShadowAudioManager audio() {
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void buttonsOpenMusicPlayerWhenNothingPlays() {
        EqualizerFragment screen = AppHost.start().fragment();
        for (View button : new View[]{screen.playButton, screen.nextButton, screen.prevButton}) {
            button.performClick();
            // getNextStartedActivity consumes the intent it returns, so each loop pass sees the
            // one its own click started.
            assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());
        }
        // With activity checking on, starting an intent that nothing resolves throws, so the play
        // button must catch it and show the can-not-open toast.
        shadowOf(app).checkActivities(true);
        screen.playButton.performClick();
        assertEquals(app.getString(R.string.can_not_open_musicplayer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsSendMediaKeysWhileMusicPlaysAndPlayIconFollows() {
        EqualizerFragment screen = AppHost.start().fragment();
        audio().setIsMusicActive(true);
        screen.nextButton.performClick();
        List<KeyEvent> keys = audio().getDispatchedMediaKeyEvents();
        // One click sends a down and an up event for the same key.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

        // The state-change broadcast makes the play icon follow isMusicActive: pause while
        // playing, play when stopped.
        app.sendBroadcast(new Intent(MusicService.EQ_SOUND_STATE_CHANGE));
        AppHost.idle();
        assertEquals(R.drawable.eq_bottompausewhite, shadowOf(screen.playButton.getDrawable()).getCreatedFromResId());
        audio().setIsMusicActive(false);
        app.sendBroadcast(new Intent(MusicService.EQ_SOUND_STATE_CHANGE));
        AppHost.idle();
        assertEquals(R.drawable.eq_bottomplaywhite, shadowOf(screen.playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerTrackBroadcastShowsTitleAndArtist() {
        EqualizerFragment screen = AppHost.start().fragment();
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song A"));
        AppHost.idle();
        assertEquals("Song A", screen.trackNameView.getText().toString());
        // With no artist extra, the artist line falls back to "unknow".
        assertEquals("unknow", screen.trackArtistView.getText().toString());

        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song B")
                .putExtra("artist", "Band B"));
        AppHost.idle();
        assertEquals("Song B", screen.trackNameView.getText().toString());
        assertEquals("Band B", screen.trackArtistView.getText().toString());

        // This action reports a failed track and shows the song-failed toast.
        app.sendBroadcast(new Intent("net.coocent.eq.receive.action9"));
        AppHost.idle();
        assertEquals(app.getString(R.string.toast_song_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visualizerCapturesMoveMeters() {
        EqualizerFragment screen = AppHost.start().fragment();
        ShadowVisualizer visualizer = shadowOf(DataListenerRegistry.getInstance().visualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // The first two FFT bytes feed the two meters, and the negative one shows as its
                // magnitude: -40 gives 40.
                fft[0] = 100;
                fft[1] = -40;
                return 0;
            }
        });
        // triggerDataCapture calls the capture listener with the source's data; the idle lets the
        // meter updates run.
        visualizer.triggerDataCapture();
        AppHost.idle();
        assertEquals(100, screen.leftVisualizer.level);
        assertEquals(40, screen.rightVisualizer.level);
        assertEquals(View.VISIBLE, screen.leftVisualizer.getVisibility());
    }

    @Test
    public void visualizerPrefOffHidesMeters() {
        // The preference is written before start so the screen reads it while building its meters.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("visualizer", false).commit();
        EqualizerFragment screen = AppHost.start().fragment();
        assertEquals(View.INVISIBLE, screen.leftVisualizer.getVisibility());
        assertEquals(View.INVISIBLE, screen.rightVisualizer.getVisibility());
    }
}
