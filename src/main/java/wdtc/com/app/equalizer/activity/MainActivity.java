/*
 * onCreate wires the switch, then starts and binds MusicService; the rest waits for
 * onServiceConnected, which stores the binder in EqualizerPrefs before creating the fragment or
 * calling updateUi, since both read through it. Until then equalizerFragment is null, so switch
 * changes do nothing and the volume keys get the default handling. The fragment is added only once
 * per activity, even if the service connects again.
 */
package wdtc.com.app.equalizer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Switch;

import equalizer.eq.bass.booster.equalizer.pro.R;

import unnamed.BaseActivity;
import unnamed.EqualizerFragment;
import unnamed.EqualizerPrefs;

import wdtc.com.app.equalizer.service.MusicService;

/**
 * The start: starts and binds MusicService, hands its binder to EqualizerPrefs and then shows the
 * equalizer screen. The switch turns the equalizer on and off; the volume keys change the music volume.
 */
public class MainActivity extends BaseActivity {

    public Switch eqSwitch;
    public EqualizerFragment equalizerFragment;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EqualizerPrefs.setEqualizer((MusicService.MusicBinder) service);
            if (equalizerFragment == null) {
                equalizerFragment = new EqualizerFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, equalizerFragment).commit();
            }
            // The commit above runs later, so the new fragment has no view yet; false limits the
            // sync to the switch.
            updateUi(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            EqualizerPrefs.setEqualizer(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_activity_main);
        eqSwitch = findViewById(R.id.eq_switch_main);
        eqSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The fragment null check comes first, so isEqualizerEnabled never runs before
            // onServiceConnected has set the binder.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // updateUi sets the switch to the service's state, which needs no new request.
                if (equalizerFragment != null && isChecked != EqualizerPrefs.isEqualizerEnabled()) {
                    equalizerFragment.setEqEnabled(isChecked);
                }
            }
        });
        // Starting as well as binding keeps the service running after onDestroy unbinds, since a
        // started service lives until it is stopped.
        Intent intent = new Intent(this, MusicService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /** Brings the switch, and with withControls the equalizer controls, in line with the service's state. */
    public void updateUi(boolean withControls) {
        eqSwitch.setChecked(EqualizerPrefs.isEqualizerEnabled());
        // getView() is null until the fragment's view has been created, and onEqualizerUpdated is
        // skipped until then.
        if (withControls && equalizerFragment != null && equalizerFragment.getView() != null) {
            equalizerFragment.onEqualizerUpdated();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed only once the fragment exists; before that they reach the
        // default key handling.
        if (equalizerFragment != null && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            equalizerFragment.volumeUp();
            return true;
        }
        if (equalizerFragment != null && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            equalizerFragment.volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
