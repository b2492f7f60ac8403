package wdtc.com.app.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import equalizer.eq.bass.booster.equalizer.pro.R;

import java.time.Duration;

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
        // The screen selects the tab of the current curve 200 ms after it shows.
        idleFor(300);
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

    /** Lets posted work run that waits, such as a tab selected 200 ms later. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger turning a dial: down, moved to (x, y) in the dial, up. */
    public static void turn(View dial, float x, float y) {
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of the service's notification (id 3), or null when it is not shown. */
    public static String notificationText() {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        if (notification == null) {
            return null;
        }
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.notification_context)).getText().toString();
    }
}
