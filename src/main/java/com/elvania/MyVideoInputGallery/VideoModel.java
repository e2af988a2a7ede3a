package com.elvania.MyVideoInputGallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the gallery reads it from MediaStore. Every value is kept as the string the cursor
 * gave, so a missing or non-numeric duration stays as it came.
 */
public class VideoModel implements Parcelable {

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    String path;
    String duration;
    String title;
    String size;
    String dateAdded;

    public VideoModel(String path, String duration, String title, String size, String dateAdded) {
        this.path = path;
        this.duration = duration;
        this.title = title;
        this.size = size;
        this.dateAdded = dateAdded;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected VideoModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeString(title);
        dest.writeString(size);
        dest.writeString(dateAdded);
    }
}
