// Stand-in for an outside library's gcache info handler: GcacheEventRunnable reads its counter.
package unnamed;

public final class GcacheInfoHandler {
    public static int counter;
}
