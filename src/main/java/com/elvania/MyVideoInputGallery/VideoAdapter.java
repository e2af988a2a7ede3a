/*
 * Shows the device's videos as a RecyclerView list of title, duration and thumbnail rows, with ad
 * placeholder rows mixed in. The adapter shares its item list with the caller and edits it in
 * place. The constructor picks a random ad slot, and addNativeAdGrid later inserts placeholder
 * entries around that slot. Each bind then picks a row layout by the entry's flag. Tapping a video
 * row passes the whole list and the row position to appCode.selectOnevideo, which decides how the
 * video opens.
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

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cursor into adob that moves by one for each ad row bound and wraps to 0 once it reaches the
     * list size, so ads cycle in order.
     */
    int showAdNumber = 0;
    /**
     * Slot where the first ad placeholder goes. It is 2 unless the constructor replaces it with a
     * random value.
     */
    public int AD_INDEX = 2;
    int height;
    int width;
    private Context context;
    private ArrayList<ItemEntryNew> mItemEntryList;
    private boolean isFullScreen;
    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    /**
     * Ad objects from the last addNativeAdGrid call. An empty list means no placeholders have been
     * inserted yet.
     */
    private List adob = new ArrayList();


    public VideoAdapter(Context context, ArrayList<ItemEntryNew> itemEntryList, boolean isFullScreen) {
        this.mItemEntryList = itemEntryList;
        this.context = context;
        this.isFullScreen = isFullScreen;
        Log.e("VideoAdapter", " click isFullScreen==" + isFullScreen);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // setIndexNew needs a non-empty list, so an empty gallery keeps the default slot of 2.
        if (mItemEntryList.size() >= 1)
            AD_INDEX = setIndexNew(mItemEntryList);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            vh = new AdHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false);
            vh = new MyViewHolder(view);

        }
        return vh;

    }

    @Override
    public int getItemViewType(int position) {
        // Entries added as new ItemEntryNew(true) by addNativeAdGrid take the ad layout; every
        // other entry takes the video layout.
        boolean isAd = mItemEntryList.get(position).getFlag();
        if (isAd) {
            return AD_TYPE;
        } else {
            return POST_TYPE;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            if (adob != null) {
                // Wraps the cursor: with three ad objects, the fourth ad row reads index 0 again.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }
                adob.get(showAdNumber);
                showAdNumber++;

            }
        }
        else {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText(mItemEntryList.get(position).getVideoModel().getTitle());
            try {
                // The duration string is taken as milliseconds. If it is missing or not a number,
                // the parse throws and the label is left blank.
                long d = Long.parseLong(mItemEntryList.get(position).getVideoModel().getDuration());
                myViewHolder.time.setText(getTime(d));
            } catch (Exception e) {
                myViewHolder.time.setText("");
            }
            Glide.with(context).load("file://" + mItemEntryList.get(position).getVideoModel().getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(myViewHolder.thumbnail);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("VideoAdaper", "onCreate: selectOnevideo isFullScreen==" + isFullScreen);
                    // Passes the whole list, ad placeholders included, so the position still
                    // matches this adapter's indexes.
                    appCode.selectOnevideo(mItemEntryList, position, context, isFullScreen);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItemEntryList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3725000 ms gives 3725 s,
     * so hrs=1, mns=62-60=2, scs=5, which formats as "1:02:05".
     */
    public String getTime(long duration) {

        int dur = (int) (duration / 1000);
        int hrs = dur / 3600;
        int mns = (dur / 60) - (hrs * 60);
        int scs = dur - (hrs * 3600) - (mns * 60);
        String videoTime;
        // Under an hour, the minutes get two digits (125000 ms gives "02:05"). Under a minute, the
        // minutes show as a single 0 (5000 ms gives "0:05").
        if (hrs == 0 && mns != 0)
            videoTime = String.format("%02d:%02d", mns, scs);
        else if (mns == 0 && hrs == 0)
            videoTime = String.format("%d:%02d", mns, scs);
        else
            videoTime = String.format("%d:%02d:%02d", hrs, mns, scs);
        return videoTime;

    }


    public class AdHolder extends RecyclerView.ViewHolder {

        LinearLayout ads_container;
        private View adview;

        public AdHolder(View itemView) {
            super(itemView);
            this.adview = itemView;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }
    }


    //----------------------------------------Video Adapter Ads Start--------------------------------------------//

    public synchronized void addNativeAdGrid(List adob) {
        // A null or empty ad list leaves the rows untouched and keeps any earlier placeholders.
        if (adob == null) {
            return;
        }
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + adob.size());
        if (adob.size() < 1) {
            return;
        }

        // remove the ad placeholders inserted by a previous call
        if (this.adob.size() > 0) {
            // Which mode removes the old placeholders depends on the current gallery multi-ad
            // preference. Multi mode walks backwards so that removing an entry does not shift the
            // indexes still to be checked.
            if (appCode.getmultflagforgallaryInside(context)) {

                for (int i = mItemEntryList.size() - 1; i >= 0; i--) {
                    if (mItemEntryList.get(i).getFlag())
                        mItemEntryList.remove(i);

                }
            } else {
                // Single mode put one placeholder at AD_INDEX, so that is the index removed here.
                mItemEntryList.remove(AD_INDEX);

            }

            // Drops the old list without clearing it: the caller may hand the same list in again.
            this.adob = new ArrayList();
            notifyDataSetChanged();

        }
        this.adob = adob;

        if (appCode.getmultflagforgallaryInside(context)) {
            int x = 0;
            // Steps j by the configured interval and inserts one placeholder per step.
            // Even-numbered steps insert at AD_INDEX+j. Odd-numbered steps insert one slot later
            // when AD_INDEX is even, and one slot earlier when it is odd. The list grows as it
            // goes: with AD_INDEX=2 and interval 5, inserts land at 2, then 8, then 12.
            for (int j = 0; j < mItemEntryList.size(); j = j + appCode.getmultflagCountforgallaryInside(context)) {
                try {
                    // The bound uses the current size, including placeholders already inserted.
                    // Any exception from an insert is swallowed, and that step is skipped.
                    if (AD_INDEX + j <= mItemEntryList.size()) {
                        if (x % 2 == 0) {
                            x++;
                            mItemEntryList.add(AD_INDEX + j, new ItemEntryNew(true));
                        } else {
                            x++;
                            if (AD_INDEX % 2 == 0) {
                                if (AD_INDEX + j + 1 < mItemEntryList.size()) {
                                    mItemEntryList.add(AD_INDEX + j + 1, new ItemEntryNew(true));
                                }

                            } else {
                                mItemEntryList.add(AD_INDEX + j - 1, new ItemEntryNew(true));
                            }
                        }

                    }
                } catch (Exception e) {

                }

            }
        } else {

            mItemEntryList.add(AD_INDEX, new ItemEntryNew(true));
        }


        notifyDataSetChanged();
    }

    /**
     * Draws 1 to 3 until the draw fits within the list size, so a one-item list always gets 1. It
     * needs at least one item.
     */
    public int setIndexNew(List<ItemEntryNew> list) {
        int num;
        do {
            num = new Random().nextInt(3) + 1;
        } while (list.size() < num);
        return num;
    }

}
