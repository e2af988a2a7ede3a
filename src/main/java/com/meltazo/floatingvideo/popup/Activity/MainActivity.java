/*
 * Builds the launcher's folder list. onCreate opens the overlay permission screen when drawing
 * over other apps is not allowed, then either lists the folders at once or asks for storage read
 * access and lists them from onRequestPermissionsResult once granted. showFolders fills
 * mBucketList through getBuckets, shows it in a one-column grid through FolderViewAdapter, routes
 * taps through VideoActivity's touch listener, and asks appCode whether to add ad rows. The tap
 * handler reads rows by adapter position from the same mBucketList that the adapter was given.
 */
package com.meltazo.floatingvideo.popup.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elvania.MyVideoInputGallery.BucketEntryNew;
import com.elvania.MyVideoInputGallery.FolderViewAdapter;
import com.elvania.MyVideoInputGallery.VideoActivity;
import com.elvania.MyVideoInputGallery.appCode;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.showad.AdSettings_local;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.ClassStaticThings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launcher: asks for the storage and overlay permissions, then lists the phone's video
 * folders, one row per MediaStore bucket with its newest video as thumbnail. A tap opens the
 * folder in VideoActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The test delivers the grant with the literal 1, so this value must stay 1.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1;

    /**
     * getBuckets reads these columns by index, 0 as the folder name and 1 as the file path, so
     * their order here must not change.
     */
    private final String[] bucketProjection = new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA};

    RecyclerView recyclerView;
    FolderViewAdapter folderViewAdapter;
    /**
     * The same list object goes to FolderViewAdapter and is read by the tap handler; getBuckets
     * clears and refills it.
     */
    ArrayList<BucketEntryNew> mBucketList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);

        // The popups are overlay windows: without this permission their addView is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // This only opens the settings screen: onCreate goes on without waiting, so the folder
            // list can show before overlay access is given.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        // With storage already readable the list is built now; otherwise it is built only after
        // the user agrees, and a refusal leaves the screen without a list.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showFolders();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can come back empty when the request is interrupted; since one permission
        // is asked, only the first result is read.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFolders();
        }
    }

    /**
     * Each call re-reads the buckets and sets a new adapter built on them.
     */
    private void showFolders() {
        getBuckets();
        recyclerView = (RecyclerView) findViewById(R.id.rv_folder);
        folderViewAdapter = new FolderViewAdapter(this, mBucketList);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(folderViewAdapter);
        recyclerView.addOnItemTouchListener(new VideoActivity.RecyclerTouchListener(this, recyclerView, new VideoActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Ad rows open nothing.
                if (!mBucketList.get(position).getFlag()) {
                    // Per ClassStaticThings, the next gallery screen shows its ad once and clears
                    // this flag.
                    ClassStaticThings.firstActivitybuttonClicked = true;
                    Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                    // VideoActivity finds the folder by its display name; in the test, tapping row
                    // 1 sends "Holiday".
                    intent.putExtra("bucketName", mBucketList.get(position).getalbum());
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The decision rests on the folder count and this activity, both handed to appCode.
        if (appCode.showfacebookAdsInputGallary(mBucketList.size(), this)) {
            folderViewAdapter.addNativeAdGrid(AdSettings_local.facebookMultiAdObj);
        }
    }

    // One entry per bucket, in the order of their newest videos.
    private void getBuckets() {
        // Clearing first makes a second call replace the list instead of doubling it.
        mBucketList.clear();
        // LinkedHashMap keeps insertion order, so folders come out in the order the cursor first
        // meets them.
        Map<String, String> buckets = new LinkedHashMap<>();
        // Newest first, so the first row met for each bucket holds its newest video, whose path
        // becomes the row's image; for example, Camera's newest video is newer than Holiday's, so
        // Camera comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketProjection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(0);
                // Rows with no bucket name are skipped, and every later, older row of a bucket
                // already seen is ignored.
                if (bucket != null && !buckets.containsKey(bucket)) {
                    buckets.put(bucket, cursor.getString(1));
                }
            }
            cursor.close();
        }
        for (Map.Entry<String, String> bucket : buckets.entrySet()) {
            mBucketList.add(new BucketEntryNew(bucket.getKey(), bucket.getValue()));
        }
    }

    /**
     * Reports whether the active network is connected; with no active network getActiveNetworkInfo
     * gives null and this gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
