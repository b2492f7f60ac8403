package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns a music player's track broadcast (com.android.music.metachanged, extras "track" and "artist")
 * into the app's now-playing broadcast with a TrackInfo under "music", while registered.
 */
public class SessionHelper extends BroadcastReceiver {
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter("com.android.music.metachanged"));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TrackInfo track = new TrackInfo(intent.getStringExtra("track"), intent.getStringExtra("artist"));
        context.sendBroadcast(new Intent("net.coocent.eq.receive.action9").putExtra("music", track));
    }
}
