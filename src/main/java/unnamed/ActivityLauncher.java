package unnamed;

import android.app.Activity;
import android.content.Intent;

import wdtc.com.app.equalizer.activity.VolumeActivity;

/** Opens a volume mode's settings screen for a result. */
public final class ActivityLauncher {

    public static void launch(Activity activity, int mode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VolumeActivity.class).putExtra("volume_mode", mode),
                requestCode);
    }
}
