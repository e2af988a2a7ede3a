/*
 * Pairs a VideoModel with a boolean flag and implements Parcelable so the pair can be written to
 * and rebuilt from a Parcel.
 */
package com.elvania.MyVideoInputGallery;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemEntryNew implements Parcelable {


    public static final Creator<ItemEntryNew> CREATOR = new Creator<ItemEntryNew>() {
        @Override
        public ItemEntryNew createFromParcel(Parcel in) {
            return new ItemEntryNew(in);
        }

        @Override
        public ItemEntryNew[] newArray(int size) {
            return new ItemEntryNew[size];
        }
    };

    boolean flag;
    VideoModel mVideoModel;


    public ItemEntryNew(VideoModel videoModel, boolean flag) {
        this.mVideoModel = videoModel;
        this.flag = flag;
    }
    /**
     * Flag-only entries keep mVideoModel null; writeParcelable writes the null and readParcelable
     * returns null for it.
     */
    public ItemEntryNew(boolean flag) {
        this.flag = flag;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: the model first, then the
     * flag byte.
     */
    protected ItemEntryNew(Parcel in) {
        mVideoModel = in.readParcelable(VideoModel.class.getClassLoader());
        flag = in.readByte() != 0;
    }

    public boolean getFlag() {
        return flag;
    }
    public VideoModel getVideoModel() {
        return mVideoModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mVideoModel, flags);
        // The boolean is stored as one byte, 1 or 0, and decoded by the != 0 test in the Parcel
        // constructor.
        dest.writeByte((byte) (flag ? 1 : 0));
    }

}
