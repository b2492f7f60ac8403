package unnamed;

import java.util.Map;

public final class GcacheEventRunnable implements Runnable {
    public final GcacheEventSink listener;
    public final Map info;

    public GcacheEventRunnable(GcacheEventSink listener, Map info) {
        this.listener = listener;
        this.info = info;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventSink target = this.listener;
        Map info = this.info;
        int i = GcacheInfoHandler.counter;
        target.sendEvent("onGcacheInfoEvent", info);
    }
}
