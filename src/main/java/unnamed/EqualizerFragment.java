/*
 * Drives an equalizer screen that maps five band levels, a bass and a 3D effect, a music volume
 * and six sound modes onto seek bars, rotary knobs, level arcs, preset tabs and mode icons.
 * onCreateView loads presets, binds views, restores stored levels and the saved mode, and only
 * then attaches listeners, so the restoring setProgress calls do not reach this class's listeners.
 * Each listener writes the new value through EqualizerPrefs, and the volume listener also writes
 * MusicService static fields. Each listener can show a short overlay tip that hideHandler removes
 * after hideDelay. The preset tabs and a trailing user tab are kept in step by onTabSelected,
 * onCustomPreset, onPresetChanged and the preset dialog callback.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import equalizer.eq.bass.booster.equalizer.pro.R;

import java.util.ArrayList;

import wdtc.com.app.equalizer.ArcProgressView;
import wdtc.com.app.equalizer.RotatView;
import wdtc.com.app.equalizer.service.MusicService;
import wdtc.com.app.equalizer.view.LeftVisualizerView;
import wdtc.com.app.equalizer.view.RightVisualizerView;
import wetc.mylibrary.snackbar.core.SnackbarActionListener;
import wetc.mylibrary.snackbar.core.SnackbarBuilder;

public class EqualizerFragment extends MusicEqualizerFragment {

    /**
     * Static, so it is shared by every instance in the process; applyMode clears it the first time
     * it restores the balance on the -1 persist path, so the +5 adjustment happens once per
     * process, not once per view creation.
     */
    public static boolean firstRun = true;

    // ── EQ bands: the value above each knob ──
    public TextView[] tvEqValues;
    /**
     * tvEqValues is built from these five in band order, so band index i in onBandLevelChanged and
     * refreshControls addresses the (i+1)th of them.
     */
    public TextView tvEq1Value;
    public TextView tvEq2Value;
    public TextView tvEq3Value;
    public TextView tvEq4Value;
    public TextView tvEq5Value;

    // ── Bass & 3D: slider + rotación + arco ──
    public SeekBar seekBarBass;
    public TextView tvBassValue;
    public TextView tvBassFlag;
    public RotatView bassRotatView;
    public SeekBar seekBar3d;
    public TextView tv3dValue;
    public TextView tv3dFlag;
    public RotatView virtualizerRotatView;
    public SeekBar seekBarBalance;

    // ── Level arcs ──
    public ArcProgressView bassLevel;
    public ArcProgressView bassLevelBg;
    public ArcProgressView virtualizerLevel;
    public ArcProgressView virtualizerLevelBg;

    // ── Modes ──
    public ImageView[] ivModeIcons;       // 6 iconos
    public TextView[] tvModeLabels;       // 6 labels
    public TextView tvNoVoiceLabel;

    // ── Tabs ──
    public TabLayout tabLayout;


    // ── Mode layout views ──
    public RelativeLayout normalLayout;
    public View musicLayout;
    public View meetingLayout;
    public View outdoorLayout;
    public View sleepLayout;
    public View muteLayout;

    // ── Mode icon/label references ──
    public ImageView ivUser, ivMusic, ivScreen, ivMeeting, ivSleep, ivNoVoice;
    public TextView tvUser, tvMusic, tvScreen, tvMeeting, tvSleep;

    public View rootView;

    /**
     * True while a custom curve is shown; it decides whether onTabSelected removes the trailing
     * user tab. onCustomPreset sets it, and onPresetChanged and selecting a preset tab clear it.
     */
    public boolean customPresetActive = false;
    public TextView tvTipTitle;
    public TextView tvVolumeValue;
    public RelativeLayout tipLayout;
    public ImageView ivQuestion;
    public ImageView ivRotate;
    public ImageView ivEdit;
    public String musicVolumeTitle;
    public String megaBassVolumeTitle;
    public String threeDVolumeTitle;
    public LeftVisualizerView leftVisualizer;
    public RightVisualizerView rightVisualizer;
    public TextView tvVisualizerTip;
    public final int tabsUnused = 0;
    public PresetDialog presetEditDialog;
    /**
     * Milliseconds before the tip overlay hides; scheduleHide restarts this countdown on every
     * call, so a continuous drag keeps the tip up until 2000 ms after the last update.
     */
    public long hideDelay = 2000;
    /**
     * Used by showSnackbar as the snackbar duration.
     */
    public Short hideDelayShort = 2000;
    public Short hideDelayLong = 5000;

    /**
     * Parallel to ivModeIcons: modeIconRes[i] is the idle icon and modeIconOnRes[i] the
     * highlighted one for the same index; initIconsAndState fills both before its applyMode call
     * reaches updateModeIcons.
     */
    public int[] modeIconRes;
    public int[] modeIconOnRes;

    /**
     * Index of the active sound mode (0 normal, 1 music, 2 outdoor, 3 meeting, 4 sleep, 5 mute) or
     * -1 for none; the balance listener uses it to pick which per-mode volume to write, and
     * applyMode uses it to detect a repeat tap.
     */
    public int selectedMode = -1;

    /**
     * Shared by the bass, 3D and balance seek bars, and true only between onStartTrackingTouch and
     * onStopTrackingTouch, so their tips appear for finger drags but not for programmatic
     * setProgress calls.
     */
    public boolean seekDragging = false;

    // ── Bass rotation listener ──
    public RotatView.OnChangeListener rotatListenerBass = new RotatView.OnChangeListener() {

        @Override
        public void onRotateStart(float degree) {
        }

        @Override
        public void onChanged(float degree) {
            // Converts the knob angle to the 0..1000 scale used by the bass seek bar and
            // EqualizerPrefs; a degree of half RotatView.MAX_DEGREE gives 500, and the tip then
            // shows 500 * 15 / 1000 = 7 after integer division.
            int bassVal = (int) ((1000.0f * degree) / RotatView.MAX_DEGREE);
            // The level arc copies the knob's own current degree rather than the callback
            // argument, so both are drawn at the same angle.
            bassLevel.setDegree(bassRotatView.getDegree());
            vibrateOnTouch();
            EqualizerPrefs.setBassLevel(bassVal);
            // The tip is shown on every rotation change, with no seekDragging check as the seek
            // bar listeners have.
            showTip(1, (bassVal * 15) / 1000);
        }
    };

    // ── Virtualizer rotation listener ──
    public RotatView.OnChangeListener rotatListener3d = new RotatView.OnChangeListener() {

        @Override
        public void onRotateStart(float degree) {
        }

        @Override
        public void onChanged(float degree) {
            // Same 0..1000 scaling as the bass knob: a full MAX_DEGREE turn gives 1000, which the
            // tip shows as 15.
            int val = (int) ((1000.0f * degree) / RotatView.MAX_DEGREE);

            virtualizerLevel.setDegree(virtualizerRotatView.getDegree());

            vibrateOnTouch();
            EqualizerPrefs.set3dLevel(val);
            showTip(2, (val * 15) / 1000);
        }
    };

    // ── Balance seek ──
    public SeekBar.OnSeekBarChangeListener balanceSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrateOnTouch();
            EqualizerPrefs.setBalance(progress);
            // Mirrors the new progress into the MusicService static volume of the active mode
            // only; with selectedMode -1 no case matches and only EqualizerPrefs is updated.
            switch (selectedMode) {
                case 0:
                    MusicService.normalMusicVolume = progress;
                    break;
                case 1:
                    MusicService.musicModeMusicVolume = progress;
                    break;
                case 2:
                    MusicService.outdoorMusicVolume = progress;
                    break;
                case 3:
                    MusicService.meetingMusicVolume = progress;
                    break;
                case 4:
                    MusicService.sleepMusicVolume = progress;
                    break;
                case 5:
                    MusicService.muteMusicVolume = progress;
                    break;
            }
            // onVolumeUp and onVolumeDown also move this bar while no drag is in progress and call
            // showTip themselves, so the tip is shown once in that path.
            if (seekDragging) {
                showTip(0, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekDragging = false;
            // Persists the final position under the active mode's preference key only when the
            // drag ends, not on every progress step; commit writes synchronously. With
            // selectedMode -1 nothing is stored here.
            switch (selectedMode) {
                case 0:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 1:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 2:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 3:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 4:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 5:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
            }
            // Restarts the hide countdown, so the tip stays up for hideDelay ms after the finger
            // lifts.
            scheduleHide();
        }
    };

    // ── Tab selected ──
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Runs both for taps and for selections made in code (selectTabDelayed,
                // getTabAt(...).select()); in both cases the tab text becomes the service's
                // equalizer name.
                MusicService.equalizerName = tab.getText().toString();
                EqualizerPrefs.setCustomSelected(true);
                int position = tab.getPosition();
                // Only tabs inside the preset list carry a curve; the trailing user tab has
                // position presets.size(), so it falls through without touching the bars or
                // customPresetActive.
                if (position >= 0 && position < presets.size()) {
                    customPresetActive = false;
                    updatePresetButtons(false, position);
                    for (int i = 0; i < seekBars.length; i++) {
                        // Adds 15 to shift each preset level into the bar's non-negative progress
                        // range: a level of -3 becomes progress 12, and 0 becomes 15.
                        seekBars[i].setProgress(presets.get(position).getLevels()[i] + 15);
                    }
                }
                // The trailing user tab is removed only when customPresetActive is false.
                // onCustomPreset sets it true, which keeps that tab while a custom curve is
                // active.
                if (!customPresetActive && tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText().toString().trim().equals(getResources().getString(R.string.user))) {
                    tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // ── 3D SeekBar ──
    public SeekBar.OnSeekBarChangeListener seekListener3d = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrateOnTouch();
            EqualizerPrefs.set3dLevel(progress);
            // Same display scale as the knobs: progress 1000 shows 15, and 600 shows 600 * 15 /
            // 1000 = 9.
            int displayLevel = (progress * 15) / 1000;
            if (seekDragging) {
                showTip(2, displayLevel);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Schedules no hide itself; the last showTip call during the drag has already started
            // the countdown.
            seekDragging = false;
        }
    };

    // ── Bass SeekBar ──
    public SeekBar.OnSeekBarChangeListener seekListenerBass = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrateOnTouch();
            // Writes only the preference and the tip; this listener does not move the bass knob or
            // arc, which refreshControls sets from EqualizerPrefs.
            EqualizerPrefs.setBassLevel(progress);
            int displayLevel = (progress * 15) / 1000;
            if (seekDragging) {
                showTip(1, displayLevel);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekDragging = false;
        }
    };

    // ── Handler that hides the tips ──
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0, posted by scheduleHide, hides the tip; cancelHide removes that
            // message along with anything else queued on this handler.
            if (msg.what == 0) {
                hideTip();
            }
        }
    };

    // ════════════════════════════════════════════════════════════════
    //  VIEW BINDING
    // ════════════════════════════════════════════════════════════════

    private void bindEqualizerViews(View v) {
        // Tabs
        tabLayout = v.findViewById(R.id.tabs);
        // A zero indicator height hides the underline, so the selected tab is marked only by the
        // text colors set in setupEqualizerUi.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Runs before setupListeners attaches the tab listener, so TabLayout's automatic selection
        // of the first tab added to an empty layout applies no preset curve here.
        addTabs();

        // Visualizer
        leftVisualizer = v.findViewById(R.id.leftVisualizer);
        rightVisualizer = v.findViewById(R.id.rightVisualizer);
        tvVisualizerTip = v.findViewById(R.id.visualizer_tip);

        // ── Band value TextViews ──
        tvEq1Value = v.findViewById(R.id.eq1_val);
        tvEq2Value = v.findViewById(R.id.eq2_val);
        tvEq3Value = v.findViewById(R.id.eq3_val);
        tvEq4Value = v.findViewById(R.id.eq4_val);
        tvEq5Value = v.findViewById(R.id.eq5_val);
        // This order fixes the band indices: tvEqValues[0] is eq1_val, and so on up to index 4.
        tvEqValues = new TextView[]{tvEq1Value, tvEq2Value, tvEq3Value, tvEq4Value, tvEq5Value};

        // ── Bass & 3D seekbars ──
        seekBarBass = v.findViewById(R.id.seekbar_bass);
        seekBar3d = v.findViewById(R.id.seekbar_3d);
        tvBassValue = v.findViewById(R.id.bass_val);
        tv3dValue = v.findViewById(R.id.d3_val);
        tvBassFlag = v.findViewById(R.id.bass_flag);
        tv3dFlag = v.findViewById(R.id.d3_flag);
        seekBarBalance = v.findViewById(R.id.seekbar_balance);

        // ── Buttons & icons ──
        ivQuestion = v.findViewById(R.id.iv_question);
        ivRotate = v.findViewById(R.id.iv_zhuan);

        // ── Tip overlay ──
        tvVolumeValue = v.findViewById(R.id.volume_value);
        tvTipTitle = v.findViewById(R.id.tip_title);
        tipLayout = v.findViewById(R.id.tip_layout);

        // ── Mode layouts ──
        normalLayout = v.findViewById(R.id.nomal_layout);
        musicLayout = v.findViewById(R.id.music_layout);
        outdoorLayout = v.findViewById(R.id.ourdor_layout);
        meetingLayout = v.findViewById(R.id.metting_layout);
        sleepLayout = v.findViewById(R.id.sleep_layout);
        muteLayout = v.findViewById(R.id.mute_layout);
        rootView = v.findViewById(R.id.root_view);

        // ── Edit button ──
        ivEdit = v.findViewById(R.id.iv_edit);

        // ── Mode icon ImageViews ──
        ivUser = v.findViewById(R.id.iv_user);
        ivMusic = v.findViewById(R.id.iv_music);
        ivScreen = v.findViewById(R.id.iv_sceen);
        ivMeeting = v.findViewById(R.id.iv_huiyi);
        ivSleep = v.findViewById(R.id.iv_sleep);
        ivNoVoice = v.findViewById(R.id.iv_novoic);
        // The order must match modeIconRes, modeIconOnRes and the mode numbers used by applyMode,
        // because updateModeIcons highlights the same index in all of them.
        ivModeIcons = new ImageView[]{ivUser, ivMusic, ivScreen, ivMeeting, ivSleep, ivNoVoice};

        // ── Mode text TextViews ──
        tvUser = v.findViewById(R.id.tv_user);
        tvMusic = v.findViewById(R.id.tv_music);
        tvScreen = v.findViewById(R.id.tv_screen);
        tvMeeting = v.findViewById(R.id.tv_huiyi);
        tvSleep = v.findViewById(R.id.tv_sleep);
        tvNoVoiceLabel = v.findViewById(R.id.tv_novoic);
        // Same order as ivModeIcons; updateModeIcons recolors tvModeLabels[i] together with
        // ivModeIcons[i].
        tvModeLabels = new TextView[]{tvUser, tvMusic, tvScreen, tvMeeting, tvSleep, tvNoVoiceLabel};

        // ── Rotation views ──
        bassRotatView = v.findViewById(R.id.bassRotatView);
        bassLevelBg = v.findViewById(R.id.bassboot_level_bg);
        bassLevel = v.findViewById(R.id.bassboot_level);
        virtualizerRotatView = v.findViewById(R.id.virtualizerRotatView);
        virtualizerLevelBg = v.findViewById(R.id.virtualizer_level_bg);
        virtualizerLevel = v.findViewById(R.id.virtualizer_level);
    }

    // ════════════════════════════════════════════════════════════════
    //  LISTENERS
    // ════════════════════════════════════════════════════════════════

    private void setupListeners() {
        // One shared click handler dispatches on view id. Each mode tap goes through applyMode
        // with the snackbar on and persist off, so tapping the active mode again turns modes off.
        // onEqualizerReady then reloads the balance bar from EqualizerPrefs.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.music_layout:
                        applyMode(1, true, false);
                        onEqualizerReady();
                        break;
                    case R.id.nomal_layout:
                        applyMode(0, true, false);
                        onEqualizerReady();
                        break;
                    case R.id.ourdor_layout:
                        applyMode(2, true, false);
                        onEqualizerReady();
                        break;
                    case R.id.metting_layout:
                        applyMode(3, true, false);
                        onEqualizerReady();
                        break;
                    case R.id.sleep_layout:
                        applyMode(4, true, false);
                        onEqualizerReady();
                        break;
                    case R.id.mute_layout:
                        applyMode(5, true, false);
                        onEqualizerReady();
                        break;
                    case R.id.iv_question:
                        showToast();
                        break;
                    case R.id.iv_edit:
                        showPresetEditDialog();
                        break;
                }
            }
        };

        // These are attached after initIconsAndState has set the initial progress and degrees, so
        // those restoring calls do not vibrate, write preferences or show tips.
        seekBar3d.setOnSeekBarChangeListener(seekListener3d);
        seekBarBass.setOnSeekBarChangeListener(seekListenerBass);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        seekBarBalance.setOnSeekBarChangeListener(balanceSeekListener);

        ivQuestion.setOnClickListener(clickListener);
        normalLayout.setOnClickListener(clickListener);
        musicLayout.setOnClickListener(clickListener);
        meetingLayout.setOnClickListener(clickListener);
        outdoorLayout.setOnClickListener(clickListener);
        sleepLayout.setOnClickListener(clickListener);
        muteLayout.setOnClickListener(clickListener);
        ivEdit.setOnClickListener(clickListener);

        bassRotatView.setOnChangeListener(rotatListenerBass);
        virtualizerRotatView.setOnChangeListener(rotatListener3d);
    }

    // ════════════════════════════════════════════════════════════════
    //  TABS
    // ════════════════════════════════════════════════════════════════

    public final void addTabs() {
        // addTab without a selection flag selects the first tab added to an empty layout, which
        // fires onTabSelected once the listener is attached.
        for (int i = 0; i < presets.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(presets.get(i).getName()));
        }
    }

    /**
     * Same as addTabs, but every tab is added unselected, so rebuilding the list triggers no
     * selection callback; each caller selects a tab afterwards.
     */
    public final void addTabsUnselected() {
        for (int i = 0; i < presets.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(presets.get(i).getName()), false);
        }
    }

    @Override
    public void onEqualizerUpdated() {
        // Re-applies the enabled or disabled look after the base class has handled the update.
        super.onEqualizerUpdated();
        setupEqualizerUi();
    }

    // ════════════════════════════════════════════════════════════════
    //  PRESET DIALOG
    // ════════════════════════════════════════════════════════════════

    public final void showPresetEditDialog() {
        try {
            presetEditDialog = new PresetDialog(getActivity());
            presetEditDialog.setup(getActivity(), presetManager, new OnPresetSelectedListener() {
                @Override
                public void onPresetsUpdated(int addOrRemove) {
                    try {
                        // Rebuilds presets from presetManager in place, keeping the same list
                        // object when one exists.
                        if (EqualizerFragment.this.presets != null) {
                            EqualizerFragment.this.presets.clear();
                        } else {
                            EqualizerFragment.this.presets = new ArrayList<>();
                        }
                        EqualizerFragment.this.presets.clear();
                        EqualizerFragment.this.presets.addAll(EqualizerFragment.this.presetManager.getPresets());
                        // A value of 0 rebuilds the tabs and switches to the custom user tab
                        // through onCustomPreset. A value of 1 rebuilds them and reselects the tab
                        // index that was selected before. Any other value only refreshes the list.
                        if (addOrRemove == 0) {
                            EqualizerFragment.this.clearTabs();
                            EqualizerFragment.this.addTabsUnselected();
                            onCustomPreset(true);
                        } else if (addOrRemove == 1 && tabLayout != null) {
                            // Read before clearTabs, because removeAllTabs leaves no selection to
                            // read.
                            int selectIndex = tabLayout.getSelectedTabPosition();
                            EqualizerFragment.this.clearTabs();
                            EqualizerFragment.this.addTabsUnselected();
                            tabLayout.getTabAt(selectIndex).select();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            presetEditDialog.refresh();
            presetEditDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showToast() {
        Toast toast = Toast.makeText(getActivity(), R.string.eq_tip, Toast.LENGTH_LONG);
        // Centers the long toast on screen instead of using its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final void selectTabDelayed(final int index) {
        // Posts the selection to run 200 ms later on the tab layout's queue. When it runs, select
        // fires tabSelectedListener, and the name and custom flag are then written again from the
        // same tab. An index with no tab throws inside run, and the exception is caught there.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.getTabAt(index).select();
                    MusicService.equalizerName = tabLayout.getTabAt(index).getText().toString();
                    EqualizerPrefs.setCustomSelected(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void loadPresets() {
        super.loadPresets();
    }

    public final void clearTabs() {
        // Skips removeAllTabs when the layout is missing or already empty; afterwards no tab is
        // selected.
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  MODE ICONS
    // ════════════════════════════════════════════════════════════════

    public final void updateModeIcons(int activeMode) {
        try {
            for (int i = 0; i < ivModeIcons.length; i++) {
                // A negative activeMode leaves every icon and label idle. Otherwise only index
                // activeMode gets the highlighted icon and accent color, and the rest are reset to
                // white. An activeMode of 6 or more highlights none.
                if (activeMode >= 0 && activeMode == i) {
                    ivModeIcons[i].setImageResource(modeIconOnRes[i]);
                    tvModeLabels[i].setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (activeMode >= 0 && activeMode != i) {
                    ivModeIcons[i].setImageResource(modeIconRes[i]);
                    tvModeLabels[i].setTextColor(getResources().getColor(R.color.a_white));
                } else if (activeMode < 0) {
                    ivModeIcons[i].setImageResource(modeIconRes[i]);
                    tvModeLabels[i].setTextColor(getResources().getColor(R.color.a_white));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  OVERRIDES
    // ════════════════════════════════════════════════════════════════

    public void loadTipTitles() {
        // Caches the three titles that showTip picks for types 0, 1 and 2.
        musicVolumeTitle = getResources().getString(R.string.music_volume);
        megaBassVolumeTitle = getResources().getString(R.string.megabass_volume);
        threeDVolumeTitle = getResources().getString(R.string.three_d_volume);
    }

    public final void updatePresetButtons(boolean isCustom, int index) {
        if (!isCustom) {
            // Built-in presets (indices below PresetStore.BUILT_IN_COUNT) show the rotate icon and
            // hide the edit button. Presets from that count onward show the edit button instead.
            // The save button appears only in the custom state.
            if (index >= 0 && index < PresetStore.BUILT_IN_COUNT) {
                ivRotate.setVisibility(View.VISIBLE);
                ivEdit.setVisibility(View.INVISIBLE);
            } else {
                ivRotate.setVisibility(View.INVISIBLE);
                ivEdit.setVisibility(View.VISIBLE);
            }
            saveButton.setVisibility(View.INVISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            ivRotate.setVisibility(View.INVISIBLE);
            ivEdit.setVisibility(View.INVISIBLE);
        }
    }

    public final void refreshControls() {
        // Stored bass and 3D levels use the 0..1000 scale and are converted back to an angle as
        // level * MAX_DEGREE / 1000, so 250 gives a quarter of MAX_DEGREE on both knob and arc.
        float bassVal = EqualizerPrefs.getBassLevel();
        float val3d = EqualizerPrefs.get3dLevel();
        seekBarBass.setProgress((int) bassVal);
        bassRotatView.setDegree((bassVal * RotatView.MAX_DEGREE) / 1000.0F );
        bassLevel.setDegree((bassVal * RotatView.MAX_DEGREE) / 1000.0F);
        seekBar3d.setProgress((int) val3d);
        virtualizerRotatView.setDegree((val3d * RotatView.MAX_DEGREE) / 1000.0F);
        virtualizerLevel.setDegree((val3d * RotatView.MAX_DEGREE) / 1000.0F);
        for (int i = 0; i < tvEqValues.length; i++) {
            int level = EqualizerPrefs.getEqBandLevel(i);
            // Positive levels get a leading plus, while zero and negative levels are shown as they
            // are: 3 becomes "+3", 0 stays "0" and -2 stays "-2".
            tvEqValues[i].setText(level > 0 ? "+" + String.valueOf(level) : String.valueOf(level));
        }
        // The maximum is set before onEqualizerReady calls setProgress, because SeekBar clamps
        // progress to its current max.
        seekBarBalance.setMax(MusicService.maxMusicVolume);
        onEqualizerReady();
    }

    public void setVisualizerVisible(boolean visible) {
        if (leftVisualizer != null) {
            // INVISIBLE keeps the views' layout space while they are hidden.
            leftVisualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (rightVisualizer != null) {
            rightVisualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void hideTip() {
        if (tipLayout.getVisibility() != View.GONE) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    public final void showTip(int type, int value) {
        // Any type other than 0, 1 or 2 keeps the previous title and only updates the value.
        if (type == 0) {
            tvTipTitle.setText(musicVolumeTitle);
        } else if (type == 1) {
            tvTipTitle.setText(megaBassVolumeTitle);
        } else if (type == 2) {
            tvTipTitle.setText(threeDVolumeTitle);
        }
        tvVolumeValue.setText(String.valueOf(value));
        if (tipLayout.getVisibility() != View.VISIBLE) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        // Every call restarts the countdown, so the tip hides hideDelay ms after the last update.
        scheduleHide();
    }

    @Override
    public void onCustomPreset(boolean fromUser) {
        super.onCustomPreset(fromUser);
        // Set before the delayed selection, so that when the user tab is selected, onTabSelected
        // keeps it instead of removing it.
        customPresetActive = true;
        updatePresetButtons(true, -1);
        // With no tabs, getTabAt(-1) returns null and nothing happens. Otherwise a user tab is
        // appended only when the last tab is not already one, so repeated custom edits leave a
        // single user tab, and that last tab is selected after 200 ms.
        if (tabLayout.getTabAt(tabLayout.getTabCount() - 1) != null) {
            if (!tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText().toString().trim().equals(getResources().getString(R.string.user))) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.user));
            }
            selectTabDelayed(tabLayout.getTabCount() - 1);
        }
    }

    public final void initIconsAndState() {
        // Order: user, music, screen, meeting, sleep, novoice
        modeIconRes = new int[]{
                R.drawable.eq_equalizer_user_icon,
                R.drawable.eq_equalizer_music_icon,
                R.drawable.eq_equalizer_sceen_icon,
                R.drawable.eq_equalizer_huiyi_icon,
                R.drawable.eq_equalizer_sleep_icon,
                R.drawable.eq_equalizer_novoice_icon};

        modeIconOnRes = new int[]{
                R.drawable.eq_equalizer_user_icon_on,
                R.drawable.eq_equalizer_music_icon_on,
                R.drawable.eq_equalizer_sceen_icon_on,
                R.drawable.eq_equalizer_huiyi_icon_on,
                R.drawable.eq_equalizer_sleep_icon_on,
                R.drawable.eq_equalizer_novoice_icon_on};

        // Controls are filled from preferences and then enabled or disabled before the saved mode
        // is applied.
        refreshControls();
        setupEqualizerUi();

        // With persist true and no snackbar, a repeat never toggles off, and -1 restores the
        // balance.
        int savedMode = EqualizerPrefs.getSavedMode();
        applyMode(savedMode, false, true);
        // Visualizer visibility comes from the "visualizer" preference, and the views are shown
        // when nothing is stored.
        setVisualizerVisible((Boolean) PrefsHelper.get(getContext(), "visualizer", true));

        // ── Arcs ──
        bassLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        // The background arcs are drawn at a full 360 degrees as a track, while the foreground
        // arcs carry the level and use the on or off drawable according to the enabled state.
        bassLevelBg.setDegree(360.0f);
        virtualizerLevelBg.setImageResource(R.drawable.eq_equalizer_pbb_bg);
        virtualizerLevelBg.setDegree(360.0f);
        bassLevel.setImageResource(
                EqualizerPrefs.isEqualizerEnabled() ? R.drawable.eq_equalizer_pbb_on : R.drawable.eq_equalizer_pbb_off);
        virtualizerLevel.setImageResource(
                EqualizerPrefs.isEqualizerEnabled() ? R.drawable.eq_equalizer_pbb_on : R.drawable.eq_equalizer_pbb_off);
    }

    @Override
    public void onPresetChanged(int presetIndex, boolean fromUser) {
        super.onPresetChanged(presetIndex, fromUser);
        // Clears the custom state, so the onTabSelected run by the delayed selection removes a
        // trailing user tab.
        customPresetActive = false;
        updatePresetButtons(false, presetIndex);
        selectTabDelayed(presetIndex);
    }

    // ════════════════════════════════════════════════════════════════
    //  MODES
    // ════════════════════════════════════════════════════════════════

    public final void showSnackbar(boolean shouldShow, String modeName) {
        if (shouldShow) {
            // Built with the application context and anchored to rootView; it lasts
            // hideDelayShort.
            SnackbarBuilder snackbar = new SnackbarBuilder(getActivity().getApplicationContext(), rootView)
                    .setMessage(getString(R.string.around_sound_tip) + " " + modeName).setColorRes(R.color.colorAccent).setDuration(hideDelayShort);
            // applyMode has already stored the new mode, so a mode that was turned off (-1) gets a
            // plain message with no settings action.
            if (selectedMode >= 0) {
                snackbar.setActionText(getResources().getString(R.string.action_settings)).setActionData(currentIndex).setActionListener(new SnackbarActionListener() {
                    @Override
                    public void onActionClick(Parcelable parcelable) {
                        // Reads selectedMode when the action is tapped, not when the snackbar was
                        // built.
                        ActivityLauncher.launch(EqualizerFragment.this.getActivity(), selectedMode, 1002);
                    }
                });
            } else {
                snackbar.setActionListener(null);
            }
            snackbar.show();
        }
    }

    @Override
    public void onBandLevelChanged(int band, int level, boolean fromUser) {
        super.onBandLevelChanged(band, level, fromUser);
        // Shows the level above the knob
        tvEqValues[band].setText(level > 0 ? "+" + String.valueOf(level) : String.valueOf(level));
        // The accent color marks a band being moved by the user; onBandTouchEnd restores the gray.
        if (fromUser) {
            tvEqValues[band].setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    public final void applyMode(int mode, boolean showSnackbar, boolean persist) {
        // A snackbar-enabled call for the mode that is already active turns modes off by switching
        // to mode -1.
        if (showSnackbar && selectedMode == mode) {
            mode = -1;
        }
        String appliedLabel = "";
        switch (mode) {
            case -1:
                // On the persist path (the startup restore), -1 only restores the balance and
                // skips both the label and resetAllModes. While firstRun is set it adds 5 once: a
                // stored balance of 7 on the first run becomes 12 and is saved back.
                if (persist) {
                    int balance = EqualizerPrefs.getBalance();
                    if (firstRun) {
                        firstRun = false;
                        balance = balance + 5;
                    }
                    EqualizerPrefs.setBalance(balance);
                    seekBarBalance.setProgress(balance);
                    break;
                }
                // Without persist, -1 means the active mode was cancelled by a repeat tap: all
                // modes are reset and the snackbar reports it.
                appliedLabel = getString(R.string.cancel_all_mode);
                EqualizerPrefs.resetAllModes(true);
                break;
            case 0:
                appliedLabel = getString(R.string.normal);
                EqualizerPrefs.applyNormalMode();
                break;
            case 1:
                appliedLabel = getString(R.string.music_mode);
                EqualizerPrefs.applyMusicMode();
                break;
            case 2:
                appliedLabel = getString(R.string.ourdors_mode);
                EqualizerPrefs.applyOutdoorMode();
                break;
            case 3:
                appliedLabel = getString(R.string.metting_mode);
                EqualizerPrefs.applyMeetingMode();
                break;
            case 4:
                appliedLabel = getString(R.string.sleep_mode);
                EqualizerPrefs.applySleepMode();
                break;
            case 5:
                appliedLabel = getString(R.string.mute_mode);
                EqualizerPrefs.applyMuteMode();
                break;
        }
        // Stored even for -1. The balance listener then writes no per-mode volume, and the next
        // tap on any mode applies that mode instead of toggling.
        selectedMode = mode;
        updateModeIcons(mode);
        showSnackbar(showSnackbar, appliedLabel);
    }

    @Override
    public void onBandTouchEnd(int band) {
        super.onBandTouchEnd(band);
        tvEqValues[band].setTextColor(getResources().getColor(R.color.txt_default_gray));
    }

    public void scheduleHide() {
        if (hideHandler != null) {
            // Removes any pending hide first, so at most one hide message is queued at a time.
            cancelHide();
            Message msg = new Message();
            msg.what = 0;
            hideHandler.sendMessageDelayed(msg, hideDelay);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ════════════════════════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.eq_fragment_eq_0, container, false);
        // Must precede bindEqualizerViews, whose addTabs reads presets.
        loadPresets();

        bindEqualizerViews(v);
        setupView(v);
        loadTipTitles();
        // Needs the views bound above, and runs before setupListeners so the restored values do
        // not fire this class's listeners.
        initIconsAndState();
        setupListeners();

        return v;
    }

    @Override
    public void setupEqualizerUi() {
        int i;
        for (i = 0; i < seekBars.length; i++) {
            // Every control is enabled or disabled together from
            // EqualizerPrefs.isEqualizerEnabled(), and the arc drawables switch between the on and
            // off images.
            seekBars[i].setEnabled(EqualizerPrefs.isEqualizerEnabled());
        }

        seekBarBass.setEnabled(EqualizerPrefs.isEqualizerEnabled());
        seekBar3d.setEnabled(EqualizerPrefs.isEqualizerEnabled());

        // Enable rotation
        bassRotatView.setEnabled(EqualizerPrefs.isEqualizerEnabled());
        bassLevel.setEnabled(EqualizerPrefs.isEqualizerEnabled());
        bassLevel.setImageResource(EqualizerPrefs.isEqualizerEnabled() ? R.drawable.eq_equalizer_pbb_on : R.drawable.eq_equalizer_pbb_off);

        virtualizerRotatView.setEnabled(EqualizerPrefs.isEqualizerEnabled());
        virtualizerLevel.setEnabled(EqualizerPrefs.isEqualizerEnabled());
        virtualizerLevel.setImageResource(EqualizerPrefs.isEqualizerEnabled() ? R.drawable.eq_equalizer_pbb_on : R.drawable.eq_equalizer_pbb_off);

        // tabs

        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(EqualizerPrefs.isEqualizerEnabled());
            }
        }
        try {
            // The selected tab text uses the accent color when enabled and the off color when
            // disabled; unselected tabs keep the normal color.
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_nomal_text_color), getResources().getColor(EqualizerPrefs.isEqualizerEnabled() ? R.color.colorAccent : R.color.tab_off_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onEqualizerReady() {
        super.onEqualizerReady();
        if (seekBarBalance != null) {
            // Re-reads the balance from EqualizerPrefs each time the equalizer reports ready. If
            // the value changes, this fires balanceSeekListener, which mirrors it into the active
            // mode's MusicService volume.
            seekBarBalance.setProgress(EqualizerPrefs.getBalance());
        }
    }

    @Override
    public void onPresetsUpdated(int presetIndex) {
        super.onPresetsUpdated(presetIndex);
        clearTabs();
        addTabs();
        // The tab list is rebuilt from presets, and the last tab is selected 200 ms later.
        selectTabDelayed(tabLayout.getTabCount() - 1);
    }

    @Override
    public void onDataReceived(byte[] data) {
        super.onDataReceived(data);
        if (leftVisualizer != null) {
            // The first byte drives the left visualizer and the second drives the right, so data
            // must hold at least two bytes.
            leftVisualizer.setLevel(data[0]);
        }
        if (rightVisualizer != null) {
            rightVisualizer.setLevel(data[1]);
        }
    }

    @Override
    public void onVolumeUp(int newVolume) {
        super.onVolumeUp(newVolume);
        // Moving the bar fires balanceSeekListener, which stores the value; seekDragging is false
        // in this path, so the tip is shown explicitly here.
        seekBarBalance.setProgress(newVolume);
        showTip(0, newVolume);
    }

    @Override
    public void onVolumeDown(int newVolume) {
        super.onVolumeDown(newVolume);
        seekBarBalance.setProgress(newVolume);
        showTip(0, newVolume);
    }

    public void cancelHide() {
        if (hideHandler != null) {
            // Passing null removes every pending message and callback on this handler, not only
            // the hide message.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }
}
