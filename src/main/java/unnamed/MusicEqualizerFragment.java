/*
 * Base fragment for a five-band equalizer screen with media controls. setupView binds views,
 * fetches the audio and vibrator services, wires button and seek-bar listeners, pushes stored band
 * levels into the seek bars, then registers broadcast receivers and the data-listener registry;
 * each step reads fields set by earlier ones. Seek-bar moves write band levels through
 * EqualizerPrefs, and when a drag ends the five levels are matched against the preset list.
 * Subclasses react through empty hook methods such as onBandLevelChanged, onPresetChanged and
 * onVolumeUp, and onDestroy undoes the registrations.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import equalizer.eq.bass.booster.equalizer.pro.R;
import wdtc.com.app.equalizer.MySeekbar;
import wdtc.com.app.equalizer.activity.MainActivity;

public abstract class MusicEqualizerFragment extends Fragment implements DataListener, OnPresetSelectedListener {

    /* ---------- UI Components ---------- */
    public MySeekbar seekBar1, seekBar2, seekBar3, seekBar4, seekBar5;
    /**
     * Seek bars in band order: index i is band i for EqualizerPrefs, and eqFlags uses the same
     * index.
     */
    public MySeekbar[] seekBars;
    public ImageView playButton, prevButton, nextButton, saveButton;

    public TextView eqFlag1, eqFlag2, eqFlag3, eqFlag4, eqFlag5;
    /**
     * Band labels parallel to seekBars; the label at a band's index takes the accent color while
     * that band is being dragged.
     */
    public TextView[] eqFlags;

    public TextView trackNameView, trackArtistView;
    public RelativeLayout adLayout;

    /* ---------- Audio ---------- */
    public AudioManager audioManager;
    public Vibrator vibrator;

    /* ---------- Preset ---------- */
    public List<PresetTab> presets;
    public PresetStore presetManager;
    public PresetDialog presetDialog;

    public int currentIndex = 0;
    public int defaultIndex = 1;

    /* ---------- State ---------- */
    public boolean musicPlaying = false;
    /**
     * Static, so switching vibration off applies to every instance of this fragment at once.
     */
    public static boolean vibrateEnabled = true;

    /**
     * Created only on API 26 and above in registerReceivers; it stays null on older versions, and
     * onDestroy checks for that.
     */
    public SessionHelper sessionHelper;

    /* ======================================================
                        INITIALIZATION
       ====================================================== */

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must run with the inflated layout while the fragment is attached, because getActivity() is
     * used. presets must already hold a list, for example through loadPresets, because
     * syncBandProgress ends in selectMatchingPreset, which walks it.
     */
    public void setupView(View view) {
        bindViews(view);
        initAudioServices();
        bindClickListeners();
        syncBandProgress();
        registerReceivers();
        initExtras();
    }

    public abstract void setupEqualizerUi();

    /* ======================================================
                        VIEW BINDING
       ====================================================== */

    public final void bindViews(View view) {
        // Seekbars
        seekBar1 = view.findViewById(R.id.seekbar1);
        seekBar2 = view.findViewById(R.id.seekbar2);
        seekBar3 = view.findViewById(R.id.seekbar3);
        seekBar4 = view.findViewById(R.id.seekbar4);
        seekBar5 = view.findViewById(R.id.seekbar5);

        // This order fixes the band index used everywhere else: seekbar1 is band 0 and seekbar5 is
        // band 4.
        seekBars = new MySeekbar[]{seekBar1, seekBar2, seekBar3, seekBar4, seekBar5};

        // EQ Flags
        eqFlag1 = view.findViewById(R.id.eq_flag_1);
        eqFlag2 = view.findViewById(R.id.eq_flag_2);
        eqFlag3 = view.findViewById(R.id.eq_flag_3);
        eqFlag4 = view.findViewById(R.id.eq_flag_4);
        eqFlag5 = view.findViewById(R.id.eq_flag_5);

        eqFlags = new TextView[]{
                eqFlag1,
                eqFlag2,
                eqFlag3,
                eqFlag4,
                eqFlag5
        };

        // Buttons
        saveButton = view.findViewById(R.id.iv_save);
        playButton = view.findViewById(R.id.playbtn);
        prevButton = view.findViewById(R.id.prev);
        nextButton = view.findViewById(R.id.next);

        // Info
        trackNameView = view.findViewById(R.id.track_name);
        trackArtistView = view.findViewById(R.id.track_artist);

        adLayout = view.findViewById(R.id.ad_layout);
    }

    /* ======================================================
                        AUDIO SERVICE INITIALIZATION
       ====================================================== */

    private void initAudioServices() {
        // The vibrator fetched here is the one vibrateOnTouch later checks; if it stays null,
        // drags give no haptic feedback.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /* ======================================================
                        CLICK LISTENERS
       ====================================================== */

    @SuppressLint("NonConstantResourceId")
    public final void bindClickListeners() {

        // One listener shared by four buttons, dispatching on view id. Play, next and previous go
        // through methods that open a music player instead when nothing is playing.
        View.OnClickListener universalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.playbtn:
                        togglePlayPause();
                        break;
                    case R.id.prev:
                        playPrevious();
                        break;
                    case R.id.next:
                        playNextTrack();
                        break;
                    case R.id.iv_save:
                        showPresetDialog();
                        break;
                }
            }
        };

        saveButton.setOnClickListener(universalClickListener);
        playButton.setOnClickListener(universalClickListener);
        nextButton.setOnClickListener(universalClickListener);
        prevButton.setOnClickListener(universalClickListener);

        // Seek-bar listeners are attached before setupView calls syncBandProgress, so the initial
        // sync also passes through onProgressChanged.
        bindSeekBarListeners();
    }


    /* ======================================================
                        SEEKBAR HANDLING
       ====================================================== */

    public final void bindSeekBarListeners() {

        for (int i = 0; i < seekBars.length; i++) {

            // band is copied on each pass so every listener keeps its own index. userTouched is a
            // one-element array because an anonymous class can capture only effectively final
            // locals, yet the flag must change between callbacks.
            final int band = i;
            final boolean[] userTouched = {false};

            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Haptic feedback only for user drags, not for programmatic setProgress calls
                    // such as those in syncBandProgress.
                    if (fromUser) {
                        vibrateOnTouch();
                    }

                    // Fixed offset of 15 between progress and band level: progress 0 gives -15,
                    // progress 15 gives 0 and progress 20 gives 5. syncBandProgress applies the
                    // inverse.
                    int eqValue = progress - 15;

                    // Realtime apply if equalizer available
                    if (EqualizerPrefs.getEqualizer() != null) {
                        // Applied on every change, programmatic ones included, but only while an
                        // equalizer exists.
                        EqualizerPrefs.setBandLevel(band, eqValue);
                    }

                    // Only during a touch drag; programmatic changes leave the label color as it
                    // is.
                    if (userTouched[0]) {
                        eqFlags[band].setTextColor(getResources().getColor(R.color.colorAccent));
                    }

                    // Notify subclasses
                    onBandLevelChanged(band, eqValue, userTouched[0]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // From here until onStopTrackingTouch, every progress change on this band
                    // counts as user-touched.
                    userTouched[0] = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The drag has ended, so the current levels are compared with the presets and
                    // the result is reported as a user action.
                    updatePresetSelection(MusicEqualizerFragment.this, userTouched[0]);

                    // Cleared before the next drag so later programmatic changes on this band are
                    // not treated as touches.
                    userTouched[0] = false;
                    eqFlags[band].setTextColor(getResources().getColor(R.color.txt_default_gray));

                    onBandTouchEnd(band);
                }
            });
        }
    }

    /* ======================================================
                        VOLUME / PRESET
       ====================================================== */

    public void onBandLevelChanged(int band, int level, boolean isUserTouch) {
    }

    public void onBandTouchEnd(int band) {
    }

    public void onPresetChanged(int presetIndex, boolean isUserAction) {
    }

    public void onCustomPreset(boolean isUserAction) {

    }

    public void onEqualizerReady() {

    }

    /**
     * Reads all five stored band levels and looks for a preset with the same values. It calls
     * exactly one hook: onPresetChanged with the index of the match, or onCustomPreset when
     * nothing matches.
     */
    public final void selectMatchingPreset(boolean isUserAction) {
        boolean isMatched = false;

        for (int i = 0; i < presets.size(); i++) {
            int band1 = presets.get(i).getBand1();
            int band2 = presets.get(i).getBand2();
            int band3 = presets.get(i).getBand3();
            int band4 = presets.get(i).getBand4();
            int band5 = presets.get(i).getBand5();


            // All five levels must be equal exactly. The first matching preset in list order wins,
            // so a later duplicate is never reported.
            if (EqualizerPrefs.getBandLevel(0) == band1 && EqualizerPrefs.getBandLevel(1) == band2
                    && EqualizerPrefs.getBandLevel(2) == band3
                    && EqualizerPrefs.getBandLevel(3) == band4 && EqualizerPrefs.getBandLevel(4) == band5) {

                // found matching preset
                onPresetChanged(i, isUserAction);
                isMatched = true;
                break;
            }
        }

        // No preset matched, which also covers an empty list, so the levels count as a custom
        // setting.
        if (!isMatched) {
            onCustomPreset(isUserAction);
        }
    }


    /* ======================================================
                        MUSIC CONTROL
       ====================================================== */
    public static void dispatchPlayerKey(MusicEqualizerFragment fragment, ControlKey key) {
        // These static pass-throughs let the anonymous listeners and the receiver reach members of
        // a given fragment.
        fragment.sendMediaKey(key);
    }

    public static void refreshPlayState(MusicEqualizerFragment fragment) {
        fragment.refreshPlayButton();
    }

    public static void playNextStatic(MusicEqualizerFragment fragment) {
        fragment.playNextTrack();
    }

    public static void playPreviousStatic(MusicEqualizerFragment fragment) {
        fragment.playPrevious();
    }

    public static void togglePlayPauseStatic(MusicEqualizerFragment fragment) {
        fragment.togglePlayPause();
    }

    public static TextView getTrackNameView(MusicEqualizerFragment fragment) {
        return fragment.trackNameView;
    }

    public static TextView getTrackArtistView(MusicEqualizerFragment fragment) {
        return fragment.trackArtistView;
    }

    public static void updatePresetSelection(MusicEqualizerFragment fragment, boolean isUserAction) {
        fragment.selectMatchingPreset(isUserAction);
    }

    public static void showPresetList(MusicEqualizerFragment fragment) {
        fragment.showPresetDialog();
    }

    /**
     * Handles the four actions added in registerReceivers. It is registered on the activity there
     * and unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {

            // This action shows a stop toast and finishes the host activity.
            if (intent.getAction().equals("equalizer.eq.bass.booster.equalizer.eq_equalizer_et_te")) {
                Toast.makeText(getActivity(), getString(R.string.toast_eq_stop), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (intent.getAction().equals("equalizer.eq.bass.booster.equalizer.sound_state_change")) {
                // Playback changed elsewhere, so the play/pause icon is recomputed from
                // AudioManager.
                refreshPlayState(MusicEqualizerFragment.this);
            } else if (intent.getAction().equals("equalizer.eq.bass.booster.equalizer.updateui")) {
                if (EqualizerPrefs.getEqualizer() != null) {
                    // The cast needs the host to be MainActivity; any exception, a failed cast
                    // included, is printed and ignored.
                    try {
                        ((MainActivity) getActivity()).updateUi(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if ("net.coocent.eq.receive.action9".equals(intent.getAction())) {

                try {
                    // Receiving track info counts as playing, so play, next and previous then send
                    // media keys instead of opening a player.
                    musicPlaying = true;
                    TrackInfo track = intent.getParcelableExtra("music");
                    if (track != null) {
                        if (getTrackNameView(MusicEqualizerFragment.this) != null) {
                            if (track.getTitle() != null) {
                                getTrackNameView(MusicEqualizerFragment.this).setText(track.getTitle());
                            } else {
                                // A missing title falls back to the placeholder only when the view
                                // shows nothing yet, so an earlier title stays visible.
                                if (getTrackNameView(MusicEqualizerFragment.this).getText() == null
                                        || getTrackNameView(MusicEqualizerFragment.this).getText().toString().isEmpty()) {
                                    getTrackNameView(MusicEqualizerFragment.this).setText("unknow");
                                }
                            }
                        }

                        if (getTrackArtistView(MusicEqualizerFragment.this) != null) {
                            if (track.getArtist() != null) {
                                getTrackArtistView(MusicEqualizerFragment.this).setText(track.getArtist());
                            } else {
                                if (getTrackArtistView(MusicEqualizerFragment.this).getText() == null
                                        || getTrackArtistView(MusicEqualizerFragment.this).getText().toString().isEmpty()) {
                                    getTrackArtistView(MusicEqualizerFragment.this).setText("unknow");
                                }
                            }
                        }
                    } else {
                        // A broadcast without a "music" extra is reported the same way as a
                        // failure while reading it.
                        Toast.makeText(getContext(), getString(R.string.toast_song_failed),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    // Any exception while reading the extra or updating the views ends in the same
                    // failure toast.
                    Toast.makeText(getContext(), getString(R.string.toast_song_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Unlike the buttons' shared listener, these three send their key at once, without checking
     * whether music is playing and without opening a player.
     */
    public final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dispatchPlayerKey(MusicEqualizerFragment.this, ControlKey.PLAY_PAUSE);
        }
    };

    public final View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dispatchPlayerKey(MusicEqualizerFragment.this, ControlKey.PREVIOUS);
        }
    };

    public final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dispatchPlayerKey(MusicEqualizerFragment.this, ControlKey.NEXT);
        }
    };

    public final void initExtras() {
        // Registers this fragment as a DataListener so onDataReceived can be called; onDestroy
        // releases the registry.
        registerEventBus();
    }

    public void loadPresets() {
        // Builds a new store on each call and replaces the list reference, whereas
        // onPresetsUpdated refills the existing list in place.
        presetManager = new PresetStore(getActivity());
        presets = presetManager.getPresets();
    }

    public final void syncBandProgress() {
        // Inverse of the seek-bar mapping: a stored level of -3 gives progress 12. Each change of
        // progress fires onProgressChanged with fromUser false, which writes the level back and
        // calls onBandLevelChanged.
        seekBar1.setProgress(EqualizerPrefs.getBandLevel(0) + 15);
        seekBar2.setProgress(EqualizerPrefs.getBandLevel(1) + 15);
        seekBar3.setProgress(EqualizerPrefs.getBandLevel(2) + 15);
        seekBar4.setProgress(EqualizerPrefs.getBandLevel(3) + 15);
        seekBar5.setProgress(EqualizerPrefs.getBandLevel(4) + 15);

        // Reported as not a user action, since it only reflects the stored state.
        selectMatchingPreset(false);
    }

    public final boolean isMusicActive() {
        // False when the service was not obtained, so the controls then rely on the musicPlaying
        // flag alone.
        return audioManager != null && audioManager.isMusicActive();
    }

    public final void openMusicPlayer() {
        try {
            // Generic music-player intent; if no activity handles it, startActivity throws and a
            // toast is shown instead.
            startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.can_not_open_musicplayer, Toast.LENGTH_SHORT).show();
        }
    }

    public final void playNextTrack() {
        // A player is opened only when neither the flag nor AudioManager reports music; otherwise
        // the key goes to the active player. The two methods below follow the same rule.
        if (!musicPlaying && !isMusicActive()) {
            openMusicPlayer();
        } else {
            sendMediaKey(ControlKey.NEXT);
        }
    }

    public final void togglePlayPause() {
        if (!musicPlaying && !isMusicActive()) {
            openMusicPlayer();
        } else {
            sendMediaKey(ControlKey.PLAY_PAUSE);
        }
    }

    public final void playPrevious() {
        if (!musicPlaying && !isMusicActive()) {
            openMusicPlayer();
        } else {
            sendMediaKey(ControlKey.PREVIOUS);
        }
    }

    public final void refreshPlayButton() {
        try {
            // Shows the pause icon and sets musicPlaying while music is active; otherwise shows
            // the play icon without clearing the flag.
            if (playButton != null && isMusicActive()) {
                playButton.setImageResource(R.drawable.eq_bottompausewhite);
                musicPlaying = true;
            } else {
                playButton.setImageResource(R.drawable.eq_bottomplaywhite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed each time the fragment returns to the foreground, since playback may have
        // changed meanwhile.
        refreshPlayButton();
    }

    public final void sendMediaKey(ControlKey key) {
        Context context = getActivity();
        // One timestamp for both events makes them a single press and release of the same key.
        long downTime = SystemClock.uptimeMillis();

        KeyEvent down = null, up = null;
        switch (key) {
            case NEXT:
                down = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                up = new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                break;
            case PLAY_PAUSE:
                down = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                up = new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);

                break;
            case PREVIOUS:
                down = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                up = new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                break;
            case STOP:
                down = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_MEDIA_STOP, 0);
                up = new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MEDIA_STOP, 0);
                break;
        }
        // The down event is sent before the up event, as for a real key press on a media button.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.dispatchMediaKeyEvent(down);
        audioManager.dispatchMediaKeyEvent(up);
    }

    public final void showPresetDialog() {
        // Created once and then reused. presetManager and this fragment are handed over only on
        // that first call, so a store replaced later by loadPresets does not reach the dialog.
        if (presetDialog == null) {
            presetDialog = new PresetDialog(getActivity());
            presetDialog.setup(getActivity(), presetManager, this);
        }
        presetDialog.show();
    }

    /**
     * The default ignores the bytes delivered through the DataListener registration; subclasses
     * may override it.
     */
    @Override
    public void onDataReceived(byte[] fft) {
    }

    public void volumeUp() {
        try {
            if (EqualizerPrefs.getEqualizer() != null) {
                int volume = EqualizerPrefs.getVolume();
                // A non-negative volume is raised by one; this method applies no upper limit.
                if (volume >= 0) {
                    volume = volume + 1;

                    EqualizerPrefs.setVolume(volume);
                    onVolumeUp(volume);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void onVolumeUp(int volume) {
    }

    public void volumeDown() {
        try {
            if (EqualizerPrefs.getEqualizer() != null) {
                int volume = EqualizerPrefs.getVolume();
                // Lowers only values above 0, so this path never sets a negative volume.
                // Exceptions are dropped without a trace.
                if (volume > 0) {
                    volume = volume - 1;

                    EqualizerPrefs.setVolume(volume);
                    onVolumeDown(volume);
                }
            }
        } catch (Exception e) {
        }
    }

    public void onVolumeDown(int volume) {
    }

    public void setEqEnabled(boolean enabled) {
        // Stores the on/off state first, then lets subclasses refresh through onEqualizerUpdated.
        EqualizerPrefs.setEnabled(enabled);
        onEqualizerUpdated();
    }

    public void onEqualizerUpdated() {

    }

    public void updateViews() {

    }

    public enum ControlKey {
        NEXT, PLAY_PAUSE, PREVIOUS, STOP
    }

    @Override
    public void onPresetsUpdated(int selectedIndex) {
        // Refills in place so the fragment keeps the same list object; a new list is made only
        // when none exists.
        if (presets != null) {
            presets.clear();
        } else {
            presets = new ArrayList<>();
        }

        presets.clear();
        presets.addAll(presetManager.getPresets());
    }

    public void vibrateOnTouch() {
        if (vibrator != null && vibrateEnabled) {
            // Pattern of no delay followed by 50 ms of vibration; -1 means it plays once without
            // repeating.
            vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    public void registerEventBus() {
        DataListenerRegistry.getInstance().register(this);
    }

    public final void registerReceivers() {
        // The session helper is used only on Android 8.0 (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.sessionHelper = new SessionHelper();
            this.sessionHelper.register(getActivity());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("equalizer.eq.bass.booster.equalizer.eq_equalizer_et_te");
        intentFilter.addAction("equalizer.eq.bass.booster.equalizer.updateui");
        intentFilter.addAction("equalizer.eq.bass.booster.equalizer.sound_state_change");
        intentFilter.addAction("net.coocent.eq.receive.action9");


        // Registered on the activity, so it has to be unregistered on that same activity.
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Drops the dialog reference, unregisters the receiver only while the fragment is still
        // attached, releases the data-listener registry and unregisters the session helper where
        // one was created.
        super.onDestroy();
        if (presetDialog != null) {
            presetDialog = null;
        }
        if (updateReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(updateReceiver);
            }
        }
        DataListenerRegistry.release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sessionHelper != null) {
                sessionHelper.unregister(getActivity());
            }
        }
    }
}
