package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the phone's media index, which Robolectric does not have: a ContentProvider for
 * MediaStore's authority whose video table lives in SQLite and answers each query with its own
 * projection, selection and sort order. install() fills it from a listing, one video a line:
 * path, duration in ms, size in bytes, date added in seconds, tab-separated. The folder (bucket)
 * is the path's parent folder, and Robolectric's media player is told each video's duration.
 */
public class PhoneMediaStore extends ContentProvider {

    private static final String TABLE = "video";
    private SQLiteDatabase db;

    /** Registers the index for this test's application and fills it from the listing. */
    public static void install(String listing) throws IOException {
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        for (String line : Files.readAllLines(Paths.get(listing))) {
            String[] field = line.split("\t");
            if (field.length < 4 || line.startsWith("#")) {
                continue;
            }
            String name = new File(field[0]).getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, field[0]);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put(MediaStore.Video.Media.DURATION, Long.parseLong(field[1]));
            values.put(MediaStore.Video.Media.SIZE, Long.parseLong(field[2]));
            values.put(MediaStore.Video.Media.DATE_ADDED, Long.parseLong(field[3]));
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, new File(field[0]).getParentFile().getName());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(field[0]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(field[1]), 0));
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " duration INTEGER, _size INTEGER, date_added INTEGER, bucket_display_name TEXT)");
        return true;
    }

    // content://media/external/video/media/ID names one video.
    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isItem(uri)) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insert(TABLE, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? "vnd.android.cursor.item/video" : "vnd.android.cursor.dir/video";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }
}
