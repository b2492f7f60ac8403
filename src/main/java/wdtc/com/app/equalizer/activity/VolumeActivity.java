/*
 * Lets the user set six stream volumes (music, voice call, system, ring, alarm, notification) for
 * one sound mode by turning one RotatView dial per stream; the mode comes from the integer
 * "volume_mode" extra. onCreate reads the mode, binds the views, places each dial and its progress
 * arc from the mode's values held in static MusicService fields, and then attaches the listeners.
 * While a dial turns, its listener turns the dial position into a volume, writes it to
 * EqualizerPrefs and to the mode's MusicService field, and copies the dial onto its progress arc.
 * When the turn finishes, the listener saves the same number to SharedPreferences under a key for
 * that mode and stream. The reset label overwrites all six values of the current mode with fixed
 * percentages of each stream's maximum and redraws the dials. Each mode-specific step is a switch
 * on volumeMode over cases 0 to 5, so any other value skips that part of the step.
 */
package wdtc.com.app.equalizer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import equalizer.eq.bass.booster.equalizer.pro.R;

import unnamed.BaseActivity;
import unnamed.EqualizerPrefs;
import unnamed.MusicEqualizerFragment;

import wdtc.com.app.equalizer.ArcProgressView;
import wdtc.com.app.equalizer.RotatView;
import wdtc.com.app.equalizer.service.MusicService;

/**
 * Nearly every view id looked up in bindViews, all except ad_layout, is later dereferenced with no
 * null check, so the eq_activity_page_volume layout must contain all of them.
 */
public class VolumeActivity extends BaseActivity {

    /**
     * Each of the six streams has three views: a background arc drawn as a full 360-degree ring, a
     * progress arc that copies its dial's degree, and the RotatView dial the user turns.
     */
    public ArcProgressView alarmLevelBg;
    public ArcProgressView voiceCallLevelBg;
    public ArcProgressView musicLevelBg;
    public ArcProgressView notificationLevelBg;
    public ArcProgressView ringLevelBg;
    public ArcProgressView systemLevelBg;
    public RotatView alarmRotat;
    public ArcProgressView alarmLevelProgress;
    public RotatView notificationRotat;
    public ArcProgressView notificationLevelProgress;
    public ArcProgressView musicLevelProgress;
    public RotatView musicRotat;
    /**
     * The default SharedPreferences, assigned in onCreate. The reset action and every listener's
     * onChangeFinished commit per-mode, per-stream volume keys here.
     */
    public SharedPreferences preferences;
    public ArcProgressView voiceCallLevelProgress;
    public RotatView voiceCallRotat;
    public ArcProgressView systemLevelProgress;
    public RotatView systemRotat;
    public ArcProgressView ringLevelProgress;
    public RotatView ringRotat;
    // 0 normal, 1 music, 2 outdoor, 3 meeting, 4 sleep, 5 mute
    public int volumeMode = -1;
    /**
     * Set from the mode's string resource in setupModeDisplay. If no mode case matches, it keeps
     * the text from the layout.
     */
    public TextView titleText;
    public ImageView backButton;
    /**
     * A click runs applyDefaultVolumes through the shared click listener built in bindListeners.
     */
    public TextView resetText;
    public LinearLayout adLayout;

    /**
     * Both the on-screen back arrow and the system back key come here, so the caller always gets
     * RESULT_OK with an empty Intent, whether or not anything changed.
     */
    public final void finishWithResult() {
        // The empty Intent carries no extras; the result code alone tells the caller the page
        // closed normally.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Shown only from readVolumeModeExtra, when the mode extra resolves to -1.
     */
    public final void showSelectModeToast() {
        Toast.makeText(this, "please select a volume eq_equalizer_mode!", Toast.LENGTH_SHORT).show();
    }

    /**
     * A null intent returns early and leaves volumeMode at its starting -1, with no toast and no
     * finish. finish() only asks the activity to close and does not return from onCreate, so the
     * layout and setup after this call still run; with volumeMode -1, every mode switch in this
     * class matches no case.
     */
    public final void readVolumeModeExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getIntExtra returns the default -1 both when the extra is absent and when a caller
        // passes -1 explicitly, so those two cases can't be told apart here.
        volumeMode = intent.getIntExtra("volume_mode", -1);
        if (volumeMode == -1) {
            showSelectModeToast();
            finish();
        }
    }

    public final void onInitComplete() {
    }

    /**
     * Must run after setContentView and before setupModeDisplay and bindListeners, which
     * dereference these fields. For each stream the ids follow the pattern <stream>_level_bg,
     * <stream>_level and <stream>_rotatview.
     */
    public final void bindViews() {
        adLayout = findViewById(R.id.ad_layout);
        backButton = findViewById(R.id.backBtn);
        titleText = findViewById(R.id.title_main_text);
        musicLevelBg = findViewById(R.id.music_level_bg);
        voiceCallLevelBg = findViewById(R.id.voice_call_level_bg);
        systemLevelBg = findViewById(R.id.system_level_bg);
        ringLevelBg = findViewById(R.id.ring_level_bg);
        alarmLevelBg = findViewById(R.id.alarm_level_bg);
        notificationLevelBg = findViewById(R.id.notification_level_bg);
        musicLevelProgress = findViewById(R.id.music_level);
        voiceCallLevelProgress = findViewById(R.id.voice_call_level);
        systemLevelProgress = findViewById(R.id.system_level);
        ringLevelProgress = findViewById(R.id.ring_level);
        alarmLevelProgress = findViewById(R.id.alarm_level);
        notificationLevelProgress = findViewById(R.id.notification_level);
        musicRotat = findViewById(R.id.music_rotatview);
        voiceCallRotat = findViewById(R.id.voice_call_rotatview);
        systemRotat = findViewById(R.id.system_rotatview);
        ringRotat = findViewById(R.id.ring_rotatview);
        alarmRotat = findViewById(R.id.alarm_rotatview);
        notificationRotat = findViewById(R.id.notification_rotatview);
        resetText = findViewById(R.id.tv_reset);
    }

    /**
     * Asks every dial to redraw. applyDefaultVolumes calls this after updateRotatDegrees so the
     * dials show the reset positions right away.
     */
    public final void invalidateRotats() {
        musicRotat.invalidate();
        voiceCallRotat.invalidate();
        systemRotat.invalidate();
        ringRotat.invalidate();
        alarmRotat.invalidate();
        notificationRotat.invalidate();
    }

    /**
     * Reset for the current mode. For each stream it computes max * percent / 100, stores the
     * result in the mode's MusicService field, commits it to SharedPreferences under the key that
     * the matching listener's onChangeFinished uses, and passes it to EqualizerPrefs. Multiplying
     * before dividing keeps integer precision: with a maximum of 15 and 70 percent, 15 * 70 = 1050
     * and 1050 / 100 = 10, whereas 15 / 100 * 70 would give 0. The division truncates, so 15 * 50
     * / 100 gives 7, not 7.5.
     */
    public final void applyDefaultVolumes() {
        switch (volumeMode) {
            // Normal mode puts all six streams at half their maximum.
            case 0:
                // normal
                MusicService.normalMusicVolume = MusicService.maxMusicVolume * 50 / 100;
                // This key is also written by musicChangeListener.onChangeFinished for mode 0, so
                // a reset and a later dial turn overwrite each other's saved value; whichever ran
                // last is kept. commit() writes synchronously and its boolean result is ignored.
                preferences.edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY",
                        MusicService.maxMusicVolume * 50 / 100).commit();
                // The (int) cast turns the MusicService field into the int handed to
                // EqualizerPrefs; the listeners pass plain ints to the same setters.
                EqualizerPrefs.setMusicVolume((int) MusicService.normalMusicVolume);

                MusicService.normalCallVolume = MusicService.maxCallVolume * 50 / 100;
                preferences.edit().putInt("USER_NORMAL_MODE_CALL_VOLUME_KEY",
                        MusicService.maxCallVolume * 50 / 100).commit();
                EqualizerPrefs.setCallVolume((int) MusicService.normalCallVolume);

                MusicService.normalSystemVolume = MusicService.maxSystemVolume * 50 / 100;
                preferences.edit().putInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY",
                        MusicService.maxSystemVolume * 50 / 100).commit();
                EqualizerPrefs.setSystemVolume((int) MusicService.normalSystemVolume);

                MusicService.normalNotificationVolume = MusicService.maxNotificationVolume * 50 / 100;
                // The notification keys are spelled NOFICATION here and in
                // notificationChangeListener. Both places must change together, or the reset and
                // the dial will save to different keys.
                preferences.edit().putInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY",
                        MusicService.maxNotificationVolume * 50 / 100).commit();
                EqualizerPrefs.setNotificationVolume((int) MusicService.normalNotificationVolume);

                MusicService.normalRingVolume = MusicService.maxRingVolume * 50 / 100;
                preferences.edit().putInt("USER_NORMAL_MODE_RING_VOLUME_KEY",
                        MusicService.maxRingVolume * 50 / 100).commit();
                EqualizerPrefs.setRingVolume((int) MusicService.normalRingVolume);

                MusicService.normalAlarmVolume = MusicService.maxAlarmVolume * 50 / 100;
                preferences.edit().putInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY",
                        MusicService.maxAlarmVolume * 50 / 100).commit();
                EqualizerPrefs.setAlarmVolume((int) MusicService.normalAlarmVolume);
                break;
            // Music mode favors media: music at 70%, call at 50%, ring and alarm at 45%, system
            // and notification at 15%.
            case 1:
                // music
                MusicService.musicModeMusicVolume = MusicService.maxMusicVolume * 70 / 100;
                preferences.edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY",
                        MusicService.maxMusicVolume * 70 / 100).commit();
                EqualizerPrefs.setMusicVolume((int) MusicService.musicModeMusicVolume);

                MusicService.musicModeCallVolume = MusicService.maxCallVolume * 50 / 100;
                preferences.edit().putInt("USER_MUSIC_MODE_CALL_VOLUME_KEY",
                        MusicService.maxCallVolume * 50 / 100).commit();
                EqualizerPrefs.setCallVolume((int) MusicService.musicModeCallVolume);

                MusicService.musicModeSystemVolume = MusicService.maxSystemVolume * 15 / 100;
                preferences.edit().putInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY",
                        MusicService.maxSystemVolume * 15 / 100).commit();
                EqualizerPrefs.setSystemVolume((int) MusicService.musicModeSystemVolume);

                MusicService.musicModeNotificationVolume = MusicService.maxNotificationVolume * 15 / 100;
                preferences.edit().putInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY",
                        MusicService.maxNotificationVolume * 15 / 100).commit();
                EqualizerPrefs.setNotificationVolume((int) MusicService.musicModeNotificationVolume);

                MusicService.musicModeRingVolume = MusicService.maxRingVolume * 45 / 100;
                preferences.edit().putInt("USER_MUSIC_MODE_RING_VOLUME_KEY",
                        MusicService.maxRingVolume * 45 / 100).commit();
                EqualizerPrefs.setRingVolume((int) MusicService.musicModeRingVolume);

                MusicService.musicModeAlarmVolume = MusicService.maxAlarmVolume * 45 / 100;
                preferences.edit().putInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY",
                        MusicService.maxAlarmVolume * 45 / 100).commit();
                EqualizerPrefs.setAlarmVolume((int) MusicService.musicModeAlarmVolume);
                break;
            // Outdoor raises every stream: music at 85%, call at 75%, and the other four at 70%.
            case 2:
                // outdoor
                MusicService.outdoorMusicVolume = MusicService.maxMusicVolume * 85 / 100;
                preferences.edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY",
                        MusicService.maxMusicVolume * 85 / 100).commit();
                EqualizerPrefs.setMusicVolume((int) MusicService.outdoorMusicVolume);

                MusicService.outdoorCallVolume = MusicService.maxCallVolume * 75 / 100;
                preferences.edit().putInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY",
                        MusicService.maxCallVolume * 75 / 100).commit();
                EqualizerPrefs.setCallVolume((int) MusicService.outdoorCallVolume);

                MusicService.outdoorSystemVolume = MusicService.maxSystemVolume * 70 / 100;
                preferences.edit().putInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY",
                        MusicService.maxSystemVolume * 70 / 100).commit();
                EqualizerPrefs.setSystemVolume((int) MusicService.outdoorSystemVolume);

                MusicService.outdoorNotificationVolume = MusicService.maxNotificationVolume * 70 / 100;
                preferences.edit().putInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY",
                        MusicService.maxNotificationVolume * 70 / 100).commit();
                EqualizerPrefs.setNotificationVolume((int) MusicService.outdoorNotificationVolume);

                MusicService.outdoorRingVolume = MusicService.maxRingVolume * 70 / 100;
                preferences.edit().putInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY",
                        MusicService.maxRingVolume * 70 / 100).commit();
                EqualizerPrefs.setRingVolume((int) MusicService.outdoorRingVolume);

                MusicService.outdoorAlarmVolume = MusicService.maxAlarmVolume * 70 / 100;
                preferences.edit().putInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY",
                        MusicService.maxAlarmVolume * 70 / 100).commit();
                EqualizerPrefs.setAlarmVolume((int) MusicService.outdoorAlarmVolume);
                break;
            // Meeting: music at 15%, call and ring at 20%, and system, notification and alarm at
            // 0.
            case 3:
                // meeting
                MusicService.meetingMusicVolume = MusicService.maxMusicVolume * 15 / 100;
                preferences.edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY",
                        MusicService.maxMusicVolume * 15 / 100).commit();
                EqualizerPrefs.setMusicVolume((int) MusicService.meetingMusicVolume);

                MusicService.meetingCallVolume = MusicService.maxCallVolume * 20 / 100;
                preferences.edit().putInt("USER_MEETING_MODE_CALL_VOLUME_KEY",
                        MusicService.maxCallVolume * 20 / 100).commit();
                EqualizerPrefs.setCallVolume((int) MusicService.meetingCallVolume);

                // A factor of 0 always gives 0, whatever the maximum.
                MusicService.meetingSystemVolume = MusicService.maxSystemVolume * 0 / 100;
                preferences.edit().putInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY",
                        MusicService.maxSystemVolume * 0 / 100).commit();
                EqualizerPrefs.setSystemVolume((int) MusicService.meetingSystemVolume);

                MusicService.meetingNotificationVolume = MusicService.maxNotificationVolume * 0 / 100;
                preferences.edit().putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY",
                        MusicService.maxNotificationVolume * 0 / 100).commit();
                EqualizerPrefs.setNotificationVolume((int) MusicService.meetingNotificationVolume);

                MusicService.meetingRingVolume = MusicService.maxRingVolume * 20 / 100;
                preferences.edit().putInt("USER_MEETING_MODE_RING_VOLUME_KEY",
                        MusicService.maxRingVolume * 20 / 100).commit();
                EqualizerPrefs.setRingVolume((int) MusicService.meetingRingVolume);

                MusicService.meetingAlarmVolume = MusicService.maxAlarmVolume * 0 / 100;
                preferences.edit().putInt("USER_MEETING_MODE_ALARM_VOLUME_KEY",
                        MusicService.maxAlarmVolume * 0 / 100).commit();
                EqualizerPrefs.setAlarmVolume((int) MusicService.meetingAlarmVolume);
                break;
            // Sleep keeps the alarm at 50% while music and ring drop to 5%, call to 20%, and
            // system and notification to 0.
            case 4:
                // sleep
                MusicService.sleepMusicVolume = MusicService.maxMusicVolume * 5 / 100;
                preferences.edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY",
                        MusicService.maxMusicVolume * 5 / 100).commit();
                EqualizerPrefs.setMusicVolume((int) MusicService.sleepMusicVolume);

                MusicService.sleepCallVolume = MusicService.maxCallVolume * 20 / 100;
                preferences.edit().putInt("USER_SLEEP_MODE_CALL_VOLUME_KEY",
                        MusicService.maxCallVolume * 20 / 100).commit();
                EqualizerPrefs.setCallVolume((int) MusicService.sleepCallVolume);

                MusicService.sleepSystemVolume = MusicService.maxSystemVolume * 0 / 100;
                preferences.edit().putInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY",
                        MusicService.maxSystemVolume * 0 / 100).commit();
                EqualizerPrefs.setSystemVolume((int) MusicService.sleepSystemVolume);

                MusicService.sleepNotificationVolume = MusicService.maxNotificationVolume * 0 / 100;
                preferences.edit().putInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY",
                        MusicService.maxNotificationVolume * 0 / 100).commit();
                EqualizerPrefs.setNotificationVolume((int) MusicService.sleepNotificationVolume);

                MusicService.sleepRingVolume = MusicService.maxRingVolume * 5 / 100;
                preferences.edit().putInt("USER_SLEEP_MODE_RING_VOLUME_KEY",
                        MusicService.maxRingVolume * 5 / 100).commit();
                EqualizerPrefs.setRingVolume((int) MusicService.sleepRingVolume);

                MusicService.sleepAlarmVolume = MusicService.maxAlarmVolume * 50 / 100;
                preferences.edit().putInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY",
                        MusicService.maxAlarmVolume * 50 / 100).commit();
                EqualizerPrefs.setAlarmVolume((int) MusicService.sleepAlarmVolume);
                break;
            // Mute sets every stream to 0 except voice call, which stays at 20%. Across all six
            // modes in this table the call volume never goes below 20%.
            case 5:
                // mute
                MusicService.muteMusicVolume = MusicService.maxMusicVolume * 0 / 100;
                preferences.edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY",
                        MusicService.maxMusicVolume * 0 / 100).commit();
                EqualizerPrefs.setMusicVolume((int) MusicService.muteMusicVolume);

                MusicService.muteCallVolume = MusicService.maxCallVolume * 20 / 100;
                preferences.edit().putInt("USER_MUTE_MODE_CALL_VOLUME_KEY",
                        MusicService.maxCallVolume * 20 / 100).commit();
                EqualizerPrefs.setCallVolume((int) MusicService.muteCallVolume);

                MusicService.muteSystemVolume = MusicService.maxSystemVolume * 0 / 100;
                preferences.edit().putInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY",
                        MusicService.maxSystemVolume * 0 / 100).commit();
                EqualizerPrefs.setSystemVolume((int) MusicService.muteSystemVolume);

                MusicService.muteNotificationVolume = MusicService.maxNotificationVolume * 0 / 100;
                preferences.edit().putInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY",
                        MusicService.maxNotificationVolume * 0 / 100).commit();
                EqualizerPrefs.setNotificationVolume((int) MusicService.muteNotificationVolume);

                MusicService.muteRingVolume = MusicService.maxRingVolume * 0 / 100;
                preferences.edit().putInt("USER_MUTE_MODE_RING_VOLUME_KEY",
                        MusicService.maxRingVolume * 0 / 100).commit();
                EqualizerPrefs.setRingVolume((int) MusicService.muteRingVolume);

                MusicService.muteAlarmVolume = MusicService.maxAlarmVolume * 0 / 100;
                preferences.edit().putInt("USER_MUTE_MODE_ALARM_VOLUME_KEY",
                        MusicService.maxAlarmVolume * 0 / 100).commit();
                EqualizerPrefs.setAlarmVolume((int) MusicService.muteAlarmVolume);
                break;
        }
        // updateRotatDegrees moves the dials to the new values and, through syncProgressDegrees,
        // moves the progress arcs too. If volumeMode is outside 0 to 5, nothing above ran, and the
        // dials are placed again from unchanged fields.
        updateRotatDegrees();
        // Runs after the degrees are set, so each redraw uses the new angle.
        invalidateRotats();
    }

    /**
     * Copies each dial's current degree onto its progress arc so the filled arc ends where the
     * knob points. It is called at the end of updateRotatDegrees, after every dial already has its
     * new degree.
     */
    public final void syncProgressDegrees() {
        musicLevelProgress.setDegree(musicRotat.getDegree());
        voiceCallLevelProgress.setDegree(voiceCallRotat.getDegree());
        systemLevelProgress.setDegree(systemRotat.getDegree());
        ringLevelProgress.setDegree(ringRotat.getDegree());
        alarmLevelProgress.setDegree(alarmRotat.getDegree());
        notificationLevelProgress.setDegree(notificationRotat.getDegree());
    }

    /**
     * Maps each stored volume to a dial angle as volume / max * 269 + 46. A volume of 0 sits at 46
     * degrees and the maximum at 315. With floating-point division, half the maximum lands at
     * 134.5 + 46 = 180.5. Each maximum must be nonzero for the ratio to be defined.
     */
    public final void updateRotatDegrees() {
        switch (volumeMode) {
            case 0:
                // Normal mode reads the normal* fields that applyDefaultVolumes case 0 and the
                // listeners' mode-0 branches write.
                musicRotat.setDegree((MusicService.normalMusicVolume / MusicService.maxMusicVolume) * 269 + 46);
                voiceCallRotat.setDegree((MusicService.normalCallVolume / MusicService.maxCallVolume) * 269 + 46);
                systemRotat.setDegree((MusicService.normalSystemVolume / MusicService.maxSystemVolume) * 269 + 46);
                ringRotat.setDegree((MusicService.normalRingVolume / MusicService.maxRingVolume) * 269 + 46);
                alarmRotat.setDegree((MusicService.normalAlarmVolume / MusicService.maxAlarmVolume) * 269 + 46);
                notificationRotat.setDegree((MusicService.normalNotificationVolume / MusicService.maxNotificationVolume) * 269 + 46);
                break;
            case 1:
                musicRotat.setDegree((MusicService.musicModeMusicVolume / MusicService.maxMusicVolume) * 269 + 46);
                voiceCallRotat.setDegree((MusicService.musicModeCallVolume / MusicService.maxCallVolume) * 269 + 46);
                systemRotat.setDegree((MusicService.musicModeSystemVolume / MusicService.maxSystemVolume) * 269 + 46);
                ringRotat.setDegree((MusicService.musicModeRingVolume / MusicService.maxRingVolume) * 269 + 46);
                alarmRotat.setDegree((MusicService.musicModeAlarmVolume / MusicService.maxAlarmVolume) * 269 + 46);
                notificationRotat.setDegree((MusicService.musicModeNotificationVolume / MusicService.maxNotificationVolume) * 269 + 46);
                break;
            case 2:
                musicRotat.setDegree((MusicService.outdoorMusicVolume / MusicService.maxMusicVolume) * 269 + 46);
                voiceCallRotat.setDegree((MusicService.outdoorCallVolume / MusicService.maxCallVolume) * 269 + 46);
                systemRotat.setDegree((MusicService.outdoorSystemVolume / MusicService.maxSystemVolume) * 269 + 46);
                ringRotat.setDegree((MusicService.outdoorRingVolume / MusicService.maxRingVolume) * 269 + 46);
                alarmRotat.setDegree((MusicService.outdoorAlarmVolume / MusicService.maxAlarmVolume) * 269 + 46);
                notificationRotat.setDegree((MusicService.outdoorNotificationVolume / MusicService.maxNotificationVolume) * 269 + 46);
                break;
            case 3:
                musicRotat.setDegree((MusicService.meetingMusicVolume / MusicService.maxMusicVolume) * 269 + 46);
                voiceCallRotat.setDegree((MusicService.meetingCallVolume / MusicService.maxCallVolume) * 269 + 46);
                systemRotat.setDegree((MusicService.meetingSystemVolume / MusicService.maxSystemVolume) * 269 + 46);
                ringRotat.setDegree((MusicService.meetingRingVolume / MusicService.maxRingVolume) * 269 + 46);
                alarmRotat.setDegree((MusicService.meetingAlarmVolume / MusicService.maxAlarmVolume) * 269 + 46);
                notificationRotat.setDegree((MusicService.meetingNotificationVolume / MusicService.maxNotificationVolume) * 269 + 46);
                break;
            case 4:
                musicRotat.setDegree((MusicService.sleepMusicVolume / MusicService.maxMusicVolume) * 269 + 46);
                voiceCallRotat.setDegree((MusicService.sleepCallVolume / MusicService.maxCallVolume) * 269 + 46);
                systemRotat.setDegree((MusicService.sleepSystemVolume / MusicService.maxSystemVolume) * 269 + 46);
                ringRotat.setDegree((MusicService.sleepRingVolume / MusicService.maxRingVolume) * 269 + 46);
                alarmRotat.setDegree((MusicService.sleepAlarmVolume / MusicService.maxAlarmVolume) * 269 + 46);
                notificationRotat.setDegree((MusicService.sleepNotificationVolume / MusicService.maxNotificationVolume) * 269 + 46);
                break;
            case 5:
                musicRotat.setDegree((MusicService.muteMusicVolume / MusicService.maxMusicVolume) * 269 + 46);
                voiceCallRotat.setDegree((MusicService.muteCallVolume / MusicService.maxCallVolume) * 269 + 46);
                systemRotat.setDegree((MusicService.muteSystemVolume / MusicService.maxSystemVolume) * 269 + 46);
                ringRotat.setDegree((MusicService.muteRingVolume / MusicService.maxRingVolume) * 269 + 46);
                alarmRotat.setDegree((MusicService.muteAlarmVolume / MusicService.maxAlarmVolume) * 269 + 46);
                notificationRotat.setDegree((MusicService.muteNotificationVolume / MusicService.maxNotificationVolume) * 269 + 46);
                break;
        }
        // Runs after the switch, so the arcs are synced even when no case matched.
        syncProgressDegrees();
    }

    /**
     * The music dial is handled in two phases. onChanged updates the live value (EqualizerPrefs,
     * the mode's MusicService field and the progress arc) and vibrates; onChangeFinished only
     * saves the value to SharedPreferences. Each phase computes the volume from the dial on its
     * own, so the saved number is whatever the dial reports when the turn ends. The other five
     * listeners follow the same pattern for their own streams.
     */
    public RotatView.OnChangeListener musicChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float f) {
            // The dial's getDeta_degree() is scaled by the stream maximum, and the int cast
            // truncates toward zero, so a product of 7.8 is stored as 7.
            int deta_degree = (int) (musicRotat.getDeta_degree() * MusicService.maxMusicVolume);
            // Mode -1, or any value outside 0 to 5, matches no case, so nothing is saved.
            switch (volumeMode) {
                case 0:
                    // Same key that applyDefaultVolumes writes for normal mode.
                    preferences.edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", deta_degree).commit();
                    break;
                case 1:
                    preferences.edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", deta_degree).commit();
                    break;
                case 2:
                    preferences.edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", deta_degree).commit();
                    break;
                case 3:
                    preferences.edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", deta_degree).commit();
                    break;
                case 4:
                    preferences.edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", deta_degree).commit();
                    break;
                case 5:
                    preferences.edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", deta_degree).commit();
                    break;
            }
        }

        @Override
        public void onChanged(float f) {
            // Computed the same way as in onChangeFinished, so the live value and the saved value
            // agree for a given dial position.
            int deta_degree = (int) (musicRotat.getDeta_degree() * MusicService.maxMusicVolume);
            // EqualizerPrefs is updated before the switch, so it gets the value in every mode,
            // including -1; only the MusicService field depends on the mode.
            EqualizerPrefs.setMusicVolume(deta_degree);
            switch (volumeMode) {
                case 0:
                    // updateRotatDegrees reads this field back to place the dial the next time the
                    // page is set up or reset.
                    MusicService.normalMusicVolume = deta_degree;
                    break;
                case 1:
                    MusicService.musicModeMusicVolume = deta_degree;
                    break;
                case 2:
                    MusicService.outdoorMusicVolume = deta_degree;
                    break;
                case 3:
                    MusicService.meetingMusicVolume = deta_degree;
                    break;
                case 4:
                    MusicService.sleepMusicVolume = deta_degree;
                    break;
                case 5:
                    MusicService.muteMusicVolume = deta_degree;
                    break;
            }
            // Updates this stream's arc directly rather than through syncProgressDegrees, so only
            // this arc changes.
            musicLevelProgress.setDegree(musicRotat.getDegree());
            // Runs on every onChanged call, giving one short buzz for each change the dial
            // reports.
            vibrate();
        }
    };
    /**
     * Obtained in setupModeDisplay. It stays null until then, and vibrate checks for null before
     * using it.
     */
    public Vibrator vibrator;

    /**
     * The pattern {0, 30} starts at once and vibrates for 30 ms; the repeat index -1 plays it only
     * once. Nothing happens if the service lookup gave null or the static
     * MusicEqualizerFragment.vibrateEnabled flag is false.
     */
    public void vibrate() {
        if (vibrator != null && MusicEqualizerFragment.vibrateEnabled) {
            long[] pattern = {0, 30};
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Same two-phase pattern as the music listener, scaled by maxCallVolume; it writes the
     * *_CALL_VOLUME_KEY entries and the mode's call field.
     */
    public RotatView.OnChangeListener callChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float f) {
            int deta_degree = (int) (voiceCallRotat.getDeta_degree() * MusicService.maxCallVolume);
            switch (volumeMode) {
                case 0:
                    preferences.edit().putInt("USER_NORMAL_MODE_CALL_VOLUME_KEY", deta_degree).commit();
                    break;
                case 1:
                    preferences.edit().putInt("USER_MUSIC_MODE_CALL_VOLUME_KEY", deta_degree).commit();
                    break;
                case 2:
                    preferences.edit().putInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", deta_degree).commit();
                    break;
                case 3:
                    preferences.edit().putInt("USER_MEETING_MODE_CALL_VOLUME_KEY", deta_degree).commit();
                    break;
                case 4:
                    preferences.edit().putInt("USER_SLEEP_MODE_CALL_VOLUME_KEY", deta_degree).commit();
                    break;
                case 5:
                    preferences.edit().putInt("USER_MUTE_MODE_CALL_VOLUME_KEY", deta_degree).commit();
                    break;
            }
        }

        @Override
        public void onChanged(float f) {
            int deta_degree = (int) (voiceCallRotat.getDeta_degree() * MusicService.maxCallVolume);
            // As with music, the value reaches EqualizerPrefs for every mode before the mode
            // switch.
            EqualizerPrefs.setCallVolume(deta_degree);
            switch (volumeMode) {
                case 0:
                    MusicService.normalCallVolume = deta_degree;
                    break;
                case 1:
                    MusicService.musicModeCallVolume = deta_degree;
                    break;
                case 2:
                    MusicService.outdoorCallVolume = deta_degree;
                    break;
                case 3:
                    MusicService.meetingCallVolume = deta_degree;
                    break;
                case 4:
                    MusicService.sleepCallVolume = deta_degree;
                    break;
                case 5:
                    MusicService.muteCallVolume = deta_degree;
                    break;
            }
            voiceCallLevelProgress.setDegree(voiceCallRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Same pattern for the system stream, scaled by maxSystemVolume and saved under the
     * *_SYSTEM_VOLUME_KEY entries.
     */
    public RotatView.OnChangeListener systemChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float f) {
            int deta_degree = (int) (systemRotat.getDeta_degree() * MusicService.maxSystemVolume);
            switch (volumeMode) {
                case 0:
                    preferences.edit().putInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 1:
                    preferences.edit().putInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 2:
                    preferences.edit().putInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 3:
                    preferences.edit().putInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 4:
                    preferences.edit().putInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 5:
                    preferences.edit().putInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY", deta_degree).commit();
                    break;
            }
        }

        @Override
        public void onChanged(float f) {
            int deta_degree = (int) (systemRotat.getDeta_degree() * MusicService.maxSystemVolume);
            EqualizerPrefs.setSystemVolume(deta_degree);
            switch (volumeMode) {
                case 0:
                    MusicService.normalSystemVolume = deta_degree;
                    break;
                case 1:
                    MusicService.musicModeSystemVolume = deta_degree;
                    break;
                case 2:
                    MusicService.outdoorSystemVolume = deta_degree;
                    break;
                case 3:
                    MusicService.meetingSystemVolume = deta_degree;
                    break;
                case 4:
                    MusicService.sleepSystemVolume = deta_degree;
                    break;
                case 5:
                    MusicService.muteSystemVolume = deta_degree;
                    break;
            }
            systemLevelProgress.setDegree(systemRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Same pattern for the ring stream, scaled by maxRingVolume and saved under the
     * *_RING_VOLUME_KEY entries.
     */
    public RotatView.OnChangeListener ringChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float f) {
            int deta_degree = (int) (ringRotat.getDeta_degree() * MusicService.maxRingVolume);
            switch (volumeMode) {
                case 0:
                    preferences.edit().putInt("USER_NORMAL_MODE_RING_VOLUME_KEY", deta_degree).commit();
                    break;
                case 1:
                    preferences.edit().putInt("USER_MUSIC_MODE_RING_VOLUME_KEY", deta_degree).commit();
                    break;
                case 2:
                    preferences.edit().putInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", deta_degree).commit();
                    break;
                case 3:
                    preferences.edit().putInt("USER_MEETING_MODE_RING_VOLUME_KEY", deta_degree).commit();
                    break;
                case 4:
                    preferences.edit().putInt("USER_SLEEP_MODE_RING_VOLUME_KEY", deta_degree).commit();
                    break;
                case 5:
                    preferences.edit().putInt("USER_MUTE_MODE_RING_VOLUME_KEY", deta_degree).commit();
                    break;
            }
        }

        @Override
        public void onChanged(float f) {
            int deta_degree = (int) (ringRotat.getDeta_degree() * MusicService.maxRingVolume);
            EqualizerPrefs.setRingVolume(deta_degree);
            switch (volumeMode) {
                case 0:
                    MusicService.normalRingVolume = deta_degree;
                    break;
                case 1:
                    MusicService.musicModeRingVolume = deta_degree;
                    break;
                case 2:
                    MusicService.outdoorRingVolume = deta_degree;
                    break;
                case 3:
                    MusicService.meetingRingVolume = deta_degree;
                    break;
                case 4:
                    MusicService.sleepRingVolume = deta_degree;
                    break;
                case 5:
                    MusicService.muteRingVolume = deta_degree;
                    break;
            }
            ringLevelProgress.setDegree(ringRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Same pattern for the alarm stream, scaled by maxAlarmVolume and saved under the
     * *_ALARM_VOLUME_KEY entries.
     */
    public RotatView.OnChangeListener alarmChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float f) {
            int deta_degree = (int) (alarmRotat.getDeta_degree() * MusicService.maxAlarmVolume);
            switch (volumeMode) {
                case 0:
                    preferences.edit().putInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 1:
                    preferences.edit().putInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 2:
                    preferences.edit().putInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 3:
                    preferences.edit().putInt("USER_MEETING_MODE_ALARM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 4:
                    preferences.edit().putInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY", deta_degree).commit();
                    break;
                case 5:
                    preferences.edit().putInt("USER_MUTE_MODE_ALARM_VOLUME_KEY", deta_degree).commit();
                    break;
            }
        }

        @Override
        public void onChanged(float f) {
            int deta_degree = (int) (alarmRotat.getDeta_degree() * MusicService.maxAlarmVolume);
            EqualizerPrefs.setAlarmVolume(deta_degree);
            switch (volumeMode) {
                case 0:
                    MusicService.normalAlarmVolume = deta_degree;
                    break;
                case 1:
                    MusicService.musicModeAlarmVolume = deta_degree;
                    break;
                case 2:
                    MusicService.outdoorAlarmVolume = deta_degree;
                    break;
                case 3:
                    MusicService.meetingAlarmVolume = deta_degree;
                    break;
                case 4:
                    MusicService.sleepAlarmVolume = deta_degree;
                    break;
                case 5:
                    MusicService.muteAlarmVolume = deta_degree;
                    break;
            }
            alarmLevelProgress.setDegree(alarmRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Same pattern for the notification stream, scaled by maxNotificationVolume. Its keys use the
     * NOFICATION spelling that applyDefaultVolumes also uses.
     */
    public RotatView.OnChangeListener notificationChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float f) {
            int deta_degree = (int) (notificationRotat.getDeta_degree() * MusicService.maxNotificationVolume);
            switch (volumeMode) {
                case 0:
                    preferences.edit().putInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY", deta_degree).commit();
                    break;
                case 1:
                    preferences.edit().putInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY", deta_degree).commit();
                    break;
                case 2:
                    preferences.edit().putInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", deta_degree).commit();
                    break;
                case 3:
                    preferences.edit().putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", deta_degree).commit();
                    break;
                case 4:
                    preferences.edit().putInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", deta_degree).commit();
                    break;
                case 5:
                    preferences.edit().putInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY", deta_degree).commit();
                    break;
            }
        }

        @Override
        public void onChanged(float f) {
            int deta_degree = (int) (notificationRotat.getDeta_degree() * MusicService.maxNotificationVolume);
            EqualizerPrefs.setNotificationVolume(deta_degree);
            switch (volumeMode) {
                case 0:
                    MusicService.normalNotificationVolume = deta_degree;
                    break;
                case 1:
                    MusicService.musicModeNotificationVolume = deta_degree;
                    break;
                case 2:
                    MusicService.outdoorNotificationVolume = deta_degree;
                    break;
                case 3:
                    MusicService.meetingNotificationVolume = deta_degree;
                    break;
                case 4:
                    MusicService.sleepNotificationVolume = deta_degree;
                    break;
                case 5:
                    MusicService.muteNotificationVolume = deta_degree;
                    break;
            }
            notificationLevelProgress.setDegree(notificationRotat.getDegree());
            vibrate();
        }
    };

    /**
     * Must follow bindViews. It gets the vibrator, titles the page by mode, paints each background
     * arc as a full ring under its progress arc, and finally places the dials and arcs from the
     * stored values through updateRotatDegrees.
     */
    public final void setupModeDisplay() {
        // The vibrator is fetched here, not in onCreate, but before bindListeners, so it is ready
        // by the time any dial can report a change.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        switch (volumeMode) {
            case 0:
                titleText.setText(getResources().getString(R.string.nomal));
                break;
            case 1:
                titleText.setText(getResources().getString(R.string.music));
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.outdoor));
                break;
            case 3:
                titleText.setText(getResources().getString(R.string.meeting));
                break;
            case 4:
                titleText.setText(getResources().getString(R.string.sleep));
                break;
            case 5:
                titleText.setText(getResources().getString(R.string.mute));
                break;
        }

        musicLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        // A degree of 360 fills the whole ring, so the background shows the full track the
        // progress arc moves along.
        musicLevelBg.setDegree(360);
        voiceCallLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        voiceCallLevelBg.setDegree(360);
        systemLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        systemLevelBg.setDegree(360);
        ringLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        ringLevelBg.setDegree(360);
        alarmLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        alarmLevelBg.setDegree(360);
        notificationLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        notificationLevelBg.setDegree(360);
        // Progress arcs get only their image here; their degree comes from syncProgressDegrees at
        // the end of updateRotatDegrees.
        musicLevelProgress.setImageResource(R.drawable.eq_equalizer_pbb_on);
        voiceCallLevelProgress.setImageResource(R.drawable.eq_equalizer_pbb_on);
        systemLevelProgress.setImageResource(R.drawable.eq_equalizer_pbb_on);
        ringLevelProgress.setImageResource(R.drawable.eq_equalizer_pbb_on);
        alarmLevelProgress.setImageResource(R.drawable.eq_equalizer_pbb_on);
        notificationLevelProgress.setImageResource(R.drawable.eq_equalizer_pbb_on);
        updateRotatDegrees();
    }

    /**
     * One click listener serves both the back arrow and the reset label and picks the action by
     * view id. The six dial listeners are attached only after setupModeDisplay has set the
     * starting degrees.
     */
    public final void bindListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.backBtn) {
                    finishWithResult();
                } else if (id == R.id.tv_reset) {
                    // Reset rewrites and commits the current mode's six values at once, with no
                    // confirmation step.
                    applyDefaultVolumes();
                }
            }
        };

        // Any other view given this listener would match neither id, and the click would be
        // ignored.
        backButton.setOnClickListener(onClickListener);
        resetText.setOnClickListener(onClickListener);
        musicRotat.setOnChangeListener(musicChangeListener);
        voiceCallRotat.setOnChangeListener(callChangeListener);
        systemRotat.setOnChangeListener(systemChangeListener);
        ringRotat.setOnChangeListener(ringChangeListener);
        alarmRotat.setOnChangeListener(alarmChangeListener);
        notificationRotat.setOnChangeListener(notificationChangeListener);
    }

    /**
     * Window.setNavigationBarColor exists only from API 21 (Lollipop), hence the version check;
     * older devices keep their default bar color.
     */
    public final void applyNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.navigationbar_color));
        }
    }

    /**
     * Sends system back through finishWithResult, so the caller gets RESULT_OK just as with the
     * on-screen back button.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNavigationBarColor();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Sets volumeMode, which every later step branches on.
        readVolumeModeExtra();
        setContentView(R.layout.eq_activity_page_volume);
        bindViews();
        setupModeDisplay();
        bindListeners();
        onInitComplete();
    }
}
