/*
 * Runs MusicService through Robolectric's ServiceController, sending it start intents and calling
 * its binder directly. It then reads back the foreground notification, the recorded broadcasts,
 * the live audio effects and the stored preferences. create() and command() each idle the main
 * looper afterwards, so work the service posts has run before the asserts. switchIcon() rebuilds
 * the notification's remote view to see which switch drawable it shows, and sent() searches the
 * broadcasts recorded on the application. Restart is tested by destroying one controller and
 * creating another, which must pick up the state the first one stored.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import equalizer.eq.bass.booster.equalizer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowToast;

import wdtc.com.app.equalizer.service.MusicService;

/** MusicService started as Android starts it: its start intents, its broadcasts, its binder. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only onCreate is run here; tests that need onStartCommand go through command().
     */
    private static ServiceController<MusicService> create() {
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        AppHost.idle();
        return controller;
    }

    private static void command(ServiceController<MusicService> controller, String action) {
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        controller.withIntent(new Intent(action)).startCommand(0, 1);
        AppHost.idle();
    }

    private int switchIcon() {
        // Id 3 is the id the service posts its foreground notification under, as the first test
        // checks.
        Notification notification = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(3);
        // The RemoteViews are inflated into a throwaway parent so the switch ImageView can be
        // looked up and its drawable's source resource read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return shadowOf(((ImageView) view.findViewById(R.id.eq_switch)).getDrawable()).getCreatedFromResId();
    }

    private boolean sent(String action) {
        // Checks every broadcast recorded on the application since the last clear, so one sent by
        // an earlier step also counts.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notificationIsOngoingForegroundAndShowsStrengths() {
        MusicService service = create().get();
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
        // The ongoing flag keeps the user from swiping the notification away.
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        service.binder.setBassStrength(700);
        service.binder.setVirtualizerStrength(255);
        // Strengths are out of 1000 and shown as whole percents: 700 gives 70%, and 255 gives
        // 25.5, shown as 25%.
        assertTrue(AppHost.notificationText().endsWith("\nBass:70%\n3D:25%"));
    }

    @Test
    public void switchActionTurnsEqualizerOffAndOn() {
        ServiceController<MusicService> controller = create();
        MusicService service = controller.get();
        // Broadcasts from create() are cleared so that the updateui check below can only be met by
        // the toggle.
        shadowOf(app).clearBroadcastIntents();

        command(controller, MusicService.EQ_ACTION_ON_OFF);
        assertFalse(service.equalizerOn);
        assertNull(service.equalizer);
        assertNull(service.bassBoost);
        assertNull(service.virtualizer);
        // An empty list of live audio effects means all three effects were released, not just
        // dropped from the fields.
        assertTrue(ShadowAudioEffect.getAudioEffects().isEmpty());
        // The notification's switch icon follows the state: the off drawable when off, the close
        // drawable when on.
        assertEquals(R.drawable.eq_equalizer_close_off_2, switchIcon());
        assertTrue(sent("equalizer.eq.bass.booster.equalizer.updateui"));

        command(controller, MusicService.EQ_ACTION_ON_OFF);
        assertTrue(service.equalizerOn);
        assertNotNull(service.equalizer);
        assertEquals(R.drawable.eq_equalizer_close, switchIcon());
    }

    @Test
    public void destroyEndsThePlaybackPolling() throws Exception {
        ServiceController<MusicService> controller = create();
        Thread polling = controller.get().pollThread;
        controller.destroy();
        // The join is bounded, so a thread that never stops fails the test instead of hanging it.
        polling.join(2000);
        assertFalse(polling.isAlive());
    }

    @Test
    public void closeActionReleasesEffectsStopsServiceAndClosesScreen() {
        // A full host is started so there is an activity for the close action to finish.
        AppHost host = AppHost.start();
        command(host.serviceController, MusicService.EQ_ACTION_CLOSE);

        assertTrue(ShadowAudioEffect.getAudioEffects().isEmpty());
        assertTrue(shadowOf(host.service()).isStoppedBySelf());
        assertTrue(sent("equalizer.eq.bass.booster.equalizer.eq_equalizer_et_te"));
        assertTrue(host.activity().isFinishing());
        assertEquals(app.getString(R.string.toast_eq_stop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPrefHidesAndShowsIt() {
        create();
        // commit() writes at once; the notification must vanish and return on the preference
        // change alone, with no call on the service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_notification", false).commit();
        assertNull(AppHost.notificationText());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_notification", true).commit();
        assertNotNull(AppHost.notificationText());
    }

    @Test
    public void vibrationPrefStopsVibrationOnToggle() {
        ServiceController<MusicService> controller = create();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A second of idle before each toggle lets any earlier vibration run out, so isVibrating
        // reflects only the toggle that follows.
        AppHost.idleFor(1000);
        command(controller, MusicService.EQ_ACTION_ON_OFF);
        assertTrue(shadowOf(vibrator).isVibrating());

        AppHost.idleFor(1000);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_vibration", false).commit();
        command(controller, MusicService.EQ_ACTION_ON_OFF);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void stateIsKeptAcrossRestartAndReverbAppliedWhenTurnedOn() {
        ServiceController<MusicService> controller = create();
        MusicService service = controller.get();
        service.binder.setBandLevel(0, 600);
        service.binder.setBassStrength(300);
        service.binder.setVirtualizerStrength(800);
        service.setReverbPreset((short) 2);
        // visualizerIndex is static: it is set to 5 before destroy and to 3 afterwards, so reading
        // 5 after the new create proves it came back from storage.
        MusicService.visualizerIndex = 5;
        // Saving with the equalizer off checks that the off state itself survives the restart.
        service.binder.setEqualizerEnabled(false);
        controller.destroy();
        MusicService.visualizerIndex = 3;

        service = create().get();
        assertFalse(service.equalizerOn);
        assertEquals(600, service.bandLevels[0]);
        assertEquals(300, service.bassStrength);
        assertEquals(800, service.virtualizerStrength);
        assertEquals(2, service.reverbPreset);
        assertEquals(5, MusicService.visualizerIndex);

        // The reverb exists only once the equalizer is turned on, and it must use the stored
        // preset.
        service.binder.setEqualizerEnabled(true);
        assertNotNull(service.presetReverb);
        assertEquals(2, service.presetReverb.getPreset());
        assertEquals(-900, service.equalizer.getBandLevel((short) 0));
    }
}
