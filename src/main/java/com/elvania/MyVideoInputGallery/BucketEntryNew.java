package com.elvania.MyVideoInputGallery;

/**
 * A row of the folder list: one MediaStore bucket, with the path of one of its videos as its
 * image, or an ad placeholder when flag is true.
 */
public class BucketEntryNew {

    boolean flag;
    String album;
    String image;

    public BucketEntryNew(boolean flag) {
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image) {
        this.album = album;
        this.image = image;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getalbum() {
        return album;
    }

    public String getImage() {
        return image;
    }
}
