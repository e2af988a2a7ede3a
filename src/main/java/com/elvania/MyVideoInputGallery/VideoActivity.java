/*
 * Lists the videos of one media-store bucket, named by the "bucketName" intent extra, newest
 * first, in a single-column RecyclerView backed by VideoAdapter. onCreate reads the extras and
 * shows the bucket name as the toolbar title. It then fills mIteamList through getVideos and
 * builds the adapter around that list, after which ad entries may be added to it. A search icon
 * opens SearchVideoActivity, which queries all videos rather than this bucket. The nested touch
 * listener and ClickListener turn row taps and long presses into position callbacks.
 */
package com.elvania.MyVideoInputGallery;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.setting.AppSettings;
import com.meltazo.floatingvideo.popup.showad.AdSettings_local;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.ClassStaticThings;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity {



    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Bucket display name from the intent, used both as the query filter and as the toolbar title.
     */
    String bucketName;
    private ImageView imageViewSearch;
    VideoAdapter videoAdapter;
    boolean isFullScreen;

    AppSettings setting;


    /**
     * getVideos reads columns through indexes into this array: 0 name, 1 path, 2 duration, 3 size.
     * Reordering it means updating those reads.
     */
    private final String[] selectedVideoBucketProjection = new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Files.FileColumns.SIZE};


    /**
     * Each entry wraps a video with a false flag. The adapter is given this same list object and
     * may add ad entries to it.
     */
    ArrayList<ItemEntryNew> mIteamList = new ArrayList<>();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setting = AppSettings.getSettings(this);

        setContentView(R.layout.activity_video);


        // bucketName must be set before setSupportedToolBar and getVideos, which both read it.
        bucketName = getIntent().getStringExtra("bucketName");
        isFullScreen = getIntent().getBooleanExtra("fullscreenmode",false);

        Log.e("VideoActivity", "onCreate: click isFullScreen=="+isFullScreen);


        setSupportedToolBar();

        // Loads before initView so the adapter and the ad check see the full list.
        getVideos(bucketName);

        initView();

        // The ad call happens only when the flag is set. It is cleared right after, so recreating
        // this screen shows nothing until other code sets it again.
        if (ClassStaticThings.firstActivitybuttonClicked) {
            AdSettings_local.ShowingAd(VideoActivity.this, 106, true, "VideoList_activity");
        }
        ClassStaticThings.firstActivitybuttonClicked = false;


    }




    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the search screen, which hides its title, this screen shows the bucket name.
        getSupportActionBar().setTitle(bucketName);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        // The adapter is built on mIteamList after getVideos has filled it.
        videoAdapter = new VideoAdapter(this,mIteamList,isFullScreen);
        imageViewSearch = (ImageView) findViewById(R.id.img_search);
        GridLayoutManager manager = new GridLayoutManager(this,  1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands this screen's "fullscreenmode" on to the search screen.
                startActivity(new Intent(VideoActivity.this,SearchVideoActivity.class).putExtra("fullscreenmode",isFullScreen));
            }
        });

        // The ad check gets the entry count. Ads are added only when it returns true.
        boolean showAds =  appCode.showfacebookAdsInputGallary(mIteamList.size(),VideoActivity.this);
        if(showAds){
            videoAdapter.addNativeAdGrid(AdSettings_local.facebookMultiAdObj);
        }


    }

    /**
     * Clears first, so a second call replaces the list instead of appending. Rows are sorted by
     * DATE_ADDED ascending and walked from last to first, so dates 10, 20, 30 end up in the order
     * 30, 20, 10. No date is stored; an empty string is passed instead.
     */
    public void getVideos(String bucketName) {

        mIteamList.clear();
        ContentResolver videoResolver = this.getContentResolver();
        Cursor videoCursor = null;

        videoCursor = videoResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selectedVideoBucketProjection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketName}
                , MediaStore.Video.Media.DATE_ADDED);

        // moveToLast is false for an empty result, so nothing is added.
        if (videoCursor.moveToLast()) {
            do {
                // getColumnIndex finds each column by name, so cursor column order does not matter
                // here, only the array index used.
                String filePath = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[1]));
                String displayName = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[0]));
                String duration = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[2]));
                String filesize = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[3]));

                Log.e("", "getVideos: name=" + displayName);
                Log.e("", "getVideos: path=" + filePath);
                Log.e("duration", "duration=" + duration);
                Log.e("", "getVideos: path=" + filesize);

                VideoModel video = new VideoModel(filePath, duration, displayName, filesize, "");
                ItemEntryNew itemEntry = new ItemEntryNew(video, false);
                mIteamList.add(itemEntry);

            } while (videoCursor.moveToPrevious());

        }
        videoCursor.close();
    }



    /**
     * Non-cancelable info dialog that only the Ok button dismisses.
     */
    public void alertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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


    /**
     * A tap reaches onClick because onSingleTapUp returns true, so the detector reports the up
     * event as handled. Long presses arrive through onLongPress instead.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private  VideoActivity.ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final  VideoActivity.ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the rows and the RecyclerView still get
            // the touch events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
