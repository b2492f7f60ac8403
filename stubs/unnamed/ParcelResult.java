// Stand-in for an outside library's safe-parcel result: the eight fields that ResultCreator reads, in field order 1..8.
package unnamed;

import android.os.Bundle;

public final class ParcelResult {
    public final long firstLong;
    public final long secondLong;
    public final boolean flag;
    public final String firstString;
    public final String secondString;
    public final String thirdString;
    public final Bundle bundle;
    public final String fourthString;

    public ParcelResult(long firstLong, long secondLong, boolean flag, String firstString, String secondString,
                        String thirdString, Bundle bundle, String fourthString) {
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.flag = flag;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
        this.bundle = bundle;
        this.fourthString = fourthString;
    }
}
