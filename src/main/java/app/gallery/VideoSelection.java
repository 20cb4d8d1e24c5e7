/*
 * Moves a video and its skip flag through a Parcel. writeToParcel writes the video and then one
 * byte, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package app.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pairing a video item with a flag that makes the players skip it.
 */
public class VideoSelection implements Parcelable {
    /**
     * Android rebuilds instances through this static CREATOR; the raw Creator type returns Object,
     * so callers must cast.
     */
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
    public VideoItem video;
    public boolean skipped;

    @Override
    public int describeContents() {
        return 0;
    }

    public VideoSelection(VideoItem videoItem, boolean skipped) {
        this.video = videoItem;
        this.skipped = skipped;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.video, i);
        // True is written as byte 1 and false as byte 0.
        parcel.writeByte(this.skipped ? (byte) 1 : 0);
    }

    public VideoSelection(Parcel parcel) {
        this.video = (VideoItem) parcel.readParcelable(VideoItem.class.getClassLoader());
        boolean value = true;
        // Only a zero byte reads as false, so any nonzero byte gives skipped true.
        if (parcel.readByte() == 0) {
            value = false;
        }
        this.skipped = value;
    }
}
