/*
 * Wraps a listener and a map so that, when run on any thread or executor, the map is sent as an
 * "onGcacheInfoEvent" event.
 */
package unnamed;

import java.util.Map;

public final class GcacheEventRunnable implements Runnable {
    public final GcacheEventSink listener;
    public final Map info;

    public GcacheEventRunnable(GcacheEventSink listener, Map info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        listener.sendEvent("onGcacheInfoEvent", info);
    }
}
