/*
 * Shows a searchable, single-column list of every video the media store reports on external
 * storage. onCreate sets up the toolbar and loads the videos into two parallel lists. Only then
 * does it build the SearchVideoAdapter, because the adapter reads those lists when it is
 * constructed. Each change to the search field runs the adapter's filter on the typed text. Native
 * ad entries may be added, depending on a check made with the video count. RecyclerTouchListener
 * and ClickListener turn taps and long presses on rows into position callbacks.
 */
package com.elvania.MyVideoInputGallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.setting.AppSettings;
import com.meltazo.floatingvideo.popup.showad.AdSettings_local;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.ClassStaticThings;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoActivity extends AppCompatActivity {


    AppSettings setting;

    /**
     * Every queried video, in the order the provider returns them. It is handed to the adapter as
     * both its shown list and its unfiltered source.
     */
    public List<VideoModel> allVideosList = new ArrayList<>();
    private SearchVideoAdapter videoAdapter;

    RecyclerView recyclerView;
    EditText editTextSearch;
    Toolbar toolbar;
    private boolean isFullScreen;

    /**
     * Holds the same VideoModel objects as allVideosList, each wrapped with a false flag. The
     * adapter is given this same list object and may insert ad entries into it.
     */
    ArrayList<ItemEntryNew> mIteamList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setting = AppSettings.getSettings(this);

        setContentView(R.layout.activity_searchvideo);
        setSupportedToolBar();

        hideSoftKeyboard();

        getAllVideoList();

        // A missing extra means false. The value is only passed on to the adapter.
        isFullScreen = getIntent().getBooleanExtra("fullscreenmode",false);

        initView();
        // The ad call happens only when the flag is set. Clearing it right after means a later
        // create shows nothing until other code sets the flag again.
        if (ClassStaticThings.firstActivitybuttonClicked) {
            AdSettings_local.ShowingAd(SearchVideoActivity.this, 106, true, "VideoList_activity");
        }
        ClassStaticThings.firstActivitybuttonClicked = false;

    }


    /**
     * Uses the focused view's window token. With no focused view there is nothing to hide, so the
     * call is skipped.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }
    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just given the toolbar. The
        // up arrow closes the screen through the listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }




    /**
     * No selection or sort order is given, so rows come in whatever order the provider returns.
     * Columns are read by position in the projection: 0 path, 1 display name, 2 date added, 3
     * duration, 5 size. The title at 4 is queried but not read.
     */
    public void  getAllVideoList(){

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String projection[] = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE};
        ContentResolver contentResolver =getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        if(cursor!=null){
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                String duration = cursor.getString(3);
                String size = cursor.getString(5);
                String dateAdded = cursor.getString(2);
                // The same VideoModel object goes into both lists. The adapter matches a tapped
                // row back to its entry by object identity, so a copy here would never be found.
                VideoModel video = new VideoModel(path,duration,name,size,dateAdded);
                allVideosList.add(video);
                ItemEntryNew itemEntry = new ItemEntryNew(video, false);
                mIteamList.add(itemEntry);


            }

            cursor.close();
        }
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        editTextSearch = (EditText) findViewById(R.id.edt_search);
        videoAdapter = new SearchVideoAdapter(allVideosList, this,mIteamList,isFullScreen);
        // A span count of 1 makes the grid a single column.
        GridLayoutManager manager = new GridLayoutManager(this,  1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filter.filter works off the UI thread, and a newer request replaces any pending
                // one. Fast typing therefore ends with the last text's result.
                videoAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The ad check gets the video count and this activity. Ads are added only when it returns
        // true, and the adapter returns early on a null ad list.
        boolean showAds = appCode.showfacebookAdsInputGallary(allVideosList.size(),SearchVideoActivity.this);
        if(showAds){
            videoAdapter.addNativeAdGrid(AdSettings_local.facebookMultiAdObj);
        }


    }



    /**
     * A tap reaches onClick because onSingleTapUp returns true, so the detector reports the up
     * event as handled. Long presses arrive through onLongPress instead. Returning false from
     * onInterceptTouchEvent leaves the rows' own touch handling intact.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private SearchVideoActivity.ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final SearchVideoActivity.ClickListener clickListener) {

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
