// Stand-in for an outside library's event channel: where a named event and its map are sent.
package unnamed;

import java.util.Map;

public interface EventSink {
    void sendEvent(String name, Map info);
}
