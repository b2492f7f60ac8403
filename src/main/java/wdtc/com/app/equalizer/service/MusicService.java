/*
 * Runs a foreground Android service that applies global audio effects (Equalizer, BassBoost,
 * Virtualizer and PresetReverb on audio session 0), stores their settings in the default
 * SharedPreferences, and switches six volume streams between saved profiles. onCreate reads every
 * saved value, briefly opens an Equalizer to learn its level range and band labels, starts a
 * thread that watches whether music is playing, registers a broadcast receiver, and then turns the
 * effects on or off through setEqualizerEnabled. Clients control it through the MusicBinder
 * returned by onBind, through broadcasts, and through notification buttons that start the service
 * with an action handled in onStartCommand. The effect objects, the band-level array and the
 * on/off flag are shared across all these paths.
 */
package wdtc.com.app.equalizer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import equalizer.eq.bass.booster.equalizer.pro.R;
import androidx.core.app.NotificationCompat;
import unnamed.ServiceChangeListener;

import wdtc.com.app.equalizer.activity.MainActivity;

/**
 * Keeps the audio-effect objects and volume profiles for the whole app and reacts to preference
 * changes so the vibration and notification toggles take effect at once.
 */
public class MusicService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Holds at most one effect instance at a time. setEqualizerEnabled creates it, and it is
     * released and set to null whenever the effects are switched off, closed or stopped, so
     * callers must check for null.
     */
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    public PresetReverb presetReverb;
    public Vibrator vibrator;
    /**
     * Tracks the wanted on/off state, which can be set before any effect exists. It is stored
     * under the "is_eq_on" key and flipped by the on/off action.
     */
    public boolean equalizerOn;

    public List<ServiceChangeListener> listeners = new ArrayList<>();
    public Notification notification;
    /**
     * Lower bound of the Equalizer band-level range in millibels, read from the probe instance in
     * onCreate and used to clamp every band level. It stays 0 if the probe fails.
     */
    public short minBandLevel;
    public short maxBandLevel;
    /**
     * User band levels in millibels, one per band. The code assumes five bands. The array is null
     * until loadBandLevels or MusicBinder.getBandLevel fills it, and setReverbPreset leaves it
     * untouched so that preset 0 can restore it.
     */
    public int[] bandLevels;
    /**
     * Display labels such as "60Hz" or "14kHz", built by loadBandLevels from each band's center
     * frequency.
     */
    public String[] bandLabels;
    public MusicBinder binder = new MusicBinder();
    public boolean vibrationEnabled = true;
    /**
     * Persisted under "visualizer_index" with a default of 3; this class only reads and saves it.
     */
    public static int visualizerIndex = 3;
    // Band levels (in dB) applied with each reverb preset, indexed by preset - 1
    public int[][] presetBandLevels = new int[][]{
            {-15, 15, 0, -15, -15},
            {-9, 1, 9, -6, -2},
            {15, 15, 15, -15, 15},
            {-4, 0, 15, 2, -15},
            {-3, 0, 15, 15, 15},
            {0, -15, -12, 7, -1}
    };

    public AudioManager audioManager;
    /**
     * Current volume profile: 0 through 5 from the apply*Mode methods, or -1 when none is active.
     * It is written through setVolumeMode so the stored value always matches.
     */
    public int volumeMode = -1;
    public static String equalizerName = "";
    /**
     * Per-stream maximum volumes read in onCreate. Every default profile level and reset level is
     * an integer percentage of these.
     */
    public static int maxMusicVolume;
    public static int maxCallVolume;
    public static int maxSystemVolume;
    public static int maxRingVolume;
    public static int maxAlarmVolume;
    public static int maxNotificationVolume;
    /**
     * Recomputed in onCreate as two percent of the maximum band level. For example, a maximum of
     * 1500 mB gives 1500 * 2 / 100 = 30.
     */
    public static int bandLevelStep = 30;


    /**
     * Last playback state seen by the poll thread. Only a change compared with this value triggers
     * EQ_SOUND_STATE_CHANGE.
     */
    public static boolean musicActive;
    /**
     * When true, the next on/off action always enables the effects and then clears the flag,
     * instead of toggling. onCreate resets it to false.
     */
    public static boolean pendingEnable;
    public static boolean serviceRunning = false;
    /**
     * Background watcher started in onCreate. It stops only when onDestroy interrupts it during
     * its sleep.
     */
    public Thread pollThread;




    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, so all bound callers act on this one service
        // instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered only at the end of onCreate, so this instance does not handle
        // its own stop broadcast. Any other receiver already registered for the action gets it.
        sendBroadcast(new Intent(SERVICE_STOP_ACTION));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // This must be set before showNotification, which uses it to create the notification
        // channel on Android O and later.
        this.notificationManager = (NotificationManager) MusicService.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Calling startForeground early keeps the service in the foreground while the rest of
        // onCreate runs.
        showNotification();



        // On a device whose music stream maximum is 15, the defaults below give normal music 15 *
        // 50 / 100 = 7, music mode 10, outdoor 12, meeting 2, sleep 0 and mute 0. Integer division
        // runs before the value is stored as a float.
        maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        maxNotificationVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

        // The service listens to the same preferences it reads, so onSharedPreferenceChanged also
        // fires for keys this service writes.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        vibrationEnabled = preferences.getBoolean("enable_vibration", true);
        normalMusicVolume = preferences.getInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 50 / 100);
        normalCallVolume = preferences.getInt("USER_NORMAL_MODE_CALL_VOLUME_KEY", maxCallVolume * 50 / 100);
        normalSystemVolume = preferences.getInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 50 / 100);
        normalNotificationVolume = preferences.getInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY",
                maxNotificationVolume * 50 / 100);
        normalRingVolume = preferences.getInt("USER_NORMAL_MODE_RING_VOLUME_KEY", maxRingVolume * 50 / 100);
        normalAlarmVolume = preferences.getInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 50 / 100);
        musicModeMusicVolume = preferences.getInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 70 / 100);
        musicModeCallVolume = preferences.getInt("USER_MUSIC_MODE_CALL_VOLUME_KEY", maxCallVolume * 50 / 100);
        musicModeSystemVolume = preferences.getInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 15 / 100);
        musicModeNotificationVolume = preferences.getInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY",
                maxNotificationVolume * 15 / 100);
        musicModeRingVolume = preferences.getInt("USER_MUSIC_MODE_RING_VOLUME_KEY", maxRingVolume * 45 / 100);
        musicModeAlarmVolume = preferences.getInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 45 / 100);
        outdoorMusicVolume = preferences.getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 85 / 100);
        outdoorCallVolume = preferences.getInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", maxCallVolume * 75 / 100);
        outdoorSystemVolume = preferences.getInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 70 / 100);
        outdoorNotificationVolume = preferences.getInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY",
                maxNotificationVolume * 70 / 100);
        outdoorRingVolume = preferences.getInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", maxRingVolume * 70 / 100);
        outdoorAlarmVolume = preferences.getInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 70 / 100);
        meetingMusicVolume = preferences.getInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 15 / 100);
        meetingCallVolume = preferences.getInt("USER_MEETING_MODE_CALL_VOLUME_KEY", maxCallVolume * 20 / 100);
        // A factor of 0 makes these defaults silent whatever the stream maximum is.
        meetingSystemVolume = preferences.getInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 0 / 100);
        meetingNotificationVolume = preferences.getInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY",
                maxNotificationVolume * 0 / 100);
        meetingRingVolume = preferences.getInt("USER_MEETING_MODE_RING_VOLUME_KEY", maxRingVolume * 20 / 100);
        meetingAlarmVolume = preferences.getInt("USER_MEETING_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 0 / 100);
        sleepMusicVolume = preferences.getInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 5 / 100);
        sleepCallVolume = preferences.getInt("USER_SLEEP_MODE_CALL_VOLUME_KEY", maxCallVolume * 20 / 100);
        sleepSystemVolume = preferences.getInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 0 / 100);
        sleepNotificationVolume = preferences.getInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY",
                maxNotificationVolume * 0 / 100);
        sleepRingVolume = preferences.getInt("USER_SLEEP_MODE_RING_VOLUME_KEY", maxRingVolume * 5 / 100);
        sleepAlarmVolume = preferences.getInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 50 / 100);
        muteMusicVolume = preferences.getInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 0 / 100);
        muteCallVolume = preferences.getInt("USER_MUTE_MODE_CALL_VOLUME_KEY", maxCallVolume * 20 / 100);
        muteSystemVolume = preferences.getInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 0 / 100);
        muteNotificationVolume = preferences.getInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY",
                maxNotificationVolume * 0 / 100);
        muteRingVolume = preferences.getInt("USER_MUTE_MODE_RING_VOLUME_KEY", maxRingVolume * 0 / 100);
        muteAlarmVolume = preferences.getInt("USER_MUTE_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 0 / 100);

        // If any step here throws, the fields read later in the block keep their Java defaults:
        // equalizerOn false, both strengths 0, preset 0 and bandLevels possibly null. The effects
        // then start switched off.
        try {
            // This is a temporary probe on the global session, used only to read the level range,
            // default levels and center frequencies. It is released a few lines below.
            this.equalizer = new Equalizer(0, 0);
            this.minBandLevel = this.equalizer.getBandLevelRange()[0];
            this.maxBandLevel = this.equalizer.getBandLevelRange()[1];
            bandLevelStep = maxBandLevel * 2 / 100;

            // This must come after the probe is created and preferences is assigned, because
            // loadBandLevels reads both.
            loadBandLevels();
            equalizerOn = preferences.getBoolean(getPackageName()
                    + "is_eq_on", true);
            bassStrength = (short) preferences.getInt(getPackageName()
                    + "eq_bssstor", 500);
            virtualizerStrength = (short) preferences.getInt(getPackageName()
                    + "virturalizer", 500);
            reverbPreset = (short) preferences.getInt(getPackageName() + "reverb_value", 0);

            // The probe is released here so that setEqualizerEnabled can create the working
            // instance with a higher priority.
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
            visualizerIndex = preferences.getInt(getPackageName() + "visualizer_index", 3);

        } catch (Exception ex) {
            // Shown when the probe Equalizer cannot be created, so the user knows the effects are
            // not available.
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.toast_eq_occupied),
                    Toast.LENGTH_SHORT).show();
        }
        volumeMode = preferences.getInt(getPackageName() + "volume_mode", -1);
        // This seeds the baseline so the poll thread broadcasts only real changes, not the state
        // at startup.
        musicActive = audioManager.isMusicActive();
        // Polls every 500 ms and broadcasts only when playback starts or stops, until onDestroy
        // interrupts it.
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(500);

                        boolean currentActive = getAudioManager().isMusicActive();
                        if (currentActive != musicActive) {
                            musicActive = currentActive;
                            sendBroadcast(new Intent(EQ_SOUND_STATE_CHANGE));
                        }
                    } catch (InterruptedException e) {
                        return;
                    }

                }
            }
        });
        pollThread.start();

        // These actions cover the notification on/off button, the playback-change signal from the
        // poll thread, and the stop request.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MAIN_ACTION);
        intentFilter.addAction(SERVICE_STOP_ACTION);
        intentFilter.addAction(EQ_ACTION_ON_OFF);
        intentFilter.addAction(EQ_SOUND_STATE_CHANGE);
        registerReceiver(receiver, intentFilter);
        // This runs last so the effects are built from the restored levels, strengths and preset.
        // If the probe failed, equalizerOn is false and this call only releases anything that
        // exists, updates the notification and broadcasts a UI refresh.
        setEqualizerEnabled(equalizerOn);
        pendingEnable = false;
        serviceRunning = true;
    }


    @Override
    public void onDestroy() {
        // Settings are saved before teardown so the next onCreate restores the same state.
        // Unregistering prevents broadcasts from reaching a destroyed service.
        savePreferences();
        unregisterReceiver(receiver);
        // The interrupt wakes Thread.sleep with InterruptedException, which makes run return and
        // ends the thread.
        pollThread.interrupt();
        equalizerOn = false;
        serviceRunning = false;
        super.onDestroy();
    }


    /**
     * Binder handed to bound clients. Most of its methods forward to the service; the band-level
     * methods also clamp values or load them lazily.
     */
    public class MusicBinder extends Binder {


        /**
         * Clamps the level to the probe range before storing it. With a range of -1500..1500, 2000
         * is stored as 1500 and -2000 as -1500. Any exception, such as a band outside 0..4 or a
         * null array, is printed and the call has no effect.
         */
        public void setBandLevel(int band, int level) {
            try {
                if (getMinBandLevel() > level) {
                    getBandLevels()[band] = getMinBandLevel();
                } else if (getMaxBandLevel() < level) {
                    getBandLevels()[band] = getMaxBandLevel();
                } else {
                    getBandLevels()[band] = level;
                }
                // When the effects are off, the level is only stored, and setEqualizerEnabled
                // applies it when the effects are next enabled.
                if (getEqualizer() != null) {
                    getEqualizer().setBandLevel((short) band,
                            (short) getBandLevels()[band]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns the level in whole decibels, truncated toward zero, so -750 mB gives -7. It
         * returns 0 whenever no levels can be loaded.
         */
        public int getBandLevel(int band) {
            // Lazy load for when onCreate did not fill the array. Each saved value defaults to the
            // live Equalizer level, so a null equalizer throws here and the method returns 0.
            if (getBandLevels() == null) {
                try {
                    if (preferences == null) {
                        preferences = PreferenceManager
                                .getDefaultSharedPreferences(MusicService.this);
                    }
                    int[] levels = new int[5];
                    for (int i = 0; i < 5; i++) {
                        levels[i] = preferences.getInt(getPackageName() + "eq_bar" + i,
                                getEqualizer().getBandLevel((short) i));
                    }
                    bandLevels = levels;
                } catch (Exception e) {
                    return 0;
                }

            }
            if (getBandLevels() == null)
                return 0;
            return getBandLevels()[band] / 100;
        }

        public void setEqualizerEnabled(boolean enabled) {
            MusicService.this.setEqualizerEnabled(enabled);
        }

        public void savePreferences() {
            MusicService.this.savePreferences();
        }

        public boolean isEqualizerOn() {
            return MusicService.this.isEqualizerOn();
        }

        public void setCallVolume(int value) {
            MusicService.this.setCallStreamVolume(value);
        }

        public void setSystemVolume(int value) {
            MusicService.this.setSystemStreamVolume(value);
        }

        public void setMusicVolume(int value) {
            MusicService.this.setMusicStreamVolume(value);
        }

        /**
         * Reads the live stream volume from AudioManager, not a stored profile value, so it
         * reflects changes made outside this app too.
         */
        public int getMusicVolume() {
            return getAudioManager().getStreamVolume(
                    AudioManager.STREAM_MUSIC);
        }

        public void setRingVolume(int value) {
            MusicService.this.setRingStreamVolume(value);
        }

        public void setAlarmVolume(int value) {
            MusicService.this.setAlarmStreamVolume(value);
        }

        public void setNotificationVolume(int value) {
            MusicService.this.setNotificationStreamVolume(value);
        }

        public void applyNormalMode() {
            MusicService.this.applyNormalMode();
        }

        public void applyMusicMode() {
            MusicService.this.applyMusicMode();
        }

        public void applyOutdoorMode() {
            MusicService.this.applyOutdoorMode();
        }

        public void applyMeetingMode() {
            MusicService.this.applyMeetingMode();
        }

        public void applySleepMode() {
            MusicService.this.applySleepMode();
        }

        public void applyMuteMode() {
            MusicService.this.applyMuteMode();
        }

        /**
         * Sets each stream to half of its maximum; with a maximum of 7 that is 7 * 50 / 100 = 3.
         * Passing false leaves the music volume unchanged. The profile is then cleared to -1.
         */
        public void resetToDefaults(boolean includeMusic) {
            if (includeMusic) {
                this.setMusicVolume(maxMusicVolume * 50 / 100);
            }
            this.setCallVolume(maxCallVolume * 50 / 100);
            this.setSystemVolume(maxSystemVolume * 50 / 100);
            this.setNotificationVolume(maxNotificationVolume * 50 / 100);
            this.setRingVolume(maxRingVolume * 50 / 100);
            this.setAlarmVolume(maxAlarmVolume * 50 / 100);
            setVolumeMode(-1);
        }

        public int getVolumeMode() {
            return MusicService.this.getVolumeMode();
        }

        /**
         * Listeners are appended without a duplicate check, so adding the same listener twice
         * stores it twice.
         */
        public void addListener(ServiceChangeListener listener) {
            MusicService.this.listeners.add(listener);
        }

        /**
         * Returns the stored strength (0 to 1000 for BassBoost) widened to float, even while no
         * BassBoost exists.
         */
        public float getBassStrength() {
            return MusicService.this.getBassStrength();
        }

        public void setVirtualizerStrength(int strength) {
            MusicService.this.setVirtualizerStrength(strength);
        }

        public float getVirtualizerStrength() {
            return MusicService.this.getVirtualizerStrength();
        }

        public void setBassStrength(int strength) {
            MusicService.this.setBassStrength(strength);
        }

        /**
         * Hiding also takes the service out of the foreground, because hideNotification calls
         * stopForeground.
         */
        public void setNotificationVisible(boolean visible) {
            if (visible) {
                MusicService.this.showNotification();
            } else {
                MusicService.this.hideNotification();
            }
        }


    }

    /**
     * Same clamping as MusicBinder.setBandLevel, but exceptions propagate. It requires bandLevels
     * to be loaded and band to be in 0..4.
     */
    public void setBandLevel(int band, int level) {
        if (minBandLevel > level) {
            bandLevels[band] = minBandLevel;
        } else if (maxBandLevel < level) {
            bandLevels[band] = maxBandLevel;
        } else {
            bandLevels[band] = level;
        }
        // With the effects off, only the array changes. This lets setEqualizerEnabled and
        // setReverbPreset reuse this method to push every stored level.
        if (equalizer != null) {
            equalizer.setBandLevel((short) band,
                    (short) bandLevels[band]);
        }
    }


    /**
     * Reads through the service's own preferences field, which points at the same default
     * preferences passed in here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if ("enable_vibration".equals(key)) {
            vibrationEnabled = preferences.getBoolean("enable_vibration", true);
        } else if ("enable_notification".equals(key)) {
            // A missing key counts as enabled, matching the default that onCreate assumes when it
            // shows the notification on every start.
            if (preferences.getBoolean("enable_notification", true)) {
                showNotification();
            } else {
                hideNotification();
            }
        }
    }

    /**
     * 0 means no reverb; 1 to 6 select a reverb preset together with a row of presetBandLevels. It
     * is stored under "reverb_value".
     */
    public short reverbPreset;

    /**
     * Sets the reverb preset and the band levels that go with it. Preset 0 tears the reverb down
     * and restores the user levels; any other value drives the equalizer from the preset table.
     */
    public void setReverbPreset(short preset) {
        this.reverbPreset = preset;
        if (preset == 0) {
            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }
            // The user levels come back from bandLevels, because the preset branch writes the
            // equalizer directly without touching the array. This throws if bandLevels is null.
            for (int i = 0; i < 5; i++) {
                setBandLevel(i, bandLevels[i]);
            }
        } else {
            try {
                if (presetReverb == null) {
                    // Created lazily with the highest priority on session 0 and reused on later
                    // preset changes while the effects stay on.
                    presetReverb = new PresetReverb(Integer.MAX_VALUE, 0);
                }
                presetReverb.setPreset(reverbPreset);
                presetReverb.setEnabled(true);
                for (int i = 0; i < 5; i++) {
                    // Preset n uses row n - 1, and each value is converted from dB to millibels.
                    // For example, preset 1 sets band 0 to -15 * 100 = -1500 mB. Any exception,
                    // including a null equalizer or a preset above 6, is dropped by the empty
                    // catch.
                    equalizer.setBandLevel((short) i,
                            (short) (presetBandLevels[reverbPreset - 1][i] * 100));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Turning on creates each missing effect at the highest priority on session 0, pushes the
     * stored levels and strengths, and then reapplies the reverb preset. Turning off disables and
     * releases all four effects. Both paths then refresh the notification icon, broadcast a UI
     * update, vibrate if enabled and restart the update loop.
     */
    public void setEqualizerEnabled(boolean enabled) {
        this.equalizerOn = enabled;
        if (this.equalizerOn) {
            try {
                // Existing instances are reused, so calling this with true while already on only
                // reapplies the settings.
                if (this.equalizer == null) {
                    this.equalizer = new Equalizer(Integer.MAX_VALUE, 0);
                    this.equalizer.setEnabled(true);
                }
                // This reapplies the stored user levels first, which setReverbPreset at the end
                // overrides when a preset other than 0 is selected.
                for (int i = 0; i < 5; ++i) {
                    setBandLevel(i, bandLevels[i]);
                }
                if (this.bassBoost == null) {
                    this.bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
                    this.bassBoost.setEnabled(true);
                }
                bassBoost.setStrength(this.bassStrength);
                if (this.virtualizer == null) {
                    this.virtualizer = new Virtualizer(Integer.MAX_VALUE, 0);
                    this.virtualizer.setEnabled(true);
                }
                this.virtualizer.setStrength(this.virtualizerStrength);
                // This runs after the equalizer exists, because the preset branch writes band
                // levels to it directly.
                setReverbPreset(reverbPreset);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.toast_eq_occupied), Toast.LENGTH_LONG)
                        .show();
                // The recursive call releases whatever effects were created before the failure. It
                // also runs the notification, broadcast and vibration steps itself, so they happen
                // twice on this path.
                setEqualizerEnabled(false);
            }
        } else {
            // Each effect is disabled before release and set to null, so the null checks in the
            // enable path rebuild it on the next enable.
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }
            if (virtualizer != null) {
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }
            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }
        }
        // Edits the shown notification in place; a hidden one is null and stays hidden. Id 3 must
        // match startForeground and hideNotification.
        if (notification != null) {
            notification.contentView.setImageViewResource(R.id.eq_switch,
                    equalizerOn ? R.drawable.eq_equalizer_close
                            : R.drawable.eq_equalizer_close_off_2);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .notify(3, this.notification);
        }
        // Tells other components to redraw their on/off state after every change, including a
        // failed enable.
        sendBroadcast(new Intent("equalizer.eq.bass.booster.equalizer.updateui"));
        if (vibrationEnabled) {
            // The pattern means no delay followed by a 30 ms pulse. A repeat index of -1 makes it
            // play once.
            vibrator.vibrate(new long[]{0, 30}, -1);
        }
        // Restarts the self-rescheduling runnable, which keeps going only while the effects are on
        // and music is playing.
        handler.post(updateRunnable);
    }

    private boolean isEqualizerOn() {
        return this.equalizerOn;
    }

    /**
     * Writes under the package-name-prefixed keys that onCreate and loadBandLevels read back. If
     * bandLevels is null, the loop throws before commit, the empty catch drops the error, and
     * nothing is saved.
     */
    public final void savePreferences() {
        try {
            if (this.preferences == null) {
                this.preferences = PreferenceManager
                        .getDefaultSharedPreferences(MusicService.this);
            }
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean(getPackageName() + "is_eq_on", equalizerOn);
            for (int i = 0; i < 5; i++) {
                editor.putInt(getPackageName() + "eq_bar" + i, bandLevels[i]);
            }
            editor.putInt(getPackageName() + "reverb_value",reverbPreset);

            editor.putInt(getPackageName() + "eq_bssstor", this.bassStrength);
            editor.putInt(getPackageName() + "virturalizer",
                    this.virtualizerStrength);
            editor.putInt(getPackageName() + "visualizer_index", visualizerIndex);
            // commit writes synchronously, so the values are stored by the time onDestroy
            // continues.
            editor.commit();
        } catch (Exception ex) {
        }

    }

    /**
     * Needs preferences and a live equalizer. It replaces both arrays, so any levels changed
     * earlier but not saved are lost.
     */
    public final void loadBandLevels() {
        bandLevels = new int[5];
        bandLabels = new String[5];
        for (int i = 0; i < 5; i++) {
            // A band with no saved value starts at the Equalizer's current level for that band.
            bandLevels[i] = preferences.getInt(getPackageName() + "eq_bar" + i,
                    equalizer.getBandLevel((short) i));
            // getCenterFreq returns milliHertz, so dividing by 1000f gives Hz as a float string
            // such as "60.0".
            String frequency = equalizer.getCenterFreq((short) i)
                    / 1000f + "";
            // Frequencies below 1000 Hz are labelled in Hz. For example, 60000 mHz becomes "60.0",
            // loses its trailing zero to give "60.", then loses the dot to give "60Hz".
            if (equalizer.getCenterFreq((short) i) / 1000f < 1000) {
                if (frequency.indexOf(".") > 0) {
                    // The trailing-zero match only reaches back to the nearest non-zero or the
                    // dot, so "230.0" becomes "230." and never "23".
                    frequency = frequency.replaceAll("0+?$", "");
                    frequency = frequency.replaceAll("[.]$", "");
                }
                bandLabels[i] = frequency + "Hz";
            } else {
                // At 1000 Hz and above, the value is divided again to get kHz. For example,
                // 14000000 mHz gives "14.0", which becomes "14kHz", and 3600000 mHz gives
                // "3.6kHz".
                frequency = equalizer.getCenterFreq((short) i) / 1000f / 1000 + "";
                if (frequency.indexOf(".") > 0) {
                    frequency = frequency.replaceAll("0+?$", "");
                    frequency = frequency.replaceAll("[.]$", "");
                }
                bandLabels[i] = frequency + "kHz";
            }
        }
    }

    private int[] getBandLevels() {
        return bandLevels;
    }

    private short getMinBandLevel() {
        return minBandLevel;
    }

    private Equalizer getEqualizer() {
        return equalizer;
    }

    public short bassStrength;
    public short virtualizerStrength;
    /**
     * This Handler is built when the service is instantiated on the main thread, so updateRunnable
     * runs there.
     */
    public Handler handler = new Handler();
    /**
     * Reposts itself every 88 ms while the effects are on and music is playing. It stops after the
     * first run in which either is false, and the next EQ_SOUND_STATE_CHANGE or
     * setEqualizerEnabled call starts it again.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (isEqualizerOn() && musicActive) {
                handler.postDelayed(this, 88);
            }
        }
    };

    private float getBassStrength() {
        return bassStrength;
    }

    /**
     * Stores the strength even when no BassBoost exists, so the next enable applies it. The
     * notification is rebuilt so its percentage text updates.
     */
    public void setBassStrength(int value) {
        try {
            bassStrength = (short) value;
            if (bassBoost != null) {
                bassBoost.setStrength((short) value);
            }
            // Rebuilding here also calls startForeground again, which brings back a notification
            // the user had hidden.
            showNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Virtualizer getVirtualizer() {
        return virtualizer;
    }

    private float getVirtualizerStrength() {
        return virtualizerStrength;
    }

    /**
     * Works the same way as setBassStrength: the value is kept for later enables and shown in the
     * rebuilt notification.
     */
    public void setVirtualizerStrength(int value) {
        try {
            virtualizerStrength = (short) value;
            if (virtualizer != null) {
                virtualizer.setStrength((short) value);
            }
            showNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Assigned in onCreate before the first showNotification, which needs it for channel creation.
     */
    public NotificationManager notificationManager;

    /**
     * Builds the custom notification with on/off and close buttons and puts the service in the
     * foreground with id 3. It replaces the stored notification that setEqualizerEnabled later
     * edits in place.
     */
    public final void showNotification() {
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.eq_nitification);

        views.setImageViewResource(R.id.icon,
                R.mipmap.ic_launcher);
        views.setImageViewResource(R.id.eq_switch,
                equalizerOn ? R.drawable.eq_equalizer_close : R.drawable.eq_equalizer_close_off_2);

        // Strengths run from 0 to 1000, so dividing by 10 gives a percentage. A strength of 500
        // shows "Bass:50%".
        views.setTextViewText(R.id.notification_context, "Equalizer:"
                + equalizerName + "\nBass:" + bassStrength / 10 + "%" + "\n3D:"
                + virtualizerStrength / 10 + "%");
        Intent closeIntent = new Intent(getApplicationContext(),
                MusicService.class);

        Intent onOffIntent = new Intent(getApplicationContext(),
                MusicService.class);

        closeIntent.setAction(EQ_ACTION_CLOSE);
        onOffIntent.setAction(EQ_ACTION_ON_OFF);

        // Both PendingIntents use request code 0 and target this service. They stay distinct
        // because their actions differ, and a tap arrives in onStartCommand.
        PendingIntent closePendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                closeIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent onOffPendingIntent = PendingIntent.getService(
                getApplicationContext(), 0, onOffIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.close, closePendingIntent);
        views.setOnClickPendingIntent(R.id.eq_switch, onOffPendingIntent);


        NotificationCompat.Builder builder;
        // The channel id must match the one given to the builder. Creating a channel whose id
        // already exists does not make a second one, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("channelid","EQ",NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this,"channelid");
        }else {
            builder = new NotificationCompat.Builder(this);
        }

        // Tapping the notification body opens MainActivity instead of sending a service action.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_MUTABLE);
        builder.setSmallIcon(R.drawable.eq_equalizer_tune_vertical).setContentIntent(activityPendingIntent);
        builder.setContent(views);
        notification = builder.build();
        // Marks the notification ongoing, in addition to the foreground state set just below.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(3, notification);
    }

    /**
     * Clears the stored notification so setEqualizerEnabled stops reposting it. Its id 3 must
     * match startForeground.
     */
    public final void hideNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(3);
        stopForeground(true);
        notification = null;
    }

    public final int getVolumeMode() {
        return this.volumeMode;
    }

    /**
     * Saves the profile with a synchronous commit before updating the field, so the stored and
     * in-memory modes agree after the call.
     */
    public void setVolumeMode(int value) {
        if (this.preferences == null) {
            this.preferences = PreferenceManager
                    .getDefaultSharedPreferences(MusicService.this);
        }
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(getPackageName() + "volume_mode", value);
        editor.commit();
        this.volumeMode = value;

    }

    private AudioManager getAudioManager() {

        return audioManager;
    }

    /**
     * Exceptions are swallowed so that in the apply*Mode methods one refused stream does not stop
     * the others from being set. Without FLAG_SHOW_UI the system volume panel is not shown.
     */
    public void setMusicStreamVolume(int value) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception ex) {
        }

    }

    public final void setCallStreamVolume(int value) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception ex) {
        }
    }

    public final void setSystemStreamVolume(int value) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, value,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception ex) {
        }

    }


    public final void setRingStreamVolume(int value) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, value,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        } catch (Exception ex) {

        }

    }

    public final void setAlarmStreamVolume(int value) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, value,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception ex) {
        }
    }

    /**
     * Per-profile target levels loaded once in onCreate and kept as floats. The apply methods
     * truncate them to int before use.
     */
    public static float normalSystemVolume, normalMusicVolume,
            normalCallVolume, normalNotificationVolume, normalRingVolume,
            normalAlarmVolume;
    public static float musicModeMusicVolume, musicModeCallVolume,
            musicModeSystemVolume, musicModeNotificationVolume,
            musicModeRingVolume, musicModeAlarmVolume;
    public static float outdoorMusicVolume, outdoorCallVolume,
            outdoorSystemVolume, outdoorNotificationVolume,
            outdoorRingVolume, outdoorAlarmVolume;
    public static float meetingMusicVolume, meetingCallVolume,
            meetingSystemVolume, meetingNotificationVolume,
            meetingRingVolume, meetingAlarmVolume;
    public static float sleepMusicVolume, sleepCallVolume,
            sleepSystemVolume, sleepNotificationVolume,
            sleepRingVolume, sleepAlarmVolume;
    public static float muteMusicVolume, muteCallVolume,
            muteSystemVolume, muteNotificationVolume,
            muteRingVolume, muteAlarmVolume;

    /**
     * Applies all six normal-profile levels and then records mode 0. The other apply methods
     * follow the same order with modes 1 through 5.
     */
    public final void applyNormalMode() {
        setMusicStreamVolume((int) normalMusicVolume);
        setCallStreamVolume((int) normalCallVolume);
        setSystemStreamVolume((int) normalSystemVolume);
        setNotificationStreamVolume((int) normalNotificationVolume);
        setRingStreamVolume((int) normalRingVolume);
        setAlarmStreamVolume((int) normalAlarmVolume);
        setVolumeMode(0);

    }


    public final void applyMusicMode() {
        setMusicStreamVolume((int) musicModeMusicVolume);
        setCallStreamVolume((int) musicModeCallVolume);
        setSystemStreamVolume((int) musicModeSystemVolume);
        setNotificationStreamVolume((int) musicModeNotificationVolume);
        setRingStreamVolume((int) musicModeRingVolume);
        setAlarmStreamVolume((int) musicModeAlarmVolume);
        setVolumeMode(1);
    }

    public final void applyOutdoorMode() {
        setMusicStreamVolume((int) outdoorMusicVolume);
        setCallStreamVolume((int) outdoorCallVolume);
        setSystemStreamVolume((int) outdoorSystemVolume);
        setNotificationStreamVolume((int) outdoorNotificationVolume);
        setRingStreamVolume((int) outdoorRingVolume);
        setAlarmStreamVolume((int) outdoorAlarmVolume);
        setVolumeMode(2);

    }

    public final void applyMeetingMode() {
        setMusicStreamVolume((int) meetingMusicVolume);
        setCallStreamVolume((int) meetingCallVolume);
        setSystemStreamVolume((int) meetingSystemVolume);
        setNotificationStreamVolume((int) meetingNotificationVolume);
        setRingStreamVolume((int) meetingRingVolume);
        setAlarmStreamVolume((int) meetingAlarmVolume);
        setVolumeMode(3);
    }

    public final void applySleepMode() {
        setMusicStreamVolume((int) sleepMusicVolume);
        setCallStreamVolume((int) sleepCallVolume);
        setSystemStreamVolume((int) sleepSystemVolume);
        setNotificationStreamVolume((int) sleepNotificationVolume);
        setRingStreamVolume((int) sleepRingVolume);
        setAlarmStreamVolume((int) sleepAlarmVolume);
        setVolumeMode(4);

    }

    public final void applyMuteMode() {
        setMusicStreamVolume((int) muteMusicVolume);
        setCallStreamVolume((int) muteCallVolume);
        setSystemStreamVolume((int) muteSystemVolume);
        setNotificationStreamVolume((int) muteNotificationVolume);
        setRingStreamVolume((int) muteRingVolume);
        setAlarmStreamVolume((int) muteAlarmVolume);
        setVolumeMode(5);
    }

    /**
     * Like the other stream setters, it ignores failures so that profile switches continue past a
     * stream the system refuses to change.
     */
    public final void setNotificationStreamVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                    volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception ex) {
        }
    }



    /**
     * May be null when binder or save methods run before onCreate assigns it, which is why several
     * methods fetch the default preferences themselves.
     */
    public SharedPreferences preferences;


    private static final String MAIN_ACTION = "equalizer.eq.bass.booster.equalizer.musicservice";

    public static final String EQ_ACTION_ON_OFF = "equalizer.eq.bass.booster.equalizer.eq_switch";
    public static final String EQ_ACTION_CLOSE = "equalizer.eq.bass.booster.equalizer.colse";
    public static final String EQ_SOUND_STATE_CHANGE = "equalizer.eq.bass.booster.equalizer.sound_state_change";
    private static final String SERVICE_STOP_ACTION = "wetec.equalizer.service.stop";
    /**
     * Handles the on/off toggle, the playback-change signal from the poll thread, and the stop
     * request, all on the main thread.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EQ_ACTION_ON_OFF.equals(intent.getAction())) {
                // A pending enable takes priority over toggling, so the first action after
                // pendingEnable is set always turns the effects on.
                if (pendingEnable) {
                    setEqualizerEnabled(true);
                    pendingEnable = false;
                } else {
                    if (isEqualizerOn()) {
                        setEqualizerEnabled(false);
                    } else {
                        setEqualizerEnabled(true);
                    }
                }

            } else if (EQ_SOUND_STATE_CHANGE.equals(intent.getAction())) {
                // Restarts the update loop so it runs again once playback resumes.
                handler.post(updateRunnable);
            } else if (SERVICE_STOP_ACTION.equals(intent.getAction())) {
                // Before releasing anything, another broadcast announces the shutdown to other
                // components.
                getApplicationContext().sendBroadcast(
                        new Intent("equalizer.eq.bass.booster.equalizer.eq_equalizer_et_te"));

                if (getEqualizer() != null) {
                    getEqualizer().setEnabled(false);
                    getEqualizer().release();
                    setEqualizer(null);
                }
                if (getBassBoost() != null) {
                    getBassBoost().setEnabled(false);
                    getBassBoost().release();
                    setBassBoost(null);
                }
                if (getVirtualizer() != null) {
                    getVirtualizer().setEnabled(false);
                    getVirtualizer().release();
                    setVirtualizer(null);
                }
                if (presetReverb != null) {
                    presetReverb.setEnabled(false);
                    presetReverb.release();
                    presetReverb = null;
                }
                // Unlike setEqualizerEnabled, this path does not change equalizerOn. onDestroy
                // then saves whatever state was last set.
                MusicService.this.stopSelf();
            }
        }
    };

    private BassBoost getBassBoost() {
        return bassBoost;

    }

    /**
     * Handles taps from the notification buttons. The close and on/off branches mirror the
     * receiver's stop and toggle branches.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked before use.
        if (intent != null) {
            String action = intent.getAction();
            if (EQ_ACTION_CLOSE.equals(action)) {
                getApplicationContext().sendBroadcast(
                        new Intent("equalizer.eq.bass.booster.equalizer.eq_equalizer_et_te"));
                if (equalizer != null) {
                    equalizer.setEnabled(false);
                    equalizer.release();
                    equalizer = null;
                }
                if (bassBoost != null) {
                    bassBoost.setEnabled(false);
                    bassBoost.release();
                    bassBoost = null;
                }
                if (virtualizer != null) {
                    virtualizer.setEnabled(false);
                    virtualizer.release();
                    virtualizer = null;
                }

                if (presetReverb != null) {
                    presetReverb.setEnabled(false);
                    presetReverb.release();
                    presetReverb = null;
                }

                // stopSelf leads to onDestroy, which saves the current settings and stops the poll
                // thread.
                stopSelf();
            } else if (EQ_ACTION_ON_OFF.equals(action)) {
                if (pendingEnable) {
                    setEqualizerEnabled(true);
                    pendingEnable = false;
                } else {
                    if (equalizerOn) {
                        setEqualizerEnabled(false);
                    } else {
                        setEqualizerEnabled(true);
                    }
                }
            }
        }
        // After the process is killed, the system recreates the service and onCreate restores its
        // saved state.
        return START_STICKY;
    }

    private short getMaxBandLevel() {
        return maxBandLevel;
    }

    /**
     * The assignment is returned, so a call used as an expression yields the new value.
     */
    private BassBoost setBassBoost(BassBoost bb) {
        return bassBoost = bb;
    }

    private Virtualizer setVirtualizer(Virtualizer vi) {
        return virtualizer = vi;
    }

    private Equalizer setEqualizer(Equalizer eq) {
        return equalizer = eq;
    }

}
