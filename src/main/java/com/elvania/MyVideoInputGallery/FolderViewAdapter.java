/*
 * Feeds a RecyclerView with album rows and ad placeholder rows drawn from one shared list,
 * mBucketList, in which an entry whose flag is true is an ad row. The constructor picks AD_INDEX
 * at random. Later, addNativeAdGrid stores an ad list, strips earlier placeholders, inserts new
 * flagged entries at AD_INDEX or at repeated steps, and refreshes the view. getItemViewType maps
 * each entry's flag to a view type and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills album rows with a title and a Glide thumbnail, while ad rows only advance
 * a round-robin cursor over the stored ads.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltazo.floatingvideo.popup.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("ALL")
public class FolderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Round-robin cursor into adob, advanced once per bound ad row and reset to 0 when it reaches
     * adob.size().
     */
    int showAdNumber = 0;
    /**
     * Position of the first ad placeholder; the constructor replaces it with a random value from 1
     * to 3 when the list is non-empty.
     */
    public int AD_INDEX = 2;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    /**
     * Ad list most recently passed to addNativeAdGrid; a non-empty value also tells that method
     * that placeholders were already inserted.
     */
    private List adob = new ArrayList<>();
    /**
     * Screen size in pixels, read in the constructor.
     */
    int width;
    int height;


    /**
     * Shared with the caller, not copied: addNativeAdGrid inserts and removes entries in this same
     * list.
     */
    ArrayList<BucketEntryNew> mBucketList;

    public FolderViewAdapter(Context context, ArrayList<BucketEntryNew> bucketList) {
        this.mBucketList = bucketList;

        this.context = context;

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.height      = dm.heightPixels;
        this.width       = dm.widthPixels;


        // The guard matters because setIndexNew loops until it draws a value no greater than the
        // list size, which an empty list never allows.
        if (mBucketList.size() >= 1) {
            AD_INDEX = setIndexNew(this.mBucketList);
        }
    }

    // Picks a random ad position between 1 and 3 that does not exceed the list size
    public int setIndexNew(List<BucketEntryNew> postsList) {
        int temp;
        do {
            Random rand = new Random();
            // nextInt(3) yields 0 to 2, so temp is 1 to 3; with a list of size 2, a draw of 3 is
            // rejected and drawn again.
            temp = rand.nextInt(2 - 0 + 1) + 1;
        } while (postsList.size() < temp);
        return temp;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            return new AdHolder(v);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_list, parent, false);
            return new MyViewHolder(itemView);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            Log.e("FolderViewAdapter", "AD_TYPE position==" + position);
            if (adob != null) {
                Log.e("FolderViewAdapter", "AD_TYPE notnull position==" + position);
                // Wraps the cursor, so with 2 ads the bound ad rows use indices 0, 1, 0, 1.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }
                adob.get(showAdNumber);
                showAdNumber++;
            } else {
                Log.e("FolderViewAdapter", "AD_TYPE null position==" + position);
            }
        } else {
            Log.e("FolderViewAdapter", "POST_TYPE position==" + position);
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.title.setText(mBucketList.get(position).getalbum());

            // The stored image is a local file path, so the file scheme is prefixed; the thumbnail
            // is decoded at 270 by 180 and center-cropped.
            Glide.with(context).load("file://" + mBucketList.get(position).getImage()
                    ).error(R.drawable.gallery) // will be displayed if the image cannot be loaded
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .centerCrop()
                    .into(myHolder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return mBucketList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind comes only from the entry's flag, so inserting BucketEntryNew(true) is what
        // makes a row an ad.
        if (mBucketList.get(position).getFlag()) {
            return AD_TYPE;
        } else {
            return POST_TYPE;
        }

    }

    public class AdHolder extends RecyclerView.ViewHolder {

        private View adview;
        LinearLayout ads_container;
        public AdHolder(View itemView) {
            super(itemView);
            adview = itemView;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);

        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);

        }
    }

    /**
     * A null or empty ad list leaves the adapter unchanged.
     */
    public synchronized void addNativeAdGrid(List ad) {
        if (ad == null) {
            return;
        }
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + ad.size());
        if (ad.size() < 1) {
            return;
        }
        // Remove previously inserted ad placeholders before inserting new ones
        if (adob.size() > 0) {
            if(appCode.getmultflagforgallaryOutside(context)){
                // Scans backwards so that removing an entry never shifts the indices still to be
                // checked.
                for(int z=mBucketList.size()-1;z>=0;z--) {
                    if(mBucketList.get(z).getFlag()){
                        mBucketList.remove(z);
                    }
                }
            }else{
                // Single-ad mode relies on the one placeholder still sitting at AD_INDEX.
                mBucketList.remove(AD_INDEX);
            }
            // Drops the old list without clearing it: the caller may hand the same list in again.
            adob = new ArrayList<>();
            // Refreshes the view with the old placeholders gone before new ones are inserted.
            notifyDataSetChanged();
        }
        adob = ad;
       if(appCode.getmultflagforgallaryOutside(context)) {
            // Insert an ad placeholder every configured step, alternating the offset
            int status=0;
            // The step comes from the appCode settings, and mBucketList.size() is re-read on each
            // pass, so inserted placeholders extend the scan.
            for (int z = 0; z < mBucketList.size(); z += appCode.getmultflagCountforgallaryOutside(context)) {
                try {
                    // Using <= allows a placeholder to be inserted at the very end of the list.
                    if ((AD_INDEX+z) <= mBucketList.size()) {
                        if(status%2==0) {
                            status=status+1;
                            mBucketList.add((AD_INDEX + z), new BucketEntryNew(true));
                        }
                        else
                        {
                            status=status+1;
                            // Every second insert shifts the slot by one. With AD_INDEX 2 and step
                            // 5, ads go at 2 and then at 8 (z 5 plus 1, only if 8 is below the
                            // size). With AD_INDEX 3, ads go at 3 and then at 7.
                            if (AD_INDEX%2==0){
                                if((AD_INDEX+z+1)<mBucketList.size()) {
                                    mBucketList.add((AD_INDEX + z+1), new BucketEntryNew(true));
                                }
                            }else{
                                    mBucketList.add((AD_INDEX + z-1), new BucketEntryNew(true));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }else {
            mBucketList.add(AD_INDEX, new BucketEntryNew(true));
        }
        notifyDataSetChanged();
    }

}
