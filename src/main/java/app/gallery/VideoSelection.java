package app.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pairing a video item with an enabled flag.
 */
public class VideoSelection implements Parcelable {
    public static final Creator<VideoSelection> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new VideoSelection(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new VideoSelection[i];
        }
    };
    public VideoItem bucket;
    public boolean enabled;

    @Override
    public int describeContents() {
        return 0;
    }

    public VideoSelection(VideoItem videoItem, boolean enabled) {
        this.bucket = videoItem;
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.bucket, i);
        parcel.writeByte(this.enabled ? (byte) 1 : 0);
    }

    public VideoSelection(Parcel parcel) {
        this.bucket = (VideoItem) parcel.readParcelable(VideoItem.class.getClassLoader());
        boolean value = true;
        // Any nonzero byte reads back as true; writeToParcel only writes 0 or 1.
        if (parcel.readByte() == 0) {
            value = false;
        }
        this.enabled = value;
    }
}
