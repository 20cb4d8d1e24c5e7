/*
 * Holds one video's path, duration, title, size and folder name as strings, and implements
 * Parcelable so that it can be carried in Intents and Bundles.
 */
package app.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
    /**
     * Android calls this to rebuild items from a Parcel through the Parcel constructor, or to make
     * typed arrays for them.
     */
    public static final Creator<VideoItem> CREATOR = new Creator() {
        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
    public String duration;
    public String folderName;
    public String path;
    public String size;
    public String title;

    public VideoItem(String path, String duration, String title, String size, String folderName) {
        this.path = path;
        this.duration = duration;
        this.title = title;
        this.size = size;
        this.folderName = folderName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel stores values by position only, so this order (path, duration, title, size,
        // folderName) must match the reads in the Parcel constructor exactly.
        parcel.writeString(this.path);
        parcel.writeString(this.duration);
        parcel.writeString(this.title);
        parcel.writeString(this.size);
        parcel.writeString(this.folderName);
    }

    public VideoItem(Parcel parcel) {
        this.path = parcel.readString();
        this.duration = parcel.readString();
        this.title = parcel.readString();
        this.size = parcel.readString();
        this.folderName = parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Leaves every field null.
     */
    public VideoItem() {
    }
}
