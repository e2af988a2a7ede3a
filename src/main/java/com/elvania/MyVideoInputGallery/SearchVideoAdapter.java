/*
 * Adapts the gallery list for a RecyclerView in two modes, told apart by whether videoList is the
 * same object as filterableList. Unfiltered, rows follow mItemEntryList, a list shared with the
 * calling activity in which flagged entries are ad rows. After a non-empty search, rows follow
 * only the filtered VideoModel list. getFilter builds a case-insensitive title filter that swaps
 * videoList and redraws. addNativeAdGrid inserts flagged entries around AD_INDEX, which is chosen
 * at random in the constructor. Tapping a video row hands the row's place in the entry list to the
 * player call.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltazo.floatingvideo.popup.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The whole list (videoList is filterableList) shows the ItemEntryNew entries, ad rows included.
 * A filtered list shows only the matching videos of videoList, without ad rows.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Slot of the first ad entry. It stays 2 when the entry list is empty at construction;
     * otherwise setIndexNew picks 1 to 3, capped by the list size.
     */
    public  int AD_INDEX =2;
    /**
     * Round-robin cursor into adob, reset to 0 once it reaches the ad count.
     */
    int showAdNumber = 0;
    private List<VideoModel> videoList,filterableList;
    private Context context;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    /**
     * Ad objects from the last addNativeAdGrid call. A non-empty list here means ad entries are
     * already in mItemEntryList.
     */
    private List adob= new ArrayList();
    int width,height;
    /**
     * The caller's own list object, so inserts and removals made here change the activity's list
     * too.
     */
    ArrayList<ItemEntryNew> mItemEntryList;
    /**
     * Passed through to the player call when a row is tapped.
     */
    boolean isFullScreen;

    public SearchVideoAdapter(List<VideoModel> videoList, Context context, ArrayList<ItemEntryNew> itemEntryList,boolean fullScreenMode) {
          this.mItemEntryList = itemEntryList;
        this.videoList = videoList;
        this.context = context;
        // filterableList keeps the full, unfiltered list while videoList holds what is shown.
        // Both start as the same reference.
        this.filterableList = videoList;
        this.isFullScreen=fullScreenMode;

        // Screen size is read through the Activity's window manager, so context must be an
        // Activity or the cast throws.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        if(mItemEntryList.size()>=1){
            AD_INDEX =setIndexNew(mItemEntryList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==AD_TYPE){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_item, parent, false);
            return new AdHolder(itemView);

        }else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_item_list, parent, false);
            return new MyViewHolder(itemView);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        if(vh.getItemViewType()==AD_TYPE) {

            if (adob != null) {
                // Cycles through the ads. With three ads, successive ad binds use 0, 1, 2, 0 and
                // so on.
                if(showAdNumber>= adob.size()){
                    showAdNumber=0;
                }
                adob.get(showAdNumber);
                showAdNumber++;
            }
        }else {

            final MyViewHolder holder = (MyViewHolder) vh;
            // Unfiltered, position indexes the entry list, which may hold ad entries, so the video
            // is taken from there. Filtered, position indexes videoList directly.
            final VideoModel video = videoList == filterableList ? mItemEntryList.get(position).getVideoModel() : videoList.get(position);
            holder.title.setText(video.getTitle());
            long miliseconds = 0;
            try {
                // Duration is a millisecond string. A null or non-numeric value is caught and
                // leaves the time label blank instead of failing the bind.
                miliseconds = Long.parseLong(video.getDuration());
                holder.time.setText(getTime(miliseconds));

            } catch (Exception e) {
                holder.time.setText("");
            }

            // The path is loaded as a file URI and scaled to 270 by 180 pixels. The gallery
            // drawable shows while loading and on error.
            Glide.with(this.context)
                    .load("file://"+video.getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(holder.thumbnail);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row's video may come from a filtered list: the player gets that video's
                    // place in the ItemEntryNew list, ad entries included.
                    int itemPosition = 0;
                    // Compares by reference, so the loop stops at the exact VideoModel object
                    // stored in the entry list; the first match wins.
                    while (mItemEntryList.get(itemPosition).getVideoModel() != video) {
                        itemPosition++;
                    }
                    appCode.selectOnevideo(mItemEntryList,itemPosition,context,isFullScreen);

                }
            });


        }

    }

    @Override
    public int getItemViewType(int position) {
        // The entry's flag only counts in unfiltered mode. Once filtered, every row is a video row
        // whatever the flag at that position says.
        ItemEntryNew itemEntry = mItemEntryList.get(position);
        if (videoList == filterableList && itemEntry.getFlag()) {
            return AD_TYPE;
        } else {
            return POST_TYPE;
        }

    }


    @Override
    public int getItemCount() {
        // The unfiltered count includes ad entries, while the filtered count is just the matches.
        return videoList == filterableList ? mItemEntryList.size() : videoList.size();
    }

    /**
     * Milliseconds are truncated to whole seconds, then split into hours, minutes and seconds. For
     * example, 3725000 gives h=1, m=2, s=5 and "1:02:05"; 125000 gives "02:05"; 45000 gives
     * "0:45".
     */
    public String getTime(long duration) {
        duration = duration / 1000;
        int h = (int) (duration / 3600);
        int m = (int) ((duration - h * 3600) / 60);
        int s = (int) (duration - h * 3600 - m * 60);
        String durationValue;
        if (h == 0 && m != 0) {
            durationValue = String.format("%02d:%02d", m, s);
        } else if (m == 0 && h == 0) {
            durationValue = String.format("%d:%02d", m, s);
        } else {
            durationValue = String.format("%d:%02d:%02d", h, m, s);
        }
        return durationValue;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Empty text restores the full list. Otherwise the match is a case-insensitive
                // substring test on the title, using the default locale. This method runs off the
                // UI thread, so the shown list changes only in publishResults.
                String charString = charSequence.toString();
                List<VideoModel> shownList;

                if (charString.isEmpty()) {
                    // Returning filterableList itself, not a copy, makes videoList ==
                    // filterableList true again after publishResults. That switches rows back to
                    // the entry list with its ad rows.
                    shownList = filterableList;
                } else {
                    List<VideoModel> filteredList = new ArrayList<>();
                    for (VideoModel video : filterableList) {
                        if (video.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(video);
                        }
                    }
                    shownList = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = shownList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                //noinspection unchecked
                videoList = (ArrayList<VideoModel>) filterResults.values;
                // A full redraw is used because both the count and what each position maps to can
                // change.
                notifyDataSetChanged();
            }
        };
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
     * Non-cancelable info dialog that only the Ok button dismisses.
     */
    public void alertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private View adview;
        LinearLayout ads_container;

        public AdHolder(View adview) {
            super(adview);
            this.adview = adview;
            // Looks up the container inside the inflated ad row layout.
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }
    }

    /**
     * A null or empty ad list changes nothing. When ads are already present, the old ad entries
     * are taken out of mItemEntryList first and then new ones are inserted.
     */
    public synchronized void addNativeAdGrid(List adsNative) {

        if (adsNative == null) {
            return;
        }

        Log.e("AdapterAudio", "adSettingNative method ad.size==" + adsNative.size());

        if (adsNative.size() < 1) {
            return;
        }

        // A non-empty adob means an earlier call already inserted ad entries. These are removed
        // first so repeated calls do not pile entries up.
        if (this.adob.size() > 0) {

            if(appCode.getmultflagforgallaryInside(context)){

                // Walks backwards so removing an entry does not shift the entries still to be
                // checked.
                for (int a = mItemEntryList.size() - 1; a >= 0; a--) {
                    if (mItemEntryList.get(a).getFlag()) {
                        mItemEntryList.remove(a);
                    }
                }


            }else {
                // In single-ad mode, the one ad entry is taken to sit at AD_INDEX.
                mItemEntryList.remove(AD_INDEX);
            }

            // Drops the old list without clearing it: the caller may hand the same list in again.
            this.adob = new ArrayList();
            notifyDataSetChanged();

        }


        this.adob = adsNative;

        // Counts insert attempts. Even counts insert at the step's base slot; odd ones shift by
        // one place.
        int checkTwo = 0;


        if(appCode.getmultflagforgallaryInside(context)){

            // The step comes from a settings call, and the size bound is re-read on each pass, so
            // inserts extend the walk. Example with AD_INDEX 2, step 5 and 10 entries: j=0 inserts
            // at 2 (11 entries). At j=5 the count is odd and AD_INDEX even, so it inserts at 8 (12
            // entries). j=10 inserts at 12, the end (13 entries). j=15 is past the end, so nothing
            // more is added.
            for (int j = 0; j < mItemEntryList.size(); j = j + appCode.getmultflagCountforgallaryInside(context)) {
                try {
                    // The test allows equality so an ad can be appended at the very end.
                    if ((AD_INDEX + j) <= mItemEntryList.size()) {

                        if (checkTwo % 2 == 0) {
                            checkTwo++;
                            mItemEntryList.add(AD_INDEX + j, new ItemEntryNew(true));
                        } else {
                            checkTwo++;

                            // An even AD_INDEX moves the odd insert one slot later, but only if
                            // that slot is inside the list. An odd AD_INDEX moves it one slot
                            // earlier.
                            if(AD_INDEX%2==0) {
                                if ((AD_INDEX + j + 1) < mItemEntryList.size())
                                    mItemEntryList.add(AD_INDEX + j + 1, new ItemEntryNew(true));
                            }else {
                                mItemEntryList.add(AD_INDEX + j - 1, new ItemEntryNew(true));
                            }
                        }

                    }
                } catch (Exception e) {

                }
            }





        }else {
            // Needs AD_INDEX to be at most the list size, which setIndexNew ensures for a
            // non-empty list.
            mItemEntryList.add(AD_INDEX, new ItemEntryNew(true));

        }

        notifyDataSetChanged();

    }

    /**
     * Draws 1, 2 or 3 and redraws while the value exceeds data.size(), so with one entry only 1 is
     * accepted. data must be non-empty for the loop to end, which is why the constructor calls it
     * only then.
     */
    public int setIndexNew(List<ItemEntryNew> data) {
        Random rand = new Random();
        int nextInt;
        do {
            nextInt = rand.nextInt(3) + 1;
        } while (data.size() < nextInt);
        return nextInt;
    }
}
