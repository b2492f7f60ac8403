/*
 * Adds the stored query to a bundle under the key "query_info", but only when it is non-empty.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/** Puts the query info into the given bundle. */
public final class QueryInfoBundler implements BundleFiller {

    public final String query;

    public QueryInfoBundler(String query) {
        this.query = query;
    }

    @Override
    public final void fill(Object bundle) {
        // A null or empty query leaves the bundle untouched, so the key stays absent rather than
        // being empty.
        if (TextUtils.isEmpty(this.query)) {
            return;
        }
        ((Bundle) bundle).putString("query_info", this.query);
    }
}
