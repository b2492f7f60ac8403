// Stand-in for an outside library's gcache listener: one kind of EventSink, as GcacheEventRunnable sends through it.
package unnamed;

public interface GcacheEventSink extends EventSink {
}
