// Stand-in for an outside library's callback that fills a Bundle (QueryInfoBundler implements it).
package unnamed;

public interface BundleFiller {
    void fill(Object bundle);
}
