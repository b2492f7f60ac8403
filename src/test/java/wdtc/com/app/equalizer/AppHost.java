package wdtc.com.app.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.EqualizerFragment;
import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.service.MusicService;

/**
 * The host's part of a start under Robolectric, which creates no bound service itself: it builds
 * MusicService, registers its binder for bindService, and launches MainActivity.
 */
public final class AppHost {
    public ServiceController<MusicService> serviceController;
    public ActivityController<MainActivity> activityController;

    public static AppHost start() {
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        host.serviceController = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                host.serviceController.get().onBind(null));
        host.activityController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return host;
    }

    /** Closes the screen and stops the service, as a user leaving the app and the system ending it. */
    public void stop() {
        activityController.pause().stop().destroy();
        serviceController.destroy();
        idle();
    }

    public MusicService service() {
        return serviceController.get();
    }

    public MainActivity activity() {
        return activityController.get();
    }

    public EqualizerFragment fragment() {
        return activity().equalizerFragment;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
