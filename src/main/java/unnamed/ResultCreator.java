/*
 * Rebuilds a ParcelResult from a parcel written in the SafeParcel layout. An object header gives
 * the end position, and each field has its own header carrying a numeric id. Fields 1 and 2 are
 * longs, 3 is a boolean, 4, 5, 6 and 8 are strings and 7 is a bundle. A field that is not present
 * keeps 0, false or null, and the values go to the constructor in id order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute data position where this object stops; the loop reads only up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long firstLong = 0;
        long secondLong = 0;
        boolean flag = false;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        Bundle bundle = null;
        String fourthString = null;

        // Fields may come in any order, and a repeated id overwrites the value read earlier.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    thirdString = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    fourthString = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their recorded length, so a parcel with extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless reading ended exactly at end, which rejects a malformed parcel.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelResult(firstLong, secondLong, flag, firstString, secondString, thirdString, bundle,
                fourthString);
    }

    @Override
    public final Object[] newArray(int i) {
        // A typed array, so the Parcelable framework gets ParcelResult elements.
        return new ParcelResult[i];
    }

}
