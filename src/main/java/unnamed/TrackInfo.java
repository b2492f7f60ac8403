/*
 * Parcels a track's title and artist so the broadcast built in SessionHelper can carry it; either
 * string may be null, which Parcel strings allow.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The track carried under "music" in the now-playing broadcast. */
public class TrackInfo implements Parcelable {
    private final String title;
    private final String artist;

    public TrackInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads title then artist, relying on Java's left-to-right argument
        // order; both sides must keep this order or the two fields swap.
        dest.writeString(title);
        dest.writeString(artist);
    }

    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel in) {
            return new TrackInfo(in.readString(), in.readString());
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };
}
